/*
 * Shows a message with one acknowledge button. Callers use create, set the text with setContent or
 * setContentResId, and show it. onCreate inflates the layout and applies the text once, hiding the
 * message view when the text is empty. Tapping the button dismisses the dialog and then notifies
 * OnKnowListener. show prints any exception thrown by Dialog.show instead of passing it to the
 * caller.
 */
package com.zendevan.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zendevan.R;

public class SingleButtonDialog extends BaseDialog {

    private TextView contentView;
    private TextView knowButton;
    private String content;
    private String buttonText;
    private OnKnowListener listener;

    private SingleButtonDialog(Context context) {
        this(context, R.style.uc_customDialog);
        this.context = context;
    }

    /**
     * Kept only as an alias; it delegates to setContent.
     */
    @Deprecated
    public SingleButtonDialog setMessage(String message) {
        return setContent(message);
    }

    public SingleButtonDialog setContent(String content) {
        this.content = content;
        return this;
    }

    @Deprecated
    public SingleButtonDialog setMessageResId(int messageId) {
        return setContentResId(messageId);
    }

    /**
     * The string is resolved right away through the inherited context; a later setContent or
     * setContentResId call replaces it.
     */
    public SingleButtonDialog setContentResId(int contentId) {
        this.content = context.getString(contentId);
        return this;
    }

    private SingleButtonDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(R.layout.uc_dialog_one_button, null);
        setContentView(contentView, createLayoutParams());
        bindViews();
        applyContent();
        bindListeners();
    }

    private void applyContent() {
        // Null or empty content hides the message view entirely, leaving only the button.
        if (TextUtils.isEmpty(content)) {
            this.contentView.setVisibility(View.GONE);
        } else {
            this.contentView.setText(this.content);
        }
        if (!TextUtils.isEmpty(buttonText)) {
            knowButton.setText(buttonText);
        }
    }

    private void bindViews() {
        contentView = (TextView) findViewById(R.id.tv_content);
        knowButton = (TextView) findViewById(R.id.tv_know);
    }

    private void bindListeners() {
        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onKnowClicked(SingleButtonDialog.this);
                }
            }
        });
    }

    public interface OnKnowListener {
        void onKnowClicked(SingleButtonDialog dialog);
    }

    public static SingleButtonDialog create(Context context) {
        return new SingleButtonDialog(context);
    }

    @Override
    public void show() {
        // Exceptions from Dialog.show are printed and not rethrown, so the caller cannot tell that
        // the dialog failed to appear.
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
