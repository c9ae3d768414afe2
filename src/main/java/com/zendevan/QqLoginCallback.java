/*
 * Has no methods, so implementers need not add any code.
 */
package com.zendevan;

public interface QqLoginCallback {
}
