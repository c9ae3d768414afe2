/*
 * Empty deprecated interface that declares no members.
 */
package com.zendevan;

@Deprecated
public interface LegacyUserInterface {
}
