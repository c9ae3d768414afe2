package examples;

import android.app.Application;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.galdetix.fasth5.FastH5;
import com.galdetix.fasth5.FastH5Config;
import com.galdetix.fasth5.core.WebViewPool;
import com.galdetix.fasth5.internal.intercept.WebInterceptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import stubserver.StandInServer;

/** fasth5 as a host app uses it: init in Application, then its WebViewClient asks WebInterceptor. */
@RunWith(RobolectricTestRunner.class)
public class FastH5Example {

    @Test
    public void run() throws Exception {
        StandInServer.start();
        String base = "https://h5.example/idiom/";
        Application app = RuntimeEnvironment.getApplication();
        FastH5.init(app, new FastH5Config.Builder()
                .addPreloadUrl("idiom")
                .addConfigUrl("https://h5.example/idiom/config.json")
                .setWebViewCreator(WebView::new)
                .setThreadCount(2)
                .build());

        WebResourceResponse page = null;
        // Polls at most 100 times with a 50 ms sleep before each try, so it waits about 5 s in
        // total and stops at the first non-null response; if none comes, page stays null and
        // prints as left to the WebView.
        for (int i = 0; i < 100 && page == null; i++) {
            Thread.sleep(50);
            // No WebView exists in this example, so null is passed as the first argument.
            page = WebInterceptor.shouldInterceptRequest(null, base + "index.html");
        }
        System.out.println("index.html -> " + describe(page));
        // Asked once, without polling, so this prints null if the interceptor has no answer for it
        // yet.
        System.out.println("css/app.css -> " + describe(WebInterceptor.shouldInterceptRequest(null, base + "css/app.css")));
        System.out.println("other.html -> " + describe(WebInterceptor.shouldInterceptRequest(null, base + "other.html")));

        FastH5.preload(app, base + "index.html");
        // Reads the pool's webViewQueue field directly and prints its size right after preload.
        System.out.println("pooled WebViews after preload: " + WebViewPool.getInstance().webViewQueue.size());
        FastH5.clearCache();
        // Asks for the same URL as before, so this line can be compared with the first one to see
        // what clearCache changed.
        System.out.println("index.html after clearCache -> " + describe(WebInterceptor.shouldInterceptRequest(null, base + "index.html")));
    }

    /**
     * A null response gives a fixed text; otherwise the whole body is read, decoded as UTF-8 and
     * trimmed, then printed after the MIME type.
     */
    private static String describe(WebResourceResponse response) throws Exception {
        if (response == null) {
            return "null (left to the WebView)";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = response.getData();
        byte[] buf = new byte[4096];
        int n;
        // read returns -1 at the end and may fill fewer than 4096 bytes, so only the n bytes it
        // read are written.
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return "mime=" + response.getMimeType() + " body=" + out.toString("UTF-8").trim();
    }
}
