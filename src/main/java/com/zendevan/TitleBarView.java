/*
 * Title bar built from an inflated layout: a left text button, a right button inside its own
 * container, a centred title and a status-bar placeholder. On creation it applies the SDK's UI
 * option for background colour, text size, text colour and back icon. A value of -1, or a size
 * that is not positive, keeps the layout's own value. setTitle puts the text either on the left
 * button or in the centre title, depending on the left-align option, and clears the other. Setters
 * for the bar layout tolerate a null layout; the rest assume initViews has run.
 */
package com.zendevan;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendevan.config.UcDefaultConfig;
import com.zendevan.library1.util.StringUtils;

public class TitleBarView extends LinearLayout {
    private TextView btnLeft;
    private Button btnRight;
    private LinearLayout layoutRight;
    private View view;
    private LinearLayout titleBarLayout;
    private View statusBarView;
    private TextView titleText;

    public TitleBarView(Context context) {
        super(context);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, and height that fits the
        // content.
        setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        initViews(context);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        initViews(context);
    }

    public void initViews(Context context) {
        // With this as root and attached, the layout's children join this LinearLayout, and the
        // returned view is this bar itself.
        view = LayoutInflater.from(context).inflate(R.layout.titlebar_view_belongto_uc2345, this);
        statusBarView = (View) view.findViewById(R.id.status_bar_view);
        titleBarLayout = (LinearLayout) view.findViewById(R.id.titlebar_layout);
        btnRight = (Button) view.findViewById(R.id.title_btn_rihgt);
        btnLeft = (TextView) view.findViewById(R.id.title_btn_left);
        layoutRight = (LinearLayout) view.findViewById(R.id.title_layout_right);
        titleText = (TextView) view.findViewById(R.id.title_tv);

        UcDefaultConfig.UiOption uiOption = UserCenterSDK.getInstance().getUiOption();
        int bgColor = uiOption.getTitleBackColor();
        if (bgColor != -1) {
            titleBarLayout.setBackgroundColor(bgColor);
        }

        int textSize = uiOption.getTitleTextSize();
        // A size of 0 or less keeps the layout's size; setTextSize treats a positive value as
        // scaled pixels.
        if (textSize > 0) {
            btnLeft.setTextSize(textSize);
            titleText.setTextSize(textSize);
        }

        int textColor = uiOption.getTitleTextColor();
        if (textColor != -1) {
            btnLeft.setTextColor(textColor);
            titleText.setTextColor(textColor);
        }

        int resId = R.drawable.uc_login_back_icon;
        int titleLeftIcon = uiOption.getTitleLeftIcon();
        // The built-in back icon is used unless the UI option supplies an icon id other than -1.
        if (titleLeftIcon != -1) {
            resId = titleLeftIcon;
        }
        Drawable drawable = getResources().getDrawable(resId);
        // The icon is drawn at its intrinsic size on the left of the left button, beside any
        // left-aligned title text.
        btnLeft.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public TextView getBtnLeft() {
        return btnLeft;
    }

    public Button getBtnRight() {
        return btnRight;
    }

    public LinearLayout getLayoutRight() {
        return layoutRight;
    }

    public View getStatusBarView() {
        return statusBarView;
    }

    public LinearLayout getTitleBarLayout() {
        return titleBarLayout;
    }

    public View getView() {
        return view;
    }

    public void setBtnRightBackground(int drawableRes) {
        btnRight.setBackgroundResource(drawableRes);
    }

    public void setBtnRightText(String text) {
        if (StringUtils.isEmpty(text)) {
            // Empty text hides both the button and its container but keeps their space, since
            // INVISIBLE, unlike GONE, still takes part in layout.
            btnRight.setText("");
            getBtnRight().setVisibility(INVISIBLE);
            layoutRight.setVisibility(INVISIBLE);
        } else {
            btnRight.setText(text);
            getBtnRight().setVisibility(VISIBLE);
            layoutRight.setVisibility(VISIBLE);
        }
    }

    public void setBtnRightVisibility(int isVisibility) {
        btnRight.setVisibility(isVisibility);
    }

    public void setLayoutRightVisibility(int visibility) {
        layoutRight.setVisibility(visibility);
    }

    public void setLayoutRihgtBackground(int drawableRes) {
        layoutRight.setBackgroundResource(drawableRes);
    }

    public void setTitle(String title) {
        UcDefaultConfig.UiOption uiOption = UserCenterSDK.getInstance().getUiOption();
        //标题左对齐时放在左边的TextView显示
        if (uiOption.getTitleAlignLeft()) {
            // The left button also carries the back icon, so a left-aligned title sits next to
            // that icon while the centre title is emptied.
            btnLeft.setText(title);
            titleText.setText("");
        } else {
            btnLeft.setText("");
            titleText.setText(title);
        }
    }

    public void setTitleBackground(int drawableId) {
        titleText.setBackgroundResource(drawableId);
    }

    public void setTitleBarLayout(LinearLayout titleBarLayout) {
        // Replaces only the reference; the old layout stays on screen, and later setters act on
        // the new one.
        this.titleBarLayout = titleBarLayout;
    }

    public void setTitleBarLayoutVisibility(int visibility) {
        if (titleBarLayout == null) {
            return;
        }
        titleBarLayout.setVisibility(visibility);
    }

    public void setTitleBarLayouttBackground(int drawableId) {
        if (titleBarLayout == null) {
            return;
        }
        titleBarLayout.setBackgroundResource(drawableId);
    }

    public void setTitleBarLayouttBackgroundColor(int color) {
        if (titleBarLayout == null) {
            return;
        }
        titleBarLayout.setBackgroundColor(color);
    }


    public void setTitleColor(int color) {
        titleText.setTextColor(color);
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setViewVisibility(int visibility) {
        view.setVisibility(visibility);
    }
}
