/*
 * Exercises what happens after login: the heartbeat timer and its health tips, the float icon with
 * its item bar and docking, and exit, logout, switch account and the activity lifecycle hooks.
 * Most tests start from loggedIn and read SDK state through the events list, the floatIcon and
 * floatWindows helpers, the dialogs shown and the requests the test server received; field reads
 * private JFSDK fields by reflection to check that timers are released.
 */
package com.zalbetro.sdk.juefengsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.zalbetro.sdk.juefengsdk.base.utils.UserPrefs;
import com.zalbetro.sdk.juefengsdk.ui.activity.WebViewActivity;
import com.zalbetro.sdk.juefengsdk.ui.widget.ExitLoginDialog;
import com.zalbetro.sdk.juefengsdk.ui.widget.LoginDialog;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.TimerTask;

/** Heartbeat, float view, exit, logout, switch account and the lifecycle hooks. */
public class InGameTest extends SdkTestSupport {

    /**
     * getDeclaredField looks only at the runtime class itself, so the field must be declared
     * there, not inherited.
     */
    private static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /**
     * Remembers the top dialog so the wait needs a new one, sets the heartbeat reply code, and
     * stops the heartbeat once the tip is up so no further posts or tips follow.
     */
    private Dialog heartbeatTip(int code) {
        Dialog before = latestDialog();
        server.setHeartbeatReply(code, "请注意休息");
        JFSDK.getInstance().scheduleTimeout();
        waitFor("healthy tip", () -> latestDialog() != before);
        JFSDK.getInstance().outTimeout();
        return latestDialog();
    }

    @Test
    public void heartbeatPostsAtOnceUntilStopped() throws Exception {
        loggedIn();
        JFSDK.getInstance().scheduleTimeout();
        // The first heartbeat goes out without waiting a period, and it carries the session token.
        waitForRequest("member/heartbeat", 1);
        assertEquals("token-player_one", server.lastParams("member/heartbeat").get("token"));
        TimerTask task = (TimerTask) field(JFSDK.getInstance(), "timerTask");
        // The default heartbeat reply shows no dialog.
        assertNull(latestDialog());

        JFSDK.getInstance().outTimeout();
        assertNull(field(JFSDK.getInstance(), "timer"));
        // cancel returning false on the saved task shows outTimeout had already cancelled it,
        // besides clearing the timer.
        assertFalse(task.cancel());
    }

    @Test
    public void healthyTipHasConfirmOnlyFor904To907AndItsExitEndsTheGame() {
        loggedIn();
        // Code 905 lies in 904 to 907, so the tip offers confirm, which only closes the tip.
        Dialog tip = heartbeatTip(905);
        assertEquals(View.VISIBLE, view(tip, "tip_confirm").getVisibility());
        view(tip, "tip_confirm").performClick();
        assertFalse(tip.isShowing());

        // Code 901 has no confirm; exit reports exit and removes the float.
        Dialog hard = heartbeatTip(901);
        assertEquals(View.GONE, view(hard, "tip_confirm").getVisibility());
        JFSDK.getInstance().showFloatView(host);
        view(hard, "sdk_exit_game").performClick();
        assertEquals("exit", events.get(events.size() - 1));
        assertNull(floatIcon());
    }

