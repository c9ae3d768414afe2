/*
 * Builds a two-button confirm/cancel dialog. Callers get an instance from create, chain setters
 * that only store values in fields, then show it. onCreate inflates the layout with a fixed dip
 * width and copies the stored values into the views once, so setters called after the first show
 * do not reach the screen. A zero number or empty text means "keep the layout's default", so a
 * color of 0 can never be applied. Either button dismisses the dialog before it notifies
 * OnProtocolListener.
 */
package com.zendevan.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendevan.R;

public class ProtocolDialog extends BaseDialog {

    private TextView titleView;
    private TextView contentView;
    private TextView hintView;
    private TextView confirmView;
    private TextView cancelView;
    /**
     * When set, this replaces contentText and makes links in it clickable.
     */
    private CharSequence spannableContent;
    private String titleText;
    private String contentText;
    private String hintText;
    private String confirmText;
    private String cancelText;
    /**
     * A value of 0 here and in the color and size fields below means "not set", and the view keeps
     * its layout value.
     */
    private int contentGravity;
    private int confirmTextColor;
    private int cancelTextColor;
    private int titleTextColor;
    private int contentTextColor;
    private float titleTextSize;
    private OnProtocolListener listener;

    /**
     * Both constructors are private, so create is the only way in; this one picks the
     * uc_customDialog theme and stores the context in the inherited field that applyContent uses
     * for resources.
     */
    private ProtocolDialog(Context context) {
        this(context, R.style.uc_customDialog);
        this.context = context;
    }

    @Override
    protected ViewGroup.LayoutParams createLayoutParams() {
        // The width comes from 300 dip through dip2px and the height wraps the content, replacing
        // the layout params the base class would give.
        int width = dip2px(getContext(), 300);
        return new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public ProtocolDialog setListener(OnProtocolListener listener) {
        this.listener = listener;
        return this;
    }

    public ProtocolDialog setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public ProtocolDialog setContentTextColor(@ColorInt int color) {
        this.contentTextColor = color;
        return this;
    }

    public ProtocolDialog setTitleTextColor(@ColorInt int color) {
        this.titleTextColor = color;
        return this;
    }

    public ProtocolDialog setConfirmTextColor(@ColorInt int color) {
        this.confirmTextColor = color;
        return this;
    }

    public ProtocolDialog setCancelTextColor(@ColorInt int color) {
        this.cancelTextColor = color;
        return this;
    }

    public ProtocolDialog setContentGravity(int gravity) {
        this.contentGravity = gravity;
        return this;
    }

    public ProtocolDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public ProtocolDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public ProtocolDialog setSpannableContent(CharSequence spannableContent) {
        this.spannableContent = spannableContent;
        return this;
    }

    private ProtocolDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.uc2345_protocol_dialog, null);
        setContentView(contentView, createLayoutParams());
        bindViews();
        applyContent();
        bindListeners();
    }

    /**
     * Order matters: the title size from titleTextSize is applied first, but later branches force
     * 16 dip. With empty content and no hint the content view is hidden and the title becomes 16;
     * with a hint the title becomes 16 whatever the content is.
     */
    private void applyContent() {
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }
        if (titleTextSize != 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleTextSize);
        }
        if (titleTextColor != 0) {
            titleView.setTextColor(titleTextColor);
        }
        // TextUtils.isEmpty treats null and "" alike, so the content view is hidden only when both
        // text sources are null or empty.
        if (TextUtils.isEmpty(contentText) && TextUtils.isEmpty(spannableContent)) {
            contentView.setVisibility(View.GONE);
            if (TextUtils.isEmpty(hintText)) {
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }
        } else {
            if (contentTextColor != 0) {
                contentView.setTextColor(contentTextColor);
            }
            if (!TextUtils.isEmpty(spannableContent)) {
                contentView.setText(spannableContent);
                // LinkMovementMethod lets ClickableSpans in the text respond to taps; the
                // transparent highlight keeps a tapped link from showing a pressed background.
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
                contentView.setHighlightColor(context.getResources().getColor(R.color.login_common_transparent));
            } else {
                contentView.setText(contentText);
            }
            // Gravity 0 is treated as unset, so the gravity from the layout stays.
            if (contentGravity != 0) {
                contentView.setGravity(contentGravity);
            }
        }
        if (TextUtils.isEmpty(hintText)) {
            hintView.setVisibility(View.GONE);
        } else {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            hintView.setText(hintText);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
        if (confirmTextColor != 0) {
            confirmView.setTextColor(confirmTextColor);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
        }
        if (cancelTextColor != 0) {
            cancelView.setTextColor(cancelTextColor);
        }
    }

    /**
     * applyContent and bindListeners use these views without null checks, so each id must exist in
     * uc2345_protocol_dialog.
     */
    private void bindViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        contentView = (TextView) findViewById(R.id.tv_content);
        hintView = (TextView) findViewById(R.id.tv_hint);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
    }

    private void bindListeners() {
        // Both handlers dismiss first and then call the listener only if one is set, so a listener
        // always runs with the dialog already closing.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel(ProtocolDialog.this);
                }
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm(ProtocolDialog.this);
                }
            }
        });
    }

    /**
     * Returns an unconfigured dialog with the default theme; nothing reaches the views until
     * onCreate runs on the first show.
     */
    public static ProtocolDialog create(Context context) {
        return new ProtocolDialog(context);
    }

    public interface OnProtocolListener {
        void onCancel(ProtocolDialog dialog);

        void onConfirm(ProtocolDialog dialog);
    }

}
