/*
 * Declares HTTP calls on xUtils request parameters: get, post and a request with a chosen method.
 * Each has an asynchronous form that returns a Callback.Cancelable and a synchronous form that
 * returns the result as T.
 */
package com.zalbetro.sdk.juefengsdk.xutils;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public interface HttpManager {

    <T> Callback.Cancelable get(RequestParams params, Callback.CommonCallback<T> callback);

    <T> Callback.Cancelable post(RequestParams params, Callback.CommonCallback<T> callback);

    <T> Callback.Cancelable request(HttpMethod method, RequestParams params, Callback.CommonCallback<T> callback);

    <T> T getSync(RequestParams params, Class<T> resultType);

    <T> T postSync(RequestParams params, Class<T> resultType);

    <T> T requestSync(HttpMethod method, RequestParams params, Class<T> resultType);

    <T> T requestSync(HttpMethod method, RequestParams params, Callback.TypedCallback<T> callback);
}