    /**
     * Down time and event time are the same; the event is recycled after dispatch because
     * MotionEvent.obtain takes it from a pool.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void floatShowsForALoggedInUserAndItsTapOpensTheItemBarWhoseItemsOpenTheirPages() {
        initialised();
        JFSDK.getInstance().showFloatView(host);
        // Before login the float is not shown, even after init.
        assertNull(floatIcon());

        loggedIn();
        String[][] items = {{"jf_sdk_float_item_user_lay", "userCenter"}, {"jf_sdk_float_item_gift_lay", "giftCenter"},
                {"jf_sdk_float_item_server_lay", "serviceCenter"}};
        for (String[] item : items) {
            JFSDK.getInstance().showFloatView(host);
            // The item bar is the first float window and stays hidden until the icon is tapped.
            View bar = floatWindows().get(0);
            assertEquals(View.GONE, bar.getVisibility());
            View icon = floatIcon();
            // Down and up on the same spot count as a tap, not a drag, so the bar opens and
            // nothing is started yet.
            touch(icon, MotionEvent.ACTION_DOWN, 5, 5);
            touch(icon, MotionEvent.ACTION_UP, 5, 5);
            assertEquals(View.VISIBLE, bar.getVisibility());
            assertNull(shadowOf(host).getNextStartedActivity());
            // Lets 500 ms of scheduled work run before the item click.
            advance(500);
            view(bar, item[0]).performClick();
            Intent page = shadowOf(host).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            // Each item opens WebViewActivity with a URL containing its page name and removes the
            // float, so the loop shows the float again for every item.
            assertTrue(page.getStringExtra("URL").contains(item[1]));
            assertNull(floatIcon());
        }
    }

    @Test
    public void floatDocksToTheNearerSideAfterADrag() {
        loggedIn();
        JFSDK.getInstance().showFloatView(host);
        View icon = floatIcon();
        int width = host.getResources().getDisplayMetrics().widthPixels;
        touch(icon, MotionEvent.ACTION_DOWN, 5, 5);
        // Dragging to 20 px from the right edge docks the icon on the right with x 0 once 400 ms
        // of the snap have run.
        touch(icon, MotionEvent.ACTION_MOVE, width - 20, 5);
        touch(icon, MotionEvent.ACTION_UP, width - 20, 5);
        advance(400);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) icon.getRootView().getLayoutParams();
        assertEquals(Gravity.RIGHT, params.gravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(0, params.x);

        // A 25 px move from the docked spot keeps the icon on the right side.
        touch(icon, MotionEvent.ACTION_DOWN, 5, 5);
        touch(icon, MotionEvent.ACTION_MOVE, 30, 5);
        touch(icon, MotionEvent.ACTION_UP, 30, 5);
        advance(400);
        assertEquals(Gravity.RIGHT, params.gravity & Gravity.HORIZONTAL_GRAVITY_MASK);

        touch(icon, MotionEvent.ACTION_DOWN, 5, 5);
        touch(icon, MotionEvent.ACTION_MOVE, 30, 5);
        touch(icon, MotionEvent.ACTION_UP, 30, 5);
        // Removing the float mid-snap must leave no icon once the snap time has passed.
        JFSDK.getInstance().removeFloatView(); // while the snap still runs
        advance(400);
        assertNull(floatIcon());
    }

    @Test
    public void exitPostsLogoutRemovesTheFloatAndReportsExitOrCancel() {
        loggedIn();
        JFSDK.getInstance().showFloatView(host);
        JFSDK.getInstance().exitLogin(host);
        Dialog exit = latestDialog();
        assertTrue(exit instanceof ExitLoginDialog);
        // Cancel reports cancelExit and keeps the float.
        view(exit, "sdk_tvbutton_play_sometime").performClick();
        assertEquals("cancelExit", events.get(0));
        assertNotNull(floatIcon());

        JFSDK.getInstance().exitLogin(host);
        // Exit reports exit, removes the float and posts a logout with the session token.
        view(latestDialog(), "sdk_tvbutton_exit_game").performClick();
        assertEquals("exit", events.get(1));
        assertNull(floatIcon());
        waitForRequest("member/loginOut", 1);
        assertEquals("token-player_one", server.lastParams("member/loginOut").get("token"));
    }

    @Test
    public void logoutAndSwitchClearTheSessionAndTheFloatOnlyWithAListener() {
        loggedIn();
        JFSDK.getInstance().showFloatView(host);
        JFSDK.getInstance().logoutLogin(host);
        assertEquals("logout", events.get(0));
        assertFalse(UserPrefs.hasSession());
        assertNull(floatIcon());

        loggedIn();
        JFSDK.getInstance().showFloatView(host);
        JFSDK.getInstance().switchAccount(host);
        assertEquals("switchAccount", events.get(1));
        assertFalse(UserPrefs.hasSession());
        assertNull(floatIcon());

        // Re-init without a listener: logout and switch then do nothing, so the session set just
        // before survives.
        JFSDK.getInstance().init(host, null);
        UserPrefs.setSession("kept");
        JFSDK.getInstance().logoutLogin(host);
        JFSDK.getInstance().switchAccount(host);
        assertTrue(UserPrefs.hasSession());
    }

    @Test
    public void lifecycleHooksMoveTheFloatAndDestroyEndsTheSession() throws Exception {
        loggedIn();
        JFSDK.getInstance().onResume(host);
        assertNotNull(floatIcon());
        // onStop removes the float, and onResume shows it again while the user is logged in.
        JFSDK.getInstance().onStop(host);
        assertNull(floatIcon());
        JFSDK.getInstance().onResume(host);
        assertNotNull(floatIcon());

        JFSDK.getInstance().doLogin(host);
        Dialog first = latestDialog();
        first.dismiss();
        // After onPause a new doLogin builds a fresh LoginDialog rather than reusing the dismissed
        // one.
        JFSDK.getInstance().onPause(host);
        JFSDK.getInstance().doLogin(host);
        assertTrue(latestDialog() instanceof LoginDialog && latestDialog() != first);

        JFSDK.getInstance().scheduleTimeout();
        // onDestroy clears the session and the heartbeat timer and undoes init, so doLogin answers
        // with the please-initialise toast.
        JFSDK.getInstance().onDestroy(host);
        assertFalse(UserPrefs.hasSession());
        assertNull(field(JFSDK.getInstance(), "timer"));
        JFSDK.getInstance().doLogin(host);
        assertEquals("请先初始化", latestToast());
    }
}
