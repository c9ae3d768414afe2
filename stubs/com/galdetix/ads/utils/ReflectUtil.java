// Stand-in for the ad SDK's com.galdetix.ads.utils.ReflectUtil: calls a method by name by
// reflection (a static one when target is null). With no class or no name there is nothing to
// call and it answers null.
package com.galdetix.ads.utils;

import java.lang.reflect.Method;

public class ReflectUtil {

    public static Object invoke(Class<?> cls, Object target, String methodName, Class<?>[] parameterTypes, Object[] args)
            throws Exception {
        if (cls == null || methodName == null) {
            return null;
        }
        Method method = cls.getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method.invoke(target, args);
    }
}
