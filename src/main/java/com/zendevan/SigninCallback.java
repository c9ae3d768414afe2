/*
 * Empty interface: it declares no methods and no constants.
 */
package com.zendevan;

public interface SigninCallback {
}
