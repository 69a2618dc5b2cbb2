package com.zalbetro.sdk.juefengsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.widget.ProgressBar;

import com.zalbetro.sdk.juefengsdk.ui.activity.InitdataActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

public class InitTest extends SdkTestSupport {

    @Test
    public void initOpensInitPageThatReportsSuccessAfterTwoSeconds() {
        JFSDK.getInstance().init(host, listener);
        ActivityController<InitdataActivity> init = startNext(host, InitdataActivity.class);
        assertNotNull(view(init.get(), "jfsdk_progress_bar_game_update") instanceof ProgressBar ? "" : null);

        long start = SystemClock.uptimeMillis();
        waitFor("init page closed", () -> {
            advance(100);
            return init.get().isFinishing();
        });
        assertTrue(SystemClock.uptimeMillis() - start >= 2000);
        assertEquals(BackendServer.DEFAULT_APP_KEY, server.lastParams("member/init/ntoken").get("appKey"));
        init.pause().stop();
        assertEquals("initSuccess", events.get(0));
    }
}
