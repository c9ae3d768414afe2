package com.galdetix.fasth5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.galdetix.fasth5.cache.CacheManager;
import com.galdetix.fasth5.cache.DiskCache;
import com.galdetix.fasth5.cache.MarkableInputStream;
import com.galdetix.fasth5.core.SdkInitializer;
import com.galdetix.fasth5.core.WebSource;
import com.galdetix.fasth5.core.WebViewPool;
import com.galdetix.fasth5.g.cloud.CloudController;
import com.galdetix.fasth5.g.config.SdkConfig;
import com.galdetix.fasth5.g.util.FileUtils;
import com.galdetix.fasth5.g.util.PrefsUtils;
import com.galdetix.fasth5.internal.download.DownloadCallback;
import com.galdetix.fasth5.internal.download.Downloader;
import com.galdetix.fasth5.internal.download.ResourceDownloader;
import com.galdetix.fasth5.internal.intercept.WebInterceptor;
import com.statistic2345.WlbStatistic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubserver.FastH5Routes;
import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
// The slice alone, in a plain Application: the app's own start would init it first.
@Config(application = Application.class)
public class FastH5Test {

    /**
     * Digest under which the cache keeps the index page; the tests check for it with cached.
     */
    private static final String INDEX_MD5 = "b054dcb77685d42c94eb983f0d493e70";
    /**
     * The one config URL the server serves; the two other config URLs added in the first test fail
     * to fetch.
     */
    private static final String CONFIG_URL = "https://h5.example/idiom/config.json";
    private Context context;
    private String base;

    @Before
    public void setUp() {
        // the SDK keeps its state in statics; each test starts from a fresh SDK
        SdkConfig.config = null;
        SdkConfig.instance = null;
        WebViewPool.instance = null;
        DiskCache.diskLruCache = null;
        DiskCache.instance = null;
        ResourceDownloader.instance = null;
        PrefsUtils.preferences = null;
        // Fetched configs and the pending count are cleared too, so the wait for three configs
        // counts only this test's fetches.
        CloudController.configCache.clear();
        CloudController.pendingCount.set(0);
        SdkInitializer.hasInitException = false;
        context = RuntimeEnvironment.getApplication();
        StandInServer.start();
        // The page address the served config covers; the tests build request URLs from it.
        base = "https://h5.example/idiom/";
    }

    @Test
    public void initUnpacksAssetsFetchesConfigAndServesFromCache() throws Exception {
        // Hit counts are read first because the server's counters last across tests.
        int indexHits = FastH5Routes.hits("index.html");
        int cssHits = FastH5Routes.hits("css/app.css");
        FastH5.init(context, new FastH5Config.Builder()
                .addPreloadUrl("idiom")
                .addConfigUrl(CONFIG_URL)
                .addConfigUrl("https://h5.example/idiom/missing.json")
                .addConfigUrl("h5.example/no-scheme.json")
                .setWebViewCreator(WebView::new)
                .build());

        // Three entries in the config cache mean the good config and both failures have been
        // handled, and the css digest being cached means its download has finished.
        String cssMd5 = md5Of("css/app.css");
        // a missing and an unreachable config each count as fetched, empty
        await(() -> CloudController.configCache.size() == 3 && cached(cssMd5));
        // the offline package was unpacked into the cache and marked as done
        assertTrue(read(new File(context.getCacheDir(), "assetMd5s")).contains("4d9795c38152c70841658e8dc766760a"));
        assertTrue(cached(INDEX_MD5));
        // the page the package holds was not downloaded again; the css it lacks was
        assertEquals(indexHits, FastH5Routes.hits("index.html"));
        assertEquals(cssHits + 1, FastH5Routes.hits("css/app.css"));
        // The failed config fetches were reported as a statistics event.
        assertTrue(WlbStatistic.EVENTS.contains("fasth5_config_dl_fail"));

        // a routed page comes from disk
        WebResourceResponse page = WebInterceptor.shouldInterceptRequest(null, base + "index.html?level=3");
        assertEquals(FastH5Routes.FILES.get("index.html"), body(page));
        assertEquals(indexHits, FastH5Routes.hits("index.html"));
        // URLs no config routes are left to the WebView
        assertNull(WebInterceptor.shouldInterceptRequest(null, base + "other.html"));
        assertNull(WebInterceptor.shouldInterceptRequest(null, "https://other.example/idiom/index.html"));

        // after clearing, a routed page is fetched from the network and cached again
        FastH5.clearCache();
        // clearCache empties the disk cache, so the next routed request goes to the network,
        // raises the index count by one and stores the page again.
        assertTrue(!cached(INDEX_MD5));
        page = WebInterceptor.shouldInterceptRequest(null, base + "index.html");
        assertEquals(FastH5Routes.FILES.get("index.html"), body(page));
        assertEquals(indexHits + 1, FastH5Routes.hits("index.html"));
        assertTrue(cached(INDEX_MD5));
    }

