/*
 * Delivers results to callback methods chosen by name. invoke looks the method up by its exact
 * parameter types along the class chain, makes it accessible and calls it. A missing method or a
 * failed call is logged rather than thrown. constructHttpResponse wraps the target, the result
 * class and the method name in an HttpResponseHandler.
 */
package com.zalbetro.sdk.juefengsdk.base.utils;

import android.util.Log;

import com.zalbetro.sdk.juefengsdk.services.http.HttpResponseHandler;

import java.lang.reflect.Method;

/**
 * 反射工具：网络回复按方法名回调到发起请求的对象（方法可以是private/protected，也可以在父类中）
 */
public class ReflectUtils {
    private static final String TAG = "ReflectUtils";

    public static HttpResponseHandler constructHttpResponse(Object context, Class<?> resultCls, String refreshMethod) {
        return new HttpResponseHandler(context, resultCls, refreshMethod);
    }

    public static void invokeMethod(Object target, String methodName, Object arg, Class<?> argClass) {
        invoke(target, methodName, new Class[]{argClass}, new Object[]{arg});
    }

    public static void invokeMethod(Object target, String methodName, Object arg1, Object arg2, Class[] argClasses) {
        invoke(target, methodName, argClasses, new Object[]{arg1, arg2});
    }

    private static void invoke(Object target, String methodName, Class[] argClasses, Object[] args) {
        // Matching uses the exact declared parameter types, so a method whose parameter is a
        // supertype of argClass is not found.
        Method method = findMethod(target.getClass(), methodName, argClasses);
        if (method == null) {
            Log.e(TAG, "no method " + methodName + " in " + target.getClass().getName());
            return;
        }
        try {
            // Needed because the callback methods may be private or protected.
            method.setAccessible(true);
            method.invoke(target, args);
        } catch (Exception e) {
            Log.e(TAG, "invoke " + methodName + " failed", e);
        }
    }

    private static Method findMethod(Class<?> cls, String methodName, Class[] argClasses) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                // getDeclaredMethod sees only the methods declared in c, so the loop climbs
                // through the superclasses up to Object before returning null.
                return c.getDeclaredMethod(methodName, argClasses);
            } catch (NoSuchMethodException e) {
                // 继续在父类中查找
            }
        }
        return null;
    }
}
