package com.zendevan.view;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

import com.zendevan.utils.DensityUtil;

/**
 * Base of the user centre's dialogs: keeps the context and gives the content's layout params,
 * which subclasses pass to setContentView and may override.
 */
public class BaseDialog extends Dialog {

    protected Context context;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * 280 dp wide, height following the content.
     */
    protected ViewGroup.LayoutParams createLayoutParams() {
        // At density 2.75, 280 dp gives 770 px.
        return new ViewGroup.LayoutParams(dip2px(getContext(), 280), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected static int dip2px(Context context, int dpValue) {
        // The int is widened to double and rounded as in DensityUtil.dip2px.
        return DensityUtil.dip2px(context, dpValue);
    }
}
