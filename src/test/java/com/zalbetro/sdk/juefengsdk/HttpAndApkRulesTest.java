/*
 * Checks the HTTP layer and the APK readers directly. HttpResponseHandler is given a Receiver and
 * a method name, and routes each reply by its code either to that method or to showErrorMessage,
 * which the receiver records as strings. The request test reads back what the test server
 * received, the APK tests point a wrapped context at files built by TestApks, and the download
 * test runs a DownloadTask on the test thread against the server's APK.
 */
package com.zalbetro.sdk.juefengsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.zalbetro.sdk.juefengsdk.base.utils.ApkUtils;
import com.google.gson.reflect.TypeToken;
import com.zalbetro.sdk.juefengsdk.base.utils.HttpServiceFactory;
import com.zalbetro.sdk.juefengsdk.base.utils.JsonUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.SystemUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.UserPrefs;
import com.zalbetro.sdk.juefengsdk.data.download.DownloadManager;
import com.zalbetro.sdk.juefengsdk.services.bean.DownloadInfo;
import com.zalbetro.sdk.juefengsdk.services.bean.LoginBean;
import com.zalbetro.sdk.juefengsdk.services.http.HttpResponseHandler;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class HttpAndApkRulesTest extends SdkTestSupport {

    /** Receives replies the way the SDK's dialogs do: private methods found by name. */
    static class Receiver {
        /**
         * A copy-on-write list, so the test thread can poll it while a reply is appended from the
         * request's callback.
         */
        final List<String> calls = new CopyOnWriteArrayList<>();

        private void refresh(LoginBean bean) {
            calls.add("refresh:" + bean.getCode());
        }

        /**
         * Delegates to refresh, so it is recorded under the same refresh prefix.
         */
        private void refreshLogin(LoginBean bean) {
            refresh(bean);
        }

        private void showErrorMessage(Integer code, String msg) {
            calls.add("error:" + code + ":" + msg);
        }
    }

    /**
     * Builds a handler naming "refresh" as the success method, feeds it the raw reply text and
     * returns the first recorded call.
     */
    private static String route(String reply) {
        Receiver receiver = new Receiver();
        new HttpResponseHandler(receiver, LoginBean.class, "refresh").onSuccess(reply);
        return receiver.calls.get(0);
    }

    /**
     * Passes the throwable to onError with false as its second argument and returns the resulting
     * recorded call.
     */
    private static String routeError(Throwable error) {
        Receiver receiver = new Receiver();
        new HttpResponseHandler(receiver, LoginBean.class, "refresh").onError(error, false);
        return receiver.calls.get(0);
    }

    @Test
    public void repliesGoToTheRefreshMethodOrToShowErrorMessageByCode() throws Exception {
        assertEquals("refresh:1", route("{\"code\":1,\"msg\":\"ok\"}"));
        assertEquals("refresh:0", route("{\"code\":0,\"msg\":\"no\"}"));
        // Codes 1, 0 and 905 all reach refresh; code 3 goes to showErrorMessage with the server's
        // own message, and a reply that is not JSON is reported with code 0.
        assertEquals("refresh:905", route("{\"code\":905,\"msg\":\"tired\"}"));
        assertEquals("error:3:登录已失效", route("{\"code\":3,\"msg\":\"登录已失效\"}"));
        assertTrue(route("<html>").startsWith("error:0:"));
        // Connection failures and timeouts both use code 456 with different messages; any other
        // IOException, such as one carrying an HTTP status, becomes 444.
        assertEquals("error:456:与服务器请求失败，请重试", routeError(new ConnectException()));
        assertEquals("error:456:连接超时，请稍后重试", routeError(new SocketTimeoutException()));
        assertEquals("error:444:网络连接不可用", routeError(new IOException("HTTP 503")));
        // JsonUtils builds a typed list from a JSONArray using the Gson type token; code arrives
        // as the string "1".
        List<LoginBean> list = JsonUtils.parserJSONArray(new JSONArray("[{\"code\":1,\"msg\":\"ok\"}]"), new TypeToken<List<LoginBean>>() {}.getType());
        assertEquals("1", list.get(0).getCode());
    }

    @Test
    public void requestPostsEachNameWithItsValueAndTheDeviceFieldsSigned() {
        Receiver receiver = new Receiver();
        // The positional arguments map to appInfo, username, pwd, timestamp and from; the space, &
        // and = in the values must reach the server unchanged, so they are encoded in the posted
        // body.
        HttpServiceFactory.createHttpService().login(receiver, "member/login/ntoken", "chan 1", "player_one", "p&ss=word", "1700000000000", "5");
        waitFor("login reply", () -> !receiver.calls.isEmpty());

        assertEquals("refresh:0", receiver.calls.get(0));
        Map<String, String> posted = server.lastParams("member/login/ntoken");
        assertEquals("chan 1", posted.get("appInfo"));
        assertEquals("player_one", posted.get("username"));
        assertEquals("p&ss=word", posted.get("pwd"));
        assertEquals("1700000000000", posted.get("timestamp"));
        assertEquals("5", posted.get("from"));
        // The device field joins brand, model and Android release with underscores.
        assertEquals(Build.BRAND + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE, posted.get("device"));
        for (String field : new String[]{"jfuuid", "androidId", "macAddress", "serialNumber", "imei", "iccid_code"}) {
            assertTrue(field, posted.containsKey(field));
        }
        assertFalse(posted.get("jfuuid").isEmpty());

        HttpServiceFactory.createHttpService().completeOrderPtb(receiver, "finance/completeOrderPtb", "t", "JF1", "6", "6.0", "pw", "1700000000001");
        waitForRequest("finance/completeOrderPtb", 1);
        assertEquals("1700000000001", server.lastParams("finance/completeOrderPtb").get("timestamp"));
        // A later request sends the same jfuuid, so the id is kept and reused across requests.
        assertEquals(posted.get("jfuuid"), server.lastParams("finance/completeOrderPtb").get("jfuuid"));
    }

    /** A context whose installed APK is the given file. */
    private static Context installedAs(File apk) {
        // Copies the real ApplicationInfo so only the wrapper sees the new sourceDir;
        // getPackageCodePath is overridden too so either lookup leads to the given file.
        ApplicationInfo info = new ApplicationInfo(RuntimeEnvironment.getApplication().getApplicationInfo());
        info.sourceDir = apk.getPath();
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public ApplicationInfo getApplicationInfo() {
                return info;
            }

            @Override
            public String getPackageCodePath() {
                return apk.getPath();
            }
        };
    }

    @Test
    public void apkCommentIsTheTextBeforeItsTwoByteLength() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // The third TestApks argument is written as the ZIP comment, and readApkComment must
        // return it as written.
        assertEquals("chan_comment", ApkUtils.readApkComment(installedAs(TestApks.write(new File(dir, "c.apk"), null, "chan_comment", null))));
    }

    @Test
    public void sdkInfoEntryWinsOverTheCommentUnlessItIsEmpty() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // The trailing newline in the entry is dropped, and the entry wins over the comment.
        SystemUtils.readSdkInfoFromApk(installedAs(TestApks.write(new File(dir, "a.apk"), "chan_entry\n", "chan_comment", null)));
        assertEquals("chan_entry", UserPrefs.getChannelId(host));

        // An empty entry falls back to the comment; with neither, as below, the channel stored
        // earlier stays.
        SystemUtils.readSdkInfoFromApk(installedAs(TestApks.write(new File(dir, "b.apk"), "", "chan_comment", null)));
        assertEquals("chan_comment", UserPrefs.getChannelId(host));

        UserPrefs.setChannelId("kept");
        SystemUtils.readSdkInfoFromApk(installedAs(TestApks.write(new File(dir, "d.apk"), null, null, null)));
        assertEquals("kept", UserPrefs.getChannelId(host));
    }

    /**
     * Builds the record a DownloadTask reads: an id, the URL, the target path and the expected
     * size as text.
     */
    private static DownloadInfo apkDownload(File file, String url, int size) {
        DownloadInfo info = new DownloadInfo();
        info.id = "1001";
        info.downloadUrl = url;
        info.filePath = file.getPath();
        info.size = String.valueOf(size);
        return info;
    }

    @Test
    public void downloadResumesFromAPartialFileAndFailsCleanly() throws Exception {
        byte[] apk = server.apkBytes();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "update.apk");
        // Writes the first 5000 bytes and sets currentPosition to match, so a resuming task has to
        // fetch only the rest.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(apk, 0, 5000);
        }
        DownloadInfo info = apkDownload(file, backend.BackendServer.BASE + "download/game.apk", apk.length);
        info.currentPosition = 5000;
        // run is called directly, so the download finishes on this thread before the assertions;
        // state 4 goes with the full, byte-identical file.
        DownloadManager.getInstance().new DownloadTask(info).run();
        assertEquals(4, info.currentState);
        assertTrue(Arrays.equals(apk, Files.readAllBytes(file.toPath())));

        // With the download route failing, the task ends in state 5 and deletes the partial file.
        server.setUnavailable("download/game.apk");
        DownloadInfo failing = apkDownload(file, backend.BackendServer.BASE + "download/game.apk", apk.length);
        DownloadManager.getInstance().new DownloadTask(failing).run();
        assertEquals(5, failing.currentState);
        assertFalse(file.exists());
    }
}
