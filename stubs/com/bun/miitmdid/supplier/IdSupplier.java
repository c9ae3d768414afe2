/*
 * Stand-in for the MSA OAID SDK (com.bun.miitmdid): what the SDK hands its listener.
 */
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    String getOAID();
}
