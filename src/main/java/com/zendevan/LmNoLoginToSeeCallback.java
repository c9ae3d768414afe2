/*
 * Declares no methods, so implementing it requires no code.
 */
package com.zendevan;

public interface LmNoLoginToSeeCallback {
}
