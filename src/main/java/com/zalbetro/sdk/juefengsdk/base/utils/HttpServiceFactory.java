/*
 * Builds a dynamic IHttpService proxy; each call to the factory creates a new proxy and a new
 * HttpProxyInvocation handler.
 */
package com.zalbetro.sdk.juefengsdk.base.utils;

import com.zalbetro.sdk.juefengsdk.services.http.HttpProxyInvocation;
import com.zalbetro.sdk.juefengsdk.services.http.IHttpService;

import java.lang.reflect.Proxy;

/**
 * 创建网络请求服务：每个IHttpService调用都由HttpProxyInvocation转为一次POST
 */
public class HttpServiceFactory {

    public static IHttpService createHttpService() {
        return (IHttpService) Proxy.newProxyInstance(IHttpService.class.getClassLoader(),
                new Class<?>[]{IHttpService.class}, new HttpProxyInvocation());
    }
}
