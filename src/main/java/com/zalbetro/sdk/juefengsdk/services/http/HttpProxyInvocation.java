/*
 * Turns calls on an @HttpRequest-annotated interface into asynchronous xUtils POST requests.
 * invoke reads the method's annotation and wraps the first call argument in a response handler
 * that later calls back into it. getRequestBody then builds the form from the declared argument
 * names plus seven device fields, with URL-encoded values and a sign field. Each call returns
 * before its response arrives.
 */
package com.zalbetro.sdk.juefengsdk.services.http;

import android.text.TextUtils;

import com.zalbetro.sdk.juefengsdk.base.utils.DeviceIdUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.ReflectUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.SignUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.SystemUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.UrlEncodeUtils;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HttpProxyInvocation implements InvocationHandler {

    /**
     * Values pair with names at an offset of two, because args still holds the context and path at
     * indexes 0 and 1. For example, login's five names grow to twelve and its seven arguments to
     * fourteen, so jfuuid at name index 5 takes args[7], the first appended value.
     */
    private RequestParams getRequestBody(String[] paramNames, Object[] args, String baseURL) {
        List<String> argsList = new ArrayList<String>(Arrays.asList(paramNames)); // 使用asList方法将数组转换成List<String>
        argsList.add("jfuuid");
        argsList.add("androidId");
        argsList.add("macAddress");
        argsList.add("serialNumber");
        argsList.add("device");
        argsList.add("imei");
        argsList.add("iccid_code");

        List<Object> valuesList = new ArrayList<Object>(Arrays.asList(args));
        // A null or empty device id is sent as "1".
        valuesList.add(TextUtils.isEmpty(SystemUtils.getDeviceId()) ? "1" : SystemUtils.getDeviceId());
        valuesList.add(DeviceIdUtils.getAndroidId(x.app().getApplicationContext()));
        valuesList.add(DeviceIdUtils.getMacAddress(x.app().getApplicationContext()));
        valuesList.add(DeviceIdUtils.getSerialNumber());
        valuesList.add(SystemUtils.getDeviceInfo());
        valuesList.add(DeviceIdUtils.getImei(x.app().getApplicationContext()));
        valuesList.add(DeviceIdUtils.getIccid(x.app().getApplicationContext()));


        paramNames = argsList.toArray(new String[argsList.size()]);
        args = valuesList.toArray();

        // The URL is the annotation's prefix followed by the path passed as the call's second
        // argument.
        RequestParams params = new RequestParams(baseURL + args[1].toString());
        if (paramNames.length != 0) {
            for (int i = 0; i < paramNames.length; i++) {
                params.addBodyParameter(paramNames[i], UrlEncodeUtils.encode(args[i + 2].toString()));
            }
            // The sign receives the full arrays, including the device fields and the two leading
            // arguments.
            String sign = SignUtils.sign(paramNames, args);
            params.addBodyParameter("sign", sign);
        }

        return params;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // Every proxied method needs @HttpRequest, because getAnnotation returns null without it
        // and this line then throws NullPointerException.
        String[] requestArgs = (method.getAnnotation(HttpRequest.class)).arguments();
        Class<?> resultCls = method.getAnnotation(HttpRequest.class).resultClass();
        String refreshMethod = method.getAnnotation(HttpRequest.class).refreshMethod();
        String baseURL = method.getAnnotation(HttpRequest.class).baseURL();

        HttpResponseHandler httpResponse = ReflectUtils.constructHttpResponse(args[0], resultCls, refreshMethod);
        RequestParams params = this.getRequestBody(requestArgs, args, baseURL);
        // Posting is asynchronous, and the placeholder returned below is discarded for the
        // interface's void methods.
        x.http().post(params, httpResponse);

        return new Object();
    }

    /**
     * Matching uses equals, and a null array throws NullPointerException.
     */
    public boolean isContainsToken(String[] arr, String targetValue) {
        return Arrays.asList(arr).contains(targetValue);
    }
}
