/*
 * Turns privacy-dialog text into a spannable string whose policy and protocol labels are clickable
 * links. buildClickableText picks the text, then calls addLinks once for each label. Each call
 * passes a Runnable that forwards the tap to the matching InnerPrivacyCallback method. addLinks
 * finds every non-overlapping occurrence of a label and sets a ClickableSpan over it, coloured
 * from config.linkColor and without underline.
 */
package pms.sdk.core.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.galdetix.permissionsdk.callback.InnerPrivacyCallback;
import com.galdetix.permissionsdk.listener.OnConfirmClickListener;

import pms.sdk.core.ui.config.PrivacyDialogConfig;

public class SpanUtils {

    /**
     * Builds the privacy text (config.content, or the string resource when it is empty) and makes
     * every occurrence of the privacy policy and user protocol labels a link. Taps reach the
     * listener when it is an InnerPrivacyCallback.
     */
    public static SpannableStringBuilder buildClickableText(Context context, int stringRes, PrivacyDialogConfig config,
                                                            final OnConfirmClickListener listener) {
        String content = config != null && !TextUtils.isEmpty(config.content) ? config.content : context.getString(stringRes);
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        // Without a config there are no labels, so the text comes back with no links.
        if (config == null) {
            return builder;
        }
        addLinks(builder, content, config.privacyPolicyText, config.linkColor, new Runnable() {
            @Override
            public void run() {
                // A listener of any other type gets no call for link taps.
                if (listener instanceof InnerPrivacyCallback) {
                    ((InnerPrivacyCallback) listener).onPrivacyPolicyClick();
                }
            }
        });
        addLinks(builder, content, config.userProtocolText, config.linkColor, new Runnable() {
            @Override
            public void run() {
                if (listener instanceof InnerPrivacyCallback) {
                    ((InnerPrivacyCallback) listener).onUserProtocolClick();
                }
            }
        });
        return builder;
    }

    private static void addLinks(SpannableStringBuilder builder, String content, String label, final int color,
                                 final Runnable onClick) {
        // An empty label would make indexOf return the same index on every pass, so the loop would
        // never end; null and empty labels add nothing.
        if (TextUtils.isEmpty(label)) {
            return;
        }
        // Offsets found in content fit the builder, because the builder was made from the same
        // string.
        int start = content.indexOf(label);
        while (start >= 0) {
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    onClick.run();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // A colour of 0 keeps the colour that super set, which is the text view's link
                    // colour.
                    if (color != 0) {
                        ds.setColor(color);
                    }
                    // Set after super, which turns underline on for links.
                    ds.setUnderlineText(false);
                }
            }, start, start + label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after the end of the current match, so matches never overlap; for
            // example, the label aa in aaa links only 0 to 2.
            start = content.indexOf(label, start + label.length());
        }
    }
}
