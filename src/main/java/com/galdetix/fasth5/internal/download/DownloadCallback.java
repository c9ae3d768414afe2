/*
 * Callback pair through which a resource download reports either a finished WebSource or a
 * failure.
 */
package com.galdetix.fasth5.internal.download;

import com.galdetix.fasth5.core.WebSource;

public interface DownloadCallback {

    void onSuccess(WebSource webSource);

    void onFail();
}
