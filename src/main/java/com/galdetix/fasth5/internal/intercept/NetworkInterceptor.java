/*
 * Turns the asynchronous ResourceDownloader into a blocking call: it starts a download, waits on a
 * latch until the success or failure callback fires, then returns the response built from the
 * downloaded WebSource.
 */
package com.galdetix.fasth5.internal.intercept;

import android.webkit.WebResourceResponse;

import com.galdetix.fasth5.core.WebSource;
import com.galdetix.fasth5.internal.download.DownloadCallback;
import com.galdetix.fasth5.internal.download.ResourceDownloader;

import java.util.concurrent.CountDownLatch;

public class NetworkInterceptor implements Interceptor {

    /**
     * Written on the callback thread and read after await; the latch's countDown/await pair makes
     * that write visible to the waiting thread.
     */
    public WebResourceResponse response;

    @Override
    public WebResourceResponse intercept(InterceptRequest request) {
        CountDownLatch countDownLatch = new CountDownLatch(1);
        ResourceDownloader.getInstance().download(request.getMd5(), request.getUrl(), new DownloadCallback() {
            @Override
            public void onSuccess(WebSource webSource) {
                response = new WebResourceResponse(webSource.getMimeType(), webSource.getEncoding(), webSource.getInputStream());
                countDownLatch.countDown();
            }

            @Override
            public void onFail() {
                countDownLatch.countDown();
            }
        }, true, true);
        try {
            // Waits with no timeout; on interruption the stack trace is printed and the current
            // response is returned anyway.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return response;
    }
}
