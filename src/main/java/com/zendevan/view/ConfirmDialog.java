/*
 * Builds a two-button confirm dialog whose texts are set through chained setters before show.
 * onCreate reads the stored strings, so setters called after the dialog is first created do not
 * change it. Texts left empty keep the layout's own button labels. Both buttons report to one
 * ConfirmDialogListener. Cancel always dismisses first, while confirm dismisses only when no
 * listener is set and otherwise leaves closing to the listener.
 */
package com.zendevan.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zendevan.R;

/**
 * 两个按钮的确认框；用 create() 创建，链式设置后 show()
 */
public class ConfirmDialog extends BaseDialog {

    private String content;
    private String confirmText;
    private String cancelText;
    private ConfirmDialogListener listener;

    /**
     * Private, so callers go through create; applies the uc_customDialog style.
     */
    private ConfirmDialog(Context context) {
        super(context, R.style.uc_customDialog);
    }

    public static ConfirmDialog create(Context context) {
        return new ConfirmDialog(context);
    }

    public ConfirmDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public ConfirmDialog setContentResId(int contentId) {
        // Resource setters resolve the string at once with the context stored by BaseDialog.
        this.content = context.getString(contentId);
        return this;
    }

    public ConfirmDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public ConfirmDialog setConfirmTextResId(int confirmTextId) {
        this.confirmText = context.getString(confirmTextId);
        return this;
    }

    public ConfirmDialog setCancelTextResId(int cancelTextId) {
        this.cancelText = context.getString(cancelTextId);
        return this;
    }

    public ConfirmDialog setListener(ConfirmDialogListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.uc_dialog_confirm, null);
        // Uses BaseDialog's layout params: 280 dp wide with wrap-content height, unless a subclass
        // overrides createLayoutParams.
        setContentView(view, createLayoutParams());
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        TextView confirmView = (TextView) findViewById(R.id.tv_confirm);
        TextView cancelView = (TextView) findViewById(R.id.tv_cancel);
        // A null or empty confirmText leaves the label from the layout.
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
        }
        // Cancel closes the dialog itself; confirm leaves closing to the listener.
        cancelView.setOnClickListener(v -> {
            // Dismisses before calling onCancel, so the listener gets a dialog that is already
            // closed.
            dismiss();
            if (listener != null) {
                listener.onCancel(ConfirmDialog.this);
            }
        });
        confirmView.setOnClickListener(v -> {
            // With a listener set, the dialog stays open until the listener dismisses it.
            if (listener != null) {
                listener.onConfirm(ConfirmDialog.this);
            } else {
                dismiss();
            }
        });
    }

    public interface ConfirmDialogListener {
        void onCancel(ConfirmDialog dialog);

        void onConfirm(ConfirmDialog dialog);
    }
}
