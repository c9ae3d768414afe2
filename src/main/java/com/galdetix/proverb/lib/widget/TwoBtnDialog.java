package com.galdetix.proverb.lib.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galdetix.proverb.lib.R;

/**
 * 标题、内容加左右两个按钮的对话框；右上角关闭按钮直接关闭
 */
public class TwoBtnDialog extends Dialog {

    private final TextView titleView;
    private final TextView contentView;
    private final TextView leftBtn;
    private final TextView rightBtn;
    private OnTwoBtnClickListener listener;

    public TwoBtnDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_dialog_two_btn);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        titleView = findViewById(R.id.iv_head);
        contentView = findViewById(R.id.msg_tv);
        leftBtn = findViewById(R.id.leftBtn);
        rightBtn = findViewById(R.id.rightBtn);
        findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftClick(v);
                } else {
                    dismiss();
                }
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightClick(v);
                } else {
                    dismiss();
                }
            }
        });
    }

    public void setTitleRes(@StringRes int resId) {
        titleView.setText(resId);
    }

    public void setContentRes(@StringRes int resId) {
        contentView.setText(resId);
    }

    public void setLeftBtnRes(@StringRes int resId) {
        leftBtn.setText(resId);
    }

    public void setRightBtnRes(@StringRes int resId) {
        rightBtn.setText(resId);
    }

    public void setOnTwoBtnClickListener(OnTwoBtnClickListener listener) {
        this.listener = listener;
    }

    public interface OnTwoBtnClickListener {
        void onLeftClick(View view);

        void onRightClick(View view);
    }
}
