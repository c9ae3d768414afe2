// Stand-in for the carrier one-key login SDK's config rule (com.mobile.auth.gatewayauth.model),
// the type ConfigStore.g(Context) returns; nothing reads its members.
package com.mobile.auth.gatewayauth.model;

public class ConfigRule {
}
