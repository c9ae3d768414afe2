/*
 * Bridges the MDID SDK's IIdentifierListener to OaidUpdateListener. An OnSupport report with
 * support and a non-null supplier becomes onUpdate with the OAID, and anything else, including a
 * throw from getOAID, becomes onFail. The listener may be null, in which case nothing is
 * forwarded.
 */
package com.galdetix.identifier;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.supplier.IdSupplier;

public final class OaidListenerAdapter implements IIdentifierListener {
    /**
     * Package-private so IdentifierUtils can report SDK init failures to this same listener.
     */
    OaidUpdateListener listener;

    public OaidListenerAdapter(OaidUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public final void OnSupport(boolean supported, IdSupplier supplier) {
        if (supported && supplier != null) {
            try {
                String oaid = supplier.getOAID();
                IdentifierLogger.log("IdentifierHelper", "get oaid success：" + oaid);
                if (this.listener != null) {
                    this.listener.onUpdate(oaid);
                }
            } catch (Throwable throwable) {
                if (this.listener != null) {
                    this.listener.onFail();
                }
            }
        } else {
            IdentifierLogger.log("IdentifierHelper", "not support get oaid");
            if (this.listener != null) {
                this.listener.onFail();
            }
        }
    }
}
