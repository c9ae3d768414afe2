// Stand-in for the belratia "Ob" ad API (com.belratia.sdk.api) that the adapters in
// com.belratia.sdk.adapter implement and the host app calls: an app-made dislike dialog; the app gives its layout, the ids of its list views and
// its layout params.
package com.belratia.sdk.api;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

public abstract class TTObDislikeDialogAbstract extends Dialog {

    public TTObDislikeDialogAbstract(Context context) {
        super(context);
    }

    public abstract int getLayoutId();

    public abstract int[] getTTDislikeListViewIds();

    public abstract ViewGroup.LayoutParams getLayoutParams();
}
