// Stand-in for the belratia "Ob" ad API (com.belratia.sdk.api) that the adapters in
// com.belratia.sdk.adapter implement and the host app calls: pause/resume or cancel the download of an app-download ad.
package com.belratia.sdk.api;

public interface TTObDownloadStatusController {
    void changeDownloadStatus();

    void cancelDownload();
}
