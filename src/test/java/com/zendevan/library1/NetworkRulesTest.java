/*
 * Checks the rules that the account requests depend on: the AES round trip and its empty-string
 * answers to bad input, the request signature, response parsing of cookies, and HTTP failures
 * going to onError. The tests share the static UCKey, so it is reset after each test, and the HTTP
 * case reuses the request helper of the manager test in this package.
 */
package com.zendevan.library1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.zendevan.library1.model.LoginModelV2;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.AesEncrypter;
import com.zendevan.library1.util.HttpParamsUtils;
import com.zendevan.library1.util.MD5Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import stubserver.StandInServer;

/** The crypto, signing and parsing rules the account calls rest on. */
@RunWith(RobolectricTestRunner.class)
public class NetworkRulesTest {

    @After
    public void restoreKey() {
        // Puts the shared static key back, so the key set in the signing test does not carry over
        // into later tests.
        UserCenterConfig.UCKey = "";
    }

    @Test
    public void aesRoundTrip_badInputGivesEmpty() {
        String enc = AesEncrypter.encrypt("13800000000");
        assertNotEquals("13800000000", enc);
        assertEquals("13800000000", AesEncrypter.decrypt(enc));
        // Input that cannot be decrypted, and input that is not Base64 at all, both give an empty
        // string instead of an exception.
        assertEquals("", AesEncrypter.decrypt("bm90IGNpcGhlcg=="));
        assertEquals("", AesEncrypter.decrypt("%%"));
        assertEquals("", AesEncrypter.encrypt(null));
    }

    @Test
    public void signIsMd5OfSortedPairsAndKey_nullValuesLeftOut() {
        // Pins the known MD5 digest of "abc" as lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Utils.strMD5("abc"));
        UserCenterConfig.UCKey = "K";
        Map<String, String> params = new HashMap<>();
        // Keys are added out of order into a HashMap, so the expected string shows they are sorted
        // by key, joined as pairs, given &key= last, and null values are dropped.
        params.put("b", "2");
        params.put("a", "1");
        params.put("c", null);
        assertEquals(MD5Utils.strMD5("a=1&b=2&key=K"), HttpParamsUtils.buildSign(params));
    }

    @Test
    public void parsing_cookieFromDataObjectOrString_nonObjectDataThrows() throws Exception {
        Response2345 r = Response2345.CONVERTOR.convert("{\"code\":200,\"msg\":\"\",\"data\":{\"I\":\"abc\"}}");
        assertEquals("I=abc", r.cookie);
        assertEquals("I=abc", Response2345.CONVERTOR.convert("{\"code\":200,\"data\":\"{\\\"I\\\":\\\"abc\\\"}\"}").cookie);
        // A response with no data gives an empty cookie.
        assertEquals("", LoginModelV2.CONVERTOR.convert("{\"code\":303,\"msg\":\"x\"}").cookie);
        assertEquals(2, LoginModelV2.CONVERTOR.convert("{\"code\":200,\"data\":{\"I\":\"t\",\"loginType\":2}}").loginType);
        Exception thrown = null;
        try {
            // Data that is a JSON array cannot be parsed and throws out of convert.
            Response2345.CONVERTOR.convert("{\"code\":200,\"data\":[1]}");
        } catch (Exception e) {
            thrown = e;
        }
        assertNotNull(thrown);
    }

    @Test
    public void httpErrorGoesToOnError() {
        StandInServer.start();
        UserCenter2345ManagerTest.Outcome<Response2345> missing = UserCenter2345ManagerTest.resp(
                new UserCenterRequest.Builder().url("https://passport.account.example/clientapi/nothing").buildPost());
        assertNotNull(missing.error);
    }
}
