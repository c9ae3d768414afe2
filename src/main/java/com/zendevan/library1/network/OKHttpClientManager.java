/*
 * Keeps one shared OkHttpClient, runs requests on it asynchronously and posts result callbacks to
 * the main thread. getInstance builds the client once under a lock, adding an interceptor that
 * turns every failure into an IOException, optional TLS settings and a server override
 * interceptor. execute queues a request with a ResultCallbackDelegate, and the send* methods post
 * error, success, failure and cancel results through a main-thread Handler. setCertificates swaps
 * in a new client whose server check falls back to caller-supplied certificates after the platform
 * roots reject a chain.
 */
package com.zendevan.library1.network;

import android.os.Handler;
import android.os.Looper;

import com.common2345.http.client.HttpClientManager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.network.callback.ResultCallback;
import com.zendevan.library1.network.callback.ResultCallbackDelegate;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OKHttpClientManager {
    /**
     * Guards the lazy creation in getInstance.
     */
    private final static ReentrantLock LOCK = new ReentrantLock();
    private static OKHttpClientManager mInstance = null;

    private OkHttpClient.Builder builder;
    /**
     * Built from builder in the constructor; setCertificates later replaces it with a copy that
     * has new TLS settings, and builder is not updated to match.
     */
    private OkHttpClient mOKHttpClient;
    private Handler mDelivery;
    /**
     * Last Call created by execute and read by getCall; it is written without the lock, so with
     * concurrent execute calls it holds whichever was stored last.
     */
    private Call call;

    private OKHttpClientManager() {
        builder = new OkHttpClient.Builder();
        // Interceptors run in the order added, so this one wraps SERVER_OVERRIDE and the rest of
        // the chain; any Throwable that is not an IOException, such as a RuntimeException, is
        // rethrown wrapped in an IOException, the one checked type Interceptor.intercept declares.
        builder.addInterceptor(chain -> {
            try {
                return chain.proceed(chain.request());
            } catch (Throwable ex) {
                if (ex instanceof IOException) {
                    throw ex;
                } else {
                    throw new IOException(ex);
                }
            }
        });
        // When set, TLS uses the socket factory from createSSLSocketFactory and a verifier, and
        // both defer to the platform defaults.
        if (UserCenterConfig.TRUST_ALL) {
            builder.sslSocketFactory(createSSLSocketFactory());
            builder.hostnameVerifier(new TrustAllHostnameVerifier());
        }
        // With the system property server.override set (e.g. http://127.0.0.1:8080), requests for
        // the code's own hosts go to that server; unset, the code's URLs stand.
        builder.addInterceptor(HttpClientManager.SERVER_OVERRIDE);
        mOKHttpClient = builder.build();
        // Handler on the main looper, so every send*Callback runs its callback on the main thread
        // whatever thread calls it.
        mDelivery = new Handler(Looper.getMainLooper());
    }

    /**
     * 得到OKHttpclient引擎对象
     *
     * @return OKHttpClientManager对象
     */
    public static OKHttpClientManager getInstance() {
        // Locking makes the check-then-create step atomic, so concurrent first calls still build
        // one manager and one OkHttpClient.
        try {
            LOCK.lock();
            if (mInstance == null) {
                mInstance = new OKHttpClientManager();
            }
        } finally {
            LOCK.unlock();
        }

        return mInstance;
    }

    /**
     * async execute
     *
     * @param request  okhttp3.Request
     * @param callback callback, DEFAULT_REQUEST_CALLBACK when null
     */
    public void execute(Request request, ResultCallback callback) {
        if (callback == null) {
            callback = ResultCallback.DEFAULT_REQUEST_CALLBACK;
        }
        final ResultCallback finalCallback = callback;
        // Runs on the caller's thread before the request is queued, unlike the result callbacks.
        callback.onBeforeRequest(request);
        // Only the most recent call is kept. Earlier calls can no longer be reached through
        // getCall. This request's own call is queued, whatever another thread stores meanwhile.
        final Call newCall = mOKHttpClient.newCall(request);
        call = newCall;
        try {
            if (newCall.isExecuted()) {//已执行过的call不能再次enqueue，改用新的call
                mOKHttpClient.newCall(request).enqueue(new ResultCallbackDelegate(finalCallback));
            } else {
                newCall.enqueue(new ResultCallbackDelegate(finalCallback));
            }
        } catch (Exception e) {
            // Failures while queueing still reach the callback on the main thread, through onError
            // and then onAfterRequest.
            sendErrorResultCallback(e, finalCallback);
        }
    }

    /**
     * Cancels every queued call, then every running call, whose request tag equals tag; tag must
     * be non-null because equals is called on it.
     */
    public void cancelTag(Object tag) {
        for (Call queued : mOKHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(queued.request().tag())) {
                queued.cancel();
            }
        }
        for (Call running : mOKHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(running.request().tag())) {
                running.cancel();
            }
        }
    }

    /**
     * 获取网络请求工具{@link OkHttpClient}
     */
    public OkHttpClient getOKHttpClient() {
        return mOKHttpClient;
    }

    /**
     * Lets other code post work to the same main thread the callbacks run on.
     */
    public Handler getDelivery() {
        return mDelivery;
    }

    public Call getCall() {
        return call;
    }

    /**
     * Changes to this builder reach only clients built from it afterwards, not mOKHttpClient,
     * because build copies its settings.
     */
    public OkHttpClient.Builder getBuilder() {
        return builder;
    }

    /**
     * callback error
     *
     * @param e        e
     * @param callback callback
     */
    public void sendErrorResultCallback(final Exception e, final ResultCallback callback) {
        // A null callback drops the result; inside the posted task onError runs before
        // onAfterRequest.
        if (callback == null) return;
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(e);
                callback.onAfterRequest();
            }
        });
    }

    /**
     * callback success
     *
     * @param object   object
     * @param callback callback
     */
    public void sendSuccessResultCallback(final Object object, final ResultCallback callback) {
        if (callback == null) return;
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(object);
                callback.onAfterRequest();
            }
        });
    }

    /**
     * callback failed
     *
     * @param object   object
     * @param callback callback
     */
    public void sendFailedResultCallback(final Object object, final ResultCallback callback) {
        if (callback == null) return;
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onResultFailed(object);
                callback.onAfterRequest();
            }
        });
    }

    /**
     * callback cancel
     *
     * @param callback callback
     */
    public void sendCancelResultCallback(final ResultCallback callback) {
        // Unlike the other three send methods, cancel delivery does not call onAfterRequest.
        if (callback == null) return;
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onCancel();
            }
        });
    }

    /**
     * Defers each hostname check to HttpsURLConnection's default verifier.
     */
    private static class TrustAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }

    /**
     * Builds a TLS SSLContext around TrustAllCerts; any exception, including the KeyStoreException
     * its constructor throws when no X509TrustManager exists, is swallowed and null is returned.
     */
    private static SSLSocketFactory createSSLSocketFactory() {

        SSLSocketFactory sSLSocketFactory = null;

        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{new TrustAllCerts()},
                new SecureRandom());
            sSLSocketFactory = sc.getSocketFactory();
        } catch (Exception e) {
        }

        return sSLSocketFactory;
    }

    /**
     * Looks up the platform's default X509TrustManager, where a null KeyStore selects the system
     * trust store, and passes all three checks through to it.
     */
    private static class TrustAllCerts implements X509TrustManager {

        private final X509TrustManager defaultTrustManager;

        TrustAllCerts() throws NoSuchAlgorithmException, KeyStoreException {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            X509TrustManager found = null;
            for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    found = (X509TrustManager) trustManager;
                    break;
                }
            }
            if (found == null) {
                throw new KeyStoreException("No X509TrustManager available");
            }
            defaultTrustManager = found;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            defaultTrustManager.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            defaultTrustManager.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return defaultTrustManager.getAcceptedIssuers();
        }
    }

    /**
     * Checked exceptions are only printed. With no trust managers from prepareTrustManager the
     * platform's roots alone are trusted.
     */
    public void setCertificates(InputStream[] trustStream, InputStream bksFile, String password) {
        try {
            // Null when no certificates are given or any of them fails to load.
            TrustManager[] trustManagers = prepareTrustManager(trustStream);
            KeyManager[] keyManagers = prepareKeyManager(bksFile, password);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // The same MyTrustManager goes to both the SSLContext and OkHttp's sslSocketFactory,
            // so both work from one set of trust rules.
            TrustManager trustManager = new MyTrustManager(get509TrustManager(trustManagers));
            sslContext.init(keyManagers, new TrustManager[]{trustManager}, new SecureRandom());
            // newBuilder keeps the current client's interceptors, hostname verifier and other
            // settings and replaces only the socket factory and trust manager; later calls to
            // execute use the new client.
            mOKHttpClient = mOKHttpClient.newBuilder()
                .sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManager).build();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
    }

    /**
     * Trusts the given certificates in addition to the platform roots, with no client key.
     */
    public void setCertificate(InputStream... certificates) {
        setCertificates(certificates, null, null);
    }

    /**
     * An inner class rather than a static one so its constructor can call the instance method
     * get509TrustManager.
     */
    private class MyTrustManager implements X509TrustManager {
        private X509TrustManager defaultTrustManager;

        private X509TrustManager localTrustManager;

        /**
         * localTrustManager may be null, in which case only the platform roots are consulted.
         */
        public MyTrustManager(X509TrustManager localTrustManager)
            throws NoSuchAlgorithmException, KeyStoreException {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            defaultTrustManager = get509TrustManager(trustManagerFactory.getTrustManagers());
            this.localTrustManager = localTrustManager;
        }

        @Override
        public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType)
            throws CertificateException {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // The platform roots are tried first, and only a CertificateException from them leads
            // to the check against the supplied certificates. Example: a server whose self-signed
            // certificate was passed to setCertificate fails the default check, then passes the
            // local one.
            try {
                defaultTrustManager.checkServerTrusted(chain, authType);
            } catch (CertificateException ce) {
                if (localTrustManager == null) {
                    throw ce;
                }
                localTrustManager.checkServerTrusted(chain, authType);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    private TrustManager[] prepareTrustManager(InputStream... certificates) {
        // Null or empty input returns null rather than an empty trust store, so setCertificates
        // keeps only the platform check.
        if (certificates == null || certificates.length <= 0) {
            return null;
        }
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) creates an empty keystore; setCertificateEntry throws on a keystore that
            // was never loaded.
            keyStore.load(null);
            int index = 0;
            for (InputStream certificate : certificates) {
                // Aliases are the stream positions 0, 1, 2 and so on, so no two entries collide.
                String certificateAlias = Integer.toString(index++);
                keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));

                try {
                    // Each stream is closed here once its certificate has been read.
                    if (certificate != null) {
                        certificate.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            return trustManagerFactory.getTrustManagers();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (CertificateException e) {
            e.printStackTrace();
            return null;
        } catch (KeyStoreException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the first X509TrustManager, or null if there is none or the array is null.
     */
    private X509TrustManager get509TrustManager(TrustManager[] trustManagers) {
        if (trustManagers == null) {
            return null;
        }
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }

    private KeyManager[] prepareKeyManager(InputStream bksFile, String password) {
        try {
            // Without both a BKS stream and its password no key managers are built, and
            // SSLContext.init receives null.
            if (bksFile == null || password == null) return null;

            // BKS is the Bouncy Castle keystore format; the same password opens the store and its
            // private keys.
            KeyStore clientKeyStore = KeyStore.getInstance("BKS");
            clientKeyStore.load(bksFile, password.toCharArray());
            KeyManagerFactory keyManagerFactory = KeyManagerFactory
                .getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(clientKeyStore, password.toCharArray());
            return keyManagerFactory.getKeyManagers();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
