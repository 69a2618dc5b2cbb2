/*
 * Runs init end to end: JFSDK.init launches InitdataActivity from the host, which posts to
 * member/init/ntoken and closes itself, and the listener's reports are read from events. startInit
 * and waitUntilClosed are the shared steps. The tests cover success, a repeat from a new activity,
 * a server refusal, a network failure and where the channel id sent as appInfo comes from.
 */
package com.zalbetro.sdk.juefengsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.widget.ProgressBar;

import com.zalbetro.sdk.juefengsdk.ui.activity.InitdataActivity;
import com.zalbetro.sdk.juefengsdk.ui.widget.LoginDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import backend.BackendServer;

public class InitTest extends SdkTestSupport {

    /**
     * startNext picks up the activity the init call launched from host.
     */
    private ActivityController<InitdataActivity> startInit() {
        JFSDK.getInstance().init(host, listener);
        return startNext(host, InitdataActivity.class);
    }

    private void waitUntilClosed(ActivityController<InitdataActivity> init) {
        // The page closes after a delay, so each poll moves the clock on by 100 ms until it
        // finishes.
        waitFor("init page closed", () -> {
            advance(100);
            return init.get().isFinishing();
        });
    }

    @Test
    public void initOpensInitPageThatReportsSuccessAfterTwoSecondsThenAllowsLogin() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof JfApplication);
        assertTrue(org.xutils.x.app() instanceof JfApplication);
        ActivityController<InitdataActivity> init = startInit();
        assertTrue(view(init.get(), "jfsdk_progress_bar_game_update") instanceof ProgressBar);

        long start = SystemClock.uptimeMillis();
        waitUntilClosed(init);
        // At least two seconds of uptime pass before the page closes, and the request carries the
        // default app key.
        assertTrue(SystemClock.uptimeMillis() - start >= 2000);
        assertEquals(BackendServer.DEFAULT_APP_KEY, server.lastParams("member/init/ntoken").get("appKey"));
        init.pause().stop();
        // Restarting and resuming the finished page must not report success again: events still
        // holds one initSuccess.
        init.restart().resume().pause().stop();
        assertEquals(java.util.List.of("initSuccess"), events);
        // A successful init also stores loginOpenRealNamePage as true in the jfsdk_user
        // preferences.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("jfsdk_user", 0).getBoolean("loginOpenRealNamePage", false));

        JFSDK.getInstance().doLogin(host);
        assertTrue(latestDialog() instanceof LoginDialog && latestDialog().isShowing());
    }

    @Test
    public void aSecondInitFromAnotherActivityIsHeardAgain() {
        ActivityController<InitdataActivity> first = startInit();
        waitUntilClosed(first);
        first.pause().stop();

        // A new host activity gets its own init, which must report success again.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityController<InitdataActivity> second = startInit();
        waitUntilClosed(second);
        second.pause().stop();
        assertEquals(java.util.List.of("initSuccess", "initSuccess"), events);
    }

    @Test
    public void errorReplyReportsInitFailure() {
        // The server's key differs, so it refuses and the failure event carries the server's
        // message.
        server.setAppKey("another-key");
        startInit();
        waitForEvent("initFailed:appKey无效");
    }

    @Test
    public void networkErrorShowsTheNoNetworkDialog() {
        server.setUnavailable("member/init/ntoken");
        startInit();
        // With the init route failing, one failure event is reported and a dialog offering exit
        // stays shown.
        waitFor("init failure", () -> events.size() == 1);
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(view(dialog, "sdk_tvbutton_exit_game").isShown());
    }

    @Test
    public void channelComesFromTheSigningBlockFirstThenTheSdkInfoEntry() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File plain = TestApks.write(new File(dir, "plain.apk"), "chan_entry", null, null);
        // sourceDir is changed on host's ApplicationInfo so the SDK reads channel data from the
        // test APK; with only an sdk info entry, that entry becomes appInfo.
        host.getApplicationInfo().sourceDir = plain.getPath();
        startInit();
        waitForRequest("member/init/ntoken", 1);
        assertEquals("chan_entry", server.lastParams("member/init/ntoken").get("appInfo"));

        // Adding a signing-block channel makes it win over the entry.
        File signed = TestApks.write(new File(dir, "signed.apk"), "chan_entry", null, "chan_v2");
        host.getApplicationInfo().sourceDir = signed.getPath();
        startInit();
        waitForRequest("member/init/ntoken", 2);
        assertEquals("chan_v2", server.lastParams("member/init/ntoken").get("appInfo"));
    }
}
