/*
 * Receives the server's JSON reply for one request and passes it by reflection to a context
 * object. A code of 1, 0 or 900 to 907 has the whole reply parsed into resultCls and handed to the
 * named refresh method. Any other code, a malformed reply or a failed transport goes instead to
 * the context's showErrorMessage(Integer, String) with a code and a message. Cancel and finish
 * events pass nothing on.
 */
package com.zalbetro.sdk.juefengsdk.services.http;

import android.util.Log;

import com.zalbetro.sdk.juefengsdk.base.utils.JsonUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.ReflectUtils;
import org.xutils.common.Callback;

import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponseHandler implements Callback.CommonCallback<String> {
    private static final String TAG = "HttpResponseHandler";

    private static final String OPCODE = "code";
    private static final String REASON = "msg";
    private static final String ERROR = "showErrorMessage";
    private static final int HTTP_SUCCESS = 1;

    private Object context;
    private Class<?> resultCls;
    private String refreshMethod;
    /**
     * The code is kept in a field so the catch block can report it. If parsing fails before the
     * code is read, the field still holds its earlier value, which is 0 on a new handler.
     */
    private int opcode;
    private String mReason;

    public HttpResponseHandler(Object context, Class<?> resultCls, String refreshMethod) {
        this.context = context;
        this.resultCls = resultCls;
        this.refreshMethod = refreshMethod;
    }


    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }

    public void onSuccess(String string) {
        JSONObject jsonResult;
        try {
            jsonResult = new JSONObject(string);
            // getInt and getString throw when code or msg is missing, and that sends the reply
            // down the error path.
            opcode = jsonResult.getInt(OPCODE);
            mReason = jsonResult.getString(REASON);
            Log.d(TAG, "onSuccess: " + jsonResult.toString());
            switch (opcode) {
                case HTTP_SUCCESS:
                    JSONObject jsonObject = new JSONObject(jsonResult.toString());
                    Object result = JsonUtils.parserJSONObject(jsonObject, resultCls);
                    ReflectUtils.invokeMethod(context, refreshMethod, result, resultCls);
                    break;
                // failure codes that are still handed to the refresh method
                case 0:
                case 900:
                case 901:
                case 902:
                case 903:
                case 904:
                case 905:
                case 906:
                case 907:
                    // These codes reach the same refresh method as a success, parsed from the full
                    // reply. The receiver therefore has to tell them apart by the result's
                    // content.
                    Object result1 = JsonUtils.parserJSONObject(new JSONObject(jsonResult.toString()), resultCls);
                    ReflectUtils.invokeMethod(context, refreshMethod, result1, resultCls);
                    break;
                default:
                    // For example, code 500 with msg X reaches showErrorMessage(500, X) through
                    // the catch below.
                    throw new JSONException(jsonResult.getString(REASON));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "onSuccess() called with: string = [" + e.getMessage() + "]");
            ReflectUtils.invokeMethod(context, ERROR, opcode, e.getMessage(), new Class[]{Integer.class, String.class});
        }
    }

    @Override
    public void onError(Throwable throwable, boolean b) {
        Log.d(TAG, "onError() called with: throwable = [" + throwable.getMessage() + "], isOnCallback = [" + b + "]");
        // ConnectException extends SocketException, so it has to be checked first to get its own
        // message rather than the timeout one.
        if (throwable instanceof ConnectException) {
            ReflectUtils.invokeMethod(context, ERROR, 456, "与服务器请求失败，请重试", new Class[]{Integer.class, String.class});
            return;
        }
        if (throwable instanceof SocketTimeoutException || throwable instanceof SocketException) {
            ReflectUtils.invokeMethod(context, ERROR, 456, "连接超时，请稍后重试", new Class[]{Integer.class, String.class});
            return;
        }
        // Any other failure is reported as 444 with a network-unavailable message.
        ReflectUtils.invokeMethod(context, ERROR, 444, "网络连接不可用", new Class[]{Integer.class, String.class});
    }

    @Override
    public void onFinished() {

    }
}
