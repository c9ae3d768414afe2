/*
 * Empty deprecated interface with no methods to implement.
 */
package com.zendevan;

@Deprecated
public interface LegacyCallback {
}
