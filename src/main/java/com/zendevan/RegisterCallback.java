/*
 * Declares no members, so implementing it adds no obligations.
 */
package com.zendevan;

public interface RegisterCallback {
}
