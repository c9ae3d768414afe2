/*
 * Obtains the device OAID through the MDID SDK and keeps it in a private SharedPreferences file.
 * initSdk prepares the SDK. getOAID with a listener starts an asynchronous lookup whose result
 * arrives through OaidListenerAdapter, and getAndSaveOAID uses that lookup to store a non-empty
 * value. The one-argument getOAID only reads back what was stored, returning an empty string when
 * nothing has been saved or the context is null.
 */
package com.galdetix.identifier;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;

public class IdentifierUtils {

    /**
     * 异步获取oaid，并将其写入到本地的SharedPreferences中
     */
    public static void getAndSaveOAID(final Context appContext) {
        getOAID(appContext, new OaidUpdateListener() {
            @Override
            public final void onUpdate(String oaid) {
                // Empty OAIDs are dropped, and onFail does nothing, so a failed lookup never
                // overwrites a value saved earlier.
                if (TextUtils.isEmpty(oaid) || appContext == null) {
                    return;
                }

                SharedPreferences identifierData = appContext.getSharedPreferences("mobAds_identifier_data", Context.MODE_PRIVATE);
                if (identifierData != null) {
                    SharedPreferences.Editor editor = identifierData.edit();
                    editor.putString("mobAds_oaid", oaid);
                    // apply writes to disk asynchronously, but getOAID(Context) sees the new value
                    // in memory at once.
                    editor.apply();
                }
            }

            @Override
            public final void onFail() {
            }
        });
    }

    /**
     * 快速从SharedPreferences中读取oaid
     */
    public static String getOAID(Context context) {
        SharedPreferences identifierData;
        if (context != null && (identifierData =
                context.getSharedPreferences("mobAds_identifier_data", Context.MODE_PRIVATE)) != null) {
            return identifierData.getString("mobAds_oaid", "");
        }
        return "";
    }

    /**
     * 异步获取oaid
     */
    public static void getOAID(Context context, OaidUpdateListener listener) {
        // A null context fails fast through the listener instead of reaching the SDK.
        if (context == null) {
            if (listener != null) {
                listener.onFail();
            }

            return;
        }

        OaidListenerAdapter oaidListener = new OaidListenerAdapter(listener);
        if (context != null) {
            try {
                // InitSdk's return code is only logged; the OAID itself arrives later through
                // oaidListener.OnSupport.
                IdentifierLogger.log("IdentifierHelper", "init sdk errorCode：" + MdidSdkHelper.InitSdk(context, true, oaidListener));
            } catch (Throwable throwable) {
                // Any Throwable, errors as well as exceptions, becomes an onFail on the caller's
                // listener.
                if (oaidListener.listener != null) {
                    oaidListener.listener.onFail();
                }
            }
        }
    }

    public static void initSdk(Context context) {
        initSdk(context, true);
    }

    /**
     * isLog only decides whether JLibrary.InitEntry runs before IdentifierInitializer.init; a
     * Throwable from either is swallowed.
     */
    public static void initSdk(Context context, boolean isLog) {
        if (context == null) {
            return;
        }

        try {
            // 初始化mdid sdk
            if (isLog) {
                JLibrary.InitEntry(context);
            }

            IdentifierInitializer.init(context);
        } catch (Throwable throwable) {
        }
    }
}
