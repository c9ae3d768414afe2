/*
 * Forwards reward-video calls by reflection to a class loaded from the plugin. Each method decodes
 * a Base64-held class name and method name, loads the class through PluginModel, and invokes the
 * method statically with a null target. Exceptions of any kind are caught and printed, so the
 * caller gets no sign that the call failed.
 */
package com.we.model.rewardvideo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.galdetix.ads.core.PluginModel;
import com.galdetix.ads.utils.Base64Utils;
import com.galdetix.ads.utils.ReflectUtil;

public class RewardVideoModel {

    /**
     * A null context returns before any plugin loading; otherwise the context and an empty string
     * are passed as the two arguments.
     */
    public static void openRewardVideo(Context context) {
        if (null == context) {
            return;
        }
        try {
            Class[] parameterTypes = {Context.class, String.class};
            Object[] args = {context, ""};
            ReflectUtil.invoke(PluginModel.get().loadPluginClass(
                    Base64Utils.decode("Y29tLm1vYmlsZTIzNDUuYWRzLmxvYWRlci5wcm90b2NhbC5yZXdhcmR2aWRlby5SZXdhcmRWaWRlb09wdGlvbnM=")),
                    null, Base64Utils.decode("c3RhcnRVc2VyVGlwc0FjdGl2aXR5"),
                    parameterTypes, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter is declared as Object, so the plugin method must take Object rather than the
     * listener interface.
     */
    public static void registerRewardVideoListener(@NonNull IRewardVideoListener listener) {
        try {
            Class[] parameterTypes = {Object.class};
            Object[] args = {listener};
            ReflectUtil.invoke(PluginModel.get().loadPluginClass(
                    Base64Utils.decode("Y29tLm1vYmlsZTIzNDUuYWRzLmxvYWRlci5wcm90b2NhbC5yZXdhcmR2aWRlby5SZXdhcmRWaWRlb09wdGlvbnM=")),
                    null, Base64Utils.decode("cmVnaXN0ZXJSZXdhcmRWaWRlb0xpc3RlbmVy"), parameterTypes, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike openRewardVideo, this method does not filter a null argument, and null is forwarded
     * as is.
     */
    public static void unregisterRewardVideoListener(@Nullable IRewardVideoListener listener) {
        try {
            Class[] parameterTypes = {Object.class};
            Object[] args = {listener};
            ReflectUtil.invoke(PluginModel.get().loadPluginClass(
                    Base64Utils.decode("Y29tLm1vYmlsZTIzNDUuYWRzLmxvYWRlci5wcm90b2NhbC5yZXdhcmR2aWRlby5SZXdhcmRWaWRlb09wdGlvbnM=")),
                    null, Base64Utils.decode("dW5yZWdpc3RlclJld2FyZFZpZGVvTGlzdGVuZXI"), parameterTypes, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
