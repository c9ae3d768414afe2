package com.galdetix.permissionsdk.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdetix.permissionsdk.listener.OnConfirmClickListener;

import pms.sdk.core.ui.config.PmsDialogInfo;

/**
 * Base of every SDK dialog. It inflates getLayoutId(), lets the subclass bind its views, sends the
 * confirm and cancel views' clicks to confirmClickListener and sizes the window once shown. The
 * dialog can't be closed by back or an outside tap; only its buttons end it.
 */
public abstract class AbstractPmsDialog extends DialogFragment {
    /**
     * Set by the SDK before the dialog is shown.
     */
    public OnConfirmClickListener confirmClickListener;
    /**
     * Subclasses read this in initViews. A change made after the view exists is not shown.
     */
    public PmsDialogInfo dialogInfo;

    public abstract int getLayoutId();

    /**
     * Read after initViews; null when the dialog has no such view.
     */
    public abstract View getCancelView();

    public abstract View getConfirmView();

    public abstract void initViews(@NonNull View view, @Nullable Bundle savedInstanceState);

    public abstract void setupWindow(@NonNull Dialog dialog);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme. setStyle must run here, before the dialog is
        // built.
        setStyle(STYLE_NO_TITLE, 0);
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Must run before getConfirmView and getCancelView, because subclasses find those views in
        // initViews. Reversing the order leaves both null and the buttons without listeners.
        initViews(view, savedInstanceState);
        View confirmView = getConfirmView();
        if (confirmView != null) {
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after showing still gets
                    // clicks. With no listener the click is dropped, and this class never
                    // dismisses the dialog itself.
                    if (confirmClickListener != null) {
                        confirmClickListener.onPositiveClick(v);
                    }
                }
            });
        }
        View cancelView = getCancelView();
        if (cancelView != null) {
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (confirmClickListener != null) {
                        confirmClickListener.onNegativeClick(v);
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Runs on every onStart, so the width is recomputed each time the dialog comes back.
            setupWindow(dialog);
        }
    }

    /**
     * False before the dialog exists and after it is gone.
     */
    public boolean isShowing() {
        Dialog dialog = getDialog();
        return dialog != null && dialog.isShowing();
    }
}
