/*
 * Stand-in for the MSA OAID SDK (com.bun.miitmdid, not served by Maven Central): the callback that
 * receives the device's identifiers.
 */
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {
    void OnSupport(boolean supported, IdSupplier supplier);
}
