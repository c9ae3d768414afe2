// Stand-in for the belratia "Ob" ad API (com.belratia.sdk.api) that the adapters in
// com.belratia.sdk.adapter implement and the host app calls: a loaded draw (full-screen vertical) feed ad.
package com.belratia.sdk.api;

public interface TTDrawFeedOb extends TTFeedOb {
}
