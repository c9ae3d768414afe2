/*
 * Exercises the lib's static helpers under Robolectric: network type and carrier lookup, device
 * uid, connectivity checks, dp and px conversion, date and time-of-day ranges, RSA keys,
 * encryption and signing, MD5 and manifest meta-data. setUp stores the Robolectric application in
 * AppInitializer.application before each test, and tests set network or telephony state through
 * Robolectric shadows before calling the helpers.
 */
package com.galdetix.proverb.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.galdetix.proverb.lib.AppInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppInitializer.application = app;
    }

    @Test
    public void deviceInfoReportsNetworkOperatorAndUid() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        // A connected mobile network with the LTE subtype maps to the label 4G and the lower-case
        // type 4g.
        assertEquals("4G", DeviceInfo.getNetworkTypeLabel());
        assertEquals("4g", DeviceInfo.getNetworkType());

        // the operator needs READ_PHONE_STATE; the IMSI prefix picks the carrier
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSubscriberId("460011234567890");
        // Without READ_PHONE_STATE the lookup yields 0; once the permission is granted, this
        // subscriber id yields 2.
        assertEquals(0, DeviceInfo.getOperatorType(app));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals(2, DeviceInfo.getOperatorType(app));

        String uid = DeviceInfo.getUid();
        assertFalse(uid.isEmpty());
        // The uid is non-empty and a second call returns the same value.
        assertEquals(uid, DeviceInfo.getUid());
    }

    @Test
    public void networkStatesAndScreenConversions() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Registers the Wi-Fi info both under a network handle and by its type.
        shadowOf(cm).addNetwork(org.robolectric.shadows.ShadowNetwork.newInstance(7), wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        assertTrue(NetworkUtils.isNetworkConnected());
        assertTrue(NetworkUtils.isWifiConnected());
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        // Once every known NetworkInfo is marked disconnected, both checks turn false.
        assertFalse(NetworkUtils.isNetworkConnected());
        assertFalse(NetworkUtils.isWifiConnected());

        float density = app.getResources().getDisplayMetrics().density;
        // dp2px rounds to nearest by adding 0.5 before truncating: at density 1.5, 20 dp gives
        // 30.5 and so 30 px; px2dp maps that back to 20, and a null context gives 0.
        assertEquals((int) (20 * density + 0.5f), ScreenUtils.dp2px(app, 20));
        assertEquals(20, ScreenUtils.px2dp(app, ScreenUtils.dp2px(app, 20)));
        assertEquals(0, ScreenUtils.dp2px(null, 20));
    }

    @Test
    public void dateRangesAreInclusiveAndRejectBadInput() {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String today = day.format(new Date());
        // A range whose start and end are both today includes today, so both ends count; an
        // unparsable bound gives false rather than an exception.
        assertTrue(DateUtils.isInDateRange(today, today, "yyyy-MM-dd"));
        assertFalse(DateUtils.isInDateRange("2000-01-01", "2000-12-31", "yyyy-MM-dd"));
        assertFalse(DateUtils.isInDateRange("bad", today, "yyyy-MM-dd"));
        assertTrue(DateUtils.isInTimeOfDayRange("00:00", "23:59", "HH:mm"));
        // A start later than the end gives false.
        assertFalse(DateUtils.isInTimeOfDayRange("23:59", "00:00", "HH:mm"));
        assertTrue(DateUtils.isSameDay(System.currentTimeMillis()));
        // Time 0 is the epoch, not the current day.
        assertFalse(DateUtils.isSameDay(0));
    }

    @Test
    public void rsaRoundTripsSignsWithSha256AndMd5() throws Exception {
        RsaUtils rsa = RsaUtils.getInstance();
        // generateKeyPair returns a map keyed by name, including RSAPublicKey, and the encode
        // methods turn it into the string keys the other calls take.
        Map<String, Object> keys = rsa.generateKeyPair();
        String pub = rsa.encodePublicKey(keys);
        String pri = rsa.encodePrivateKey(keys);
        byte[] data = "成语".getBytes("UTF-8");
        // Both directions round-trip: private-encrypt then public-decrypt, and public-encrypt then
        // private-decrypt.
        assertEquals("成语", new String(rsa.publicKeyDecrypt(rsa.privateKeyEncrypt(data, pri), pub), "UTF-8"));
        assertEquals("成语", new String(rsa.privateKeyDecrypt(rsa.publicKeyEncrypt(data, pub), pri), "UTF-8"));
        // the page's default key encrypts too
        assertEquals(128, rsa.publicKeyEncrypt(data, RsaUtils.DEFAULT_PUBLIC_KEY).length);
        // signatures are SHA-256 ones, not MD5
        String sign = rsa.sign(data, pri);
        assertTrue(rsa.verify(data, pub, sign));
        // The signature is checked independently with the standard SHA256withRSA verifier over its
        // Base64-decoded bytes.
        java.security.Signature sha256 = java.security.Signature.getInstance("SHA256withRSA");
        sha256.initVerify((java.security.PublicKey) keys.get("RSAPublicKey"));
        sha256.update(data);
        assertTrue(sha256.verify(android.util.Base64.decode(sign, android.util.Base64.NO_WRAP)));

        // The known MD5 digest of abc, as 32 lower-case hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Utils.md5Hex("abc"));
        assertEquals("", Md5Utils.md5Hex(""));
        // A meta-data key absent from the manifest gives null.
        assertNull(AppInfo.getMetaData(app, "NO_SUCH_KEY"));
    }
}
