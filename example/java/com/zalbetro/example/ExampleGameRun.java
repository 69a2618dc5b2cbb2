package com.zalbetro.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zalbetro.sdk.juefengsdk.ui.activity.InitdataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.BackendServer;

/**
 * Starts the example game on Robolectric's phone against the stand-in backend and plays the
 * part of Android: it opens the pages the SDK asks for and lets time pass.
 * Run with: mvn -B -q test -Dtest=ExampleGameRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {

    @Test
    public void run() throws InterruptedException {
        BackendServer.start();
        ActivityController<ExampleGameActivity> game = Robolectric.buildActivity(ExampleGameActivity.class).setup();
        Intent initPage = shadowOf(game.get()).getNextStartedActivity();
        System.out.println("[run] the SDK opens " + initPage.getComponent().getShortClassName());
        ActivityController<InitdataActivity> init = Robolectric.buildActivity(InitdataActivity.class, initPage).setup();
        for (int i = 0; i < 500 && !init.get().isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        init.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("[run] dialog on screen: " + ShadowDialog.getLatestDialog().getClass().getSimpleName());
    }
}