    @Test
    public void poolHandsOutAndTakesBackWebViewsAndPreloadUsesOne() {
        FastH5.init(context, new FastH5Config.Builder().setThreadCount(2).setWebViewCreator(WebView::new).build());
        WebViewPool pool = WebViewPool.getInstance();
        // setThreadCount(2) fills the pool with two WebViews at init.
        assertEquals(2, pool.webViewQueue.size());

        // Preloading takes one view from the queue, tracks it in activeViews and loads the URL
        // into it.
        FastH5.preload(context, base + "index.html");
        assertEquals(1, pool.webViewQueue.size());
        WebView preloaded = pool.activeViews.keySet().iterator().next();
        assertEquals(base + "index.html", shadowOf(preloaded).getLastLoadedUrl());

        WebView first = pool.obtainWebView(context);
        WebView extra = pool.obtainWebView(context); // queue empty: made on demand
        assertEquals(0, pool.webViewQueue.size());
        // Queue sizes: 2 at the start, 1 after preload, 0 after first, and extra is made on
        // demand. Recycling first gives 1, the two ignored calls keep it at 1, extra gives 2, and
        // the preloaded view is dropped at the limit of 2.
        pool.recycleWebView(first);
        pool.recycleWebView(first); // not handed out any more: ignored
        pool.recycleWebView(new WebView(context)); // never handed out: ignored
        pool.recycleWebView(extra);
        pool.recycleWebView(preloaded); // pool full: dropped
        assertEquals(2, pool.webViewQueue.size());
        // A view that is taken back is cleared by loading about:blank.
        assertEquals("about:blank", shadowOf(first).getLastLoadedUrl());
    }

    @Test
    public void idleWebViewsKeepTheApplicationAndComeBackAtNormalTextSize() {
        FastH5.init(context, new FastH5Config.Builder().setThreadCount(2).setWebViewCreator(WebView::new).build());
        WebViewPool pool = WebViewPool.getInstance();
        // The view is obtained for an Activity context.
        WebView view = pool.obtainWebView(Robolectric.buildActivity(Activity.class).get());
        // the view left in the pool still runs on the Application, not on the Activity
        assertEquals(context, ((MutableContextWrapper) pool.webViewQueue.peek().getContext()).getBaseContext());
        pool.recycleWebView(view);
        // A recycled view has its text zoom put back to 100 percent.
        assertEquals(100, view.getSettings().getTextZoom());
    }

    @Test
    public void cacheFindsByDigestWhatWasSavedForAPageAddress() throws Exception {
        FastH5.init(context, new FastH5Config.Builder().setWebViewCreator(WebView::new).build());
        String css = FastH5Routes.FILES.get("css/app.css");
        WebSource source = new WebSource();
        source.setMd5(md5Of("css/app.css"));
        source.setInputStream(new MarkableInputStream(new ByteArrayInputStream(css.getBytes(StandardCharsets.UTF_8))));
        // Saved for the page address; getWebSource reads it back with the same address and digest.
        CacheManager.saveWebSource(base + "css/app.css", source, false);
        assertEquals(css, read(CacheManager.getWebSource(base + "css/app.css", md5Of("css/app.css")).getInputStream()));
    }

    @Test
    public void requestsWaitingOnOneDownloadEachGetTheWholeBody() throws Exception {
        FastH5.init(context, new FastH5Config.Builder().setWebViewCreator(WebView::new).build());
        ResourceDownloader resources = ResourceDownloader.getInstance();
        // The real downloader is kept so the wrapper can call it once both requests are waiting.
        Downloader network = resources.downloader;
        // the download goes out once both requests wait on it, as when two WebViews ask at once
        resources.downloader = url -> {
            try {
                await(() -> waiting(resources, url) == 2);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return network.download(url);
        };
        List<WebSource> sources = Collections.synchronizedList(new ArrayList<>());
        DownloadCallback callback = new DownloadCallback() {
            @Override
            public void onSuccess(WebSource webSource) {
                sources.add(webSource);
            }

            @Override
            public void onFail() {
            }
        };
        resources.download(md5Of("css/app.css"), base + "css/app.css", callback, true, true);
        resources.download(md5Of("css/app.css"), base + "css/app.css", callback, true, true);
        await(() -> sources.size() == 2);
        // Each callback reads the full body from its own source, so one reader does not use up the
        // other's bytes.
        assertEquals(FastH5Routes.FILES.get("css/app.css"), read(sources.get(0).getInputStream()));
        assertEquals(FastH5Routes.FILES.get("css/app.css"), read(sources.get(1).getInputStream()));
    }

    @Test
    public void unzipMakesTheFoldersTheArchiveOnlyNames() throws Exception {
        // Only a file entry is written, with no entry for the css folder, so unzip must create
        // that folder itself.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("css/app.css"));
            out.write("#app {}".getBytes(StandardCharsets.UTF_8));
        }
        File dest = new File(context.getCacheDir(), "unzipped");
        assertTrue(FileUtils.unzip(new ByteArrayInputStream(zip.toByteArray()), dest.getPath()));
        assertEquals("#app {}", read(new File(dest, "css/app.css")));
    }

    private static int waiting(ResourceDownloader resources, String url) {
        // Locks the map while reading how many callbacks are queued for the URL, giving 0 when
        // there are none.
        synchronized (resources.callbacksByUrl) {
            List<DownloadCallback> callbacks = resources.callbacksByUrl.get(url);
            return callbacks == null ? 0 : callbacks.size();
        }
    }

    private static boolean cached(String md5) {
        // Looks up by digest alone, with an empty page address; the stream is closed again so the
        // check leaves no file open.
        WebSource source = CacheManager.getWebSource("", md5);
        if (source == null) {
            return false;
        }
        try {
            source.getInputStream().close();
        } catch (java.io.IOException ignored) {
        }
        return true;
    }

    private static String md5Of(String path) {
        // Digest of the content the server holds for that path, in the same form the cache is
        // keyed by in these tests.
        return com.statistic2345.util.encrypt.WlbMd5Utils.md5String(FastH5Routes.FILES.get(path));
    }

    private static String body(WebResourceResponse response) throws Exception {
        assertNotNull(response);
        return read(response.getData());
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static String read(InputStream in) throws Exception {
        // Reads in 4096-byte chunks until end of stream, closes the stream and decodes the bytes
        // as UTF-8.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms and fails with timed out after 15 seconds, so a condition that never
        // holds ends the test with an error.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
