// Stand-in for the belratia "Ob" ad API (com.belratia.sdk.api) that the adapters in
// com.belratia.sdk.adapter implement and the host app calls: a loaded feed ad, a self-rendered native ad.
package com.belratia.sdk.api;

public interface TTFeedOb extends TTNativeOb {
}
