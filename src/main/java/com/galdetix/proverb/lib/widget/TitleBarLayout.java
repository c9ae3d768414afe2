package com.galdetix.proverb.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galdetix.proverb.lib.R;

/**
 * 页面标题栏：左侧返回、中间标题、右侧操作，点击交给 TitleBarCallback
 */
public class TitleBarLayout extends FrameLayout {

    private final View titleBarContainer;
    private final TextView titleView;
    private TitleBarCallback callBack;

    public TitleBarLayout(Context context) {
        this(context, null);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_title_bar, this, true);
        titleBarContainer = findViewById(R.id.title_bar_container);
        titleView = findViewById(R.id.title_bar_title);
        findViewById(R.id.title_bar_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onBackClick();
                }
            }
        });
        findViewById(R.id.title_bar_right).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callBack != null) {
                    callBack.onRightClick();
                }
            }
        });
    }

    public void setCallBack(TitleBarCallback callBack) {
        this.callBack = callBack;
    }

    /**
     * 标题栏本体，状态栏留白加在它上面
     */
    public View getTitleBarContainer() {
        return titleBarContainer;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public abstract static class TitleBarCallback {
        protected abstract void onBackClick();

        public void onRightClick() {
        }
    }
}
