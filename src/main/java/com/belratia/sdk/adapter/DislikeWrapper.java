/*
 * Adapts an SDK object of type n to the TTObDislike interface by holding it from construction and
 * forwarding both calls to it; each method does nothing when that object is null.
 */
package com.belratia.sdk.adapter;

import com.bytedance.sdk.openadsdk.n;
import com.belratia.sdk.api.TTObDislike;

public class DislikeWrapper implements TTObDislike {
    private n dialog;

    public DislikeWrapper(n dialog){
        this.dialog = dialog;
    }

    @Override
    public void setDislikeInteractionCallback(final DislikeInteractionCallback dislikeInteractionCallback) {
        if (dialog != null) {
            // Registers one listener whose a(int, String) overload maps to onSelected and whose
            // no-argument a() maps to onCancel; a null callback is still registered and only drops
            // the events.
            dialog.a(new n.a_2() {
                @Override
                public void a(int position, String value) {
                    if (dislikeInteractionCallback != null) {
                        dislikeInteractionCallback.onSelected(position, value);
                    }
                }

                @Override
                public void a() {
                    if (dislikeInteractionCallback != null) {
                        dislikeInteractionCallback.onCancel();
                    }
                }
            });
        }
    }

    @Override
    public void showDislikeDialog() {
        if (dialog != null) {
            dialog.a();
        }
    }
}
