// Stand-in for the obfuscated ad network core (com.bytedance.sdk.openadsdk) that the belratia
// adapters call: an app-made dislike dialog: a() layout id, b() ids of its
// list views, c() layout params.
package com.bytedance.sdk.openadsdk;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

public abstract class x extends Dialog {

    public x(Context context) {
        super(context);
    }

    public abstract int a();

    public abstract int[] b();

    public abstract ViewGroup.LayoutParams c();
}
