/*
 * Formats phone digits as the user types. Spaces are stripped and put back before the fourth and
 * eighth digits, and getPhoneText returns the text with all spaces removed.
 */
package com.zendevan.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 手机号输入框：按 3-4-4 加空格显示（如 138 0000 0000），getPhoneText 返回去掉空格的号码
 */
public class PhoneEditText extends EditText {

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_PHONE);
        // 13 characters holds 11 digits plus the two spaces.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String formatted = format(s.toString().replace(" ", ""));
                // The text is replaced only when it differs. The replace fires afterTextChanged
                // again, and that second pass finds the text already formatted and stops.
                if (!formatted.equals(s.toString())) {
                    s.replace(0, s.length(), formatted);
                }
            }
        });
    }

    private static String format(String digits) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // A space goes before index 3 and index 7 only. For example, 13800000000 becomes 138
            // 0000 0000, and four digits 1380 become 138 0.
            if (i == 3 || i == 7) {
                builder.append(' ');
            }
            builder.append(digits.charAt(i));
        }
        return builder.toString();
    }

    public Editable getPhoneText() {
        return new SpannableStringBuilder(getText().toString().replace(" ", ""));
    }
}
