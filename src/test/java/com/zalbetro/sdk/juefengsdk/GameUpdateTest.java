/*
 * Drives the update prompt the init page shows when the test server reports a new version.
 * updateDialog sets the server's update flags, runs init and keeps the launched InitdataActivity
 * controller in the init field, which the progress lookup and waitForInstall then read. network
 * sets the connection type the SDK sees, so on wifi the click downloads at once while on mobile
 * data it first shows a warning.
 */
package com.zalbetro.sdk.juefengsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.zalbetro.sdk.juefengsdk.ui.activity.InitdataActivity;
import com.zalbetro.sdk.juefengsdk.ui.widget.UpdateTipDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class GameUpdateTest extends SdkTestSupport {

    /**
     * Replaced on each updateDialog call, so it always holds the most recent init page.
     */
    private ActivityController<InitdataActivity> init;

    private Dialog updateDialog(boolean force) {
        server.setUpdate(true, force);
        JFSDK.getInstance().init(host, listener);
        init = startNext(host, InitdataActivity.class);
        waitFor("update dialog", () -> latestDialog() instanceof UpdateTipDialog);
        return latestDialog();
    }

    /**
     * Registers a connected network of the given ConnectivityManager type with the shadow service,
     * so the SDK's network checks see that type as active.
     */
    private static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void updateOnWifiDownloadsTheApkWithProgressAndInstallsIt() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Dialog dialog = updateDialog(false);
        // The progress text belongs to the init page, not to the dialog.
        TextView progress = view(init.get(), "sdk_current_progress");

        view(dialog, "sdk_update").performClick();
        // The install intent must open the APK through the SDK's content provider, and the update
        // button must turn into an install button once the file is complete.
        Intent install = waitForInstall();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.zalbetro.sdk.juefengsdk.provider", install.getData().getAuthority());
        assertEquals("安装", ((TextView) view(dialog, "sdk_update")).getText().toString());
        assertTrue(progress.getText().toString().startsWith("当前更新"));
        // The downloaded file in the app's external files dir must match the server bytes exactly.
        File apk = new File(org.xutils.x.app().getExternalFilesDir(null), "1001.apk");
        assertTrue(Arrays.equals(server.apkBytes(), Files.readAllBytes(apk.toPath())));
    }

    /**
     * getNextStartedActivity consumes each intent, so launches that are not ACTION_VIEW are
     * dropped while polling; the one-element array carries the match out of the lambda.
     */
    private Intent waitForInstall() {
        Intent[] started = new Intent[1];
        waitFor("install intent", () -> {
            Intent next = shadowOf(init.get()).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }

    @Test
    public void updateOnMobileNetworkShowsTheNetworkTip() {
        network(ConnectivityManager.TYPE_MOBILE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Dialog dialog = updateDialog(false);
        // On mobile data the click shows the network tip in place of the update text and sends no
        // download request.
        view(dialog, "sdk_update").performClick();
        assertEquals(View.VISIBLE, view(dialog, "sdk_net_state_tip").getVisibility());
        assertEquals(View.GONE, view(dialog, "sdk_game_update_tip").getVisibility());
        assertEquals(0, server.count("download/game.apk"));
    }

    @Test
    public void nextTimeClosesTheInitPageUnlessTheUpdateIsForced() {
        // A forced update hides "next time", and stopping the page without choosing leaves init
        // unreported.
        Dialog forced = updateDialog(true);
        assertEquals(View.GONE, view(forced, "sdk_next_update").getVisibility());
        init.pause().stop();
        assertFalse(events.contains("initSuccess"));

        Dialog optional = updateDialog(false);
        // An optional update can be deferred: the dialog closes and the page finishes after a
        // delay, so the wait advances the clock by 100 ms per poll.
        view(optional, "sdk_next_update").performClick();
        assertFalse(optional.isShowing());
        waitFor("init page closed", () -> {
            advance(100);
            return init.get().isFinishing();
        });
    }
}
