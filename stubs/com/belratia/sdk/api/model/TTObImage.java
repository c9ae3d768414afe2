// Stand-in for the belratia "Ob" ad API (com.belratia.sdk.api) that the adapters in
// com.belratia.sdk.adapter implement and the host app calls: an ad image (size and address), which
// nothing here reads.
package com.belratia.sdk.api.model;

public class TTObImage {

    public TTObImage(int width, int height, String imageUrl) {
    }
}
