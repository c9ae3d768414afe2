/*
 * Marks the start at construction, so reset rewinds there within 4 MiB read.
 */
package com.galdetix.fasth5.cache;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class MarkableInputStream extends BufferedInputStream {
    public MarkableInputStream(InputStream in) {
        super(in);
        mark(1024 * 1024 * 4);
    }
}
