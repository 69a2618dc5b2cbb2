/*
 * Base for the Robolectric SDK tests. Before each test it starts and resets the backend, makes
 * PayTask answer unpaid, initialises UserPrefs and builds a host activity. After each test it
 * undoes JFSDK's float view, login state and lifecycle and clears DownloadManager's static
 * instance. The listener turns each callback it implements into a short string in events, which
 * tests wait on and assert against. Helpers put the SDK into the initialised or logged-in state
 * without the UI, start activities the SDK requested, and spin the main looper until a condition
 * holds.
 */
package com.zalbetro.sdk.juefengsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.zalbetro.sdk.juefengsdk.base.utils.ResourceUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.ToastUtils;
import com.zalbetro.sdk.juefengsdk.base.utils.UserPrefs;
import com.zalbetro.sdk.juefengsdk.data.download.DownloadManager;
import com.zalbetro.sdk.juefengsdk.interf.SDKEventListener;
import com.zalbetro.sdk.juefengsdk.services.bean.CreatOrderInfo;
import com.zalbetro.sdk.juefengsdk.services.bean.LoginErrorMsg;
import com.zalbetro.sdk.juefengsdk.services.bean.LogincallBack;
import com.zalbetro.sdk.juefengsdk.services.bean.PayFaildInfo;
import com.zalbetro.sdk.juefengsdk.services.bean.PaySuccessInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Shared set-up: the stand-in backend, a host activity playing the game, a listener recording
 * what the SDK reports, and the SDK's singletons put back to a fresh state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestSupport {

    protected BackendServer server;
    protected Activity host;
    /**
     * Copy-on-write, so iterating it (contains, the timeout message) never throws
     * ConcurrentModificationException while a callback appends.
     */
    protected final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Set by onLoginSuccess to the latest callback object, which may be null.
     */
    protected LogincallBack lastLogin;
    protected final SDKEventListener listener = new SDKEventListener() {
        public void onInitSuccess(String msg, boolean isAutoLogin) { events.add("initSuccess"); }
        public void onInitFaild(String msg) { events.add("initFailed:" + msg); }
        // A null callback is recorded as "loginSuccess:null" rather than throwing.
        public void onLoginSuccess(LogincallBack back) { lastLogin = back; events.add("loginSuccess:" + (back == null ? null : back.getUserId())); }
        public void onLoginFailed(LoginErrorMsg msg) { events.add("loginFailed:" + msg.getCode()); }
        public void onLogoutLogin() { events.add("logout"); }
        public void onGameSwitchAccount() { events.add("switchAccount"); }
        public void onExit(String msg) { events.add("exit"); }
        public void onCancleExit(String msg) { events.add("cancelExit"); }
        public void onPaySuccessCallback(PaySuccessInfo info) { events.add("paySuccess:" + info.getOrderId()); }
        public void onPayFaildCallback(PayFaildInfo info) { events.add("payFailed:" + info.getCode()); }
        public void onCreatedOrder(CreatOrderInfo info) { events.add("orderCreated:" + info.getOrderId()); }
    };

    @Before
    public void setUpSdk() {
        server = BackendServer.start();
        server.reset();
        // Every test starts with Alipay answering unpaid; tests that need success call
        // answerPaid(true).
        PayTask.answerPaid(false);
        UserPrefs.init(RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Toasts are shown through the host activity; latestToast reads them back from
        // ShadowToast.
        ToastUtils.setAppContext(host);
    }

    @After
    public void tearDownSdk() {
        // JFSDK itself is not replaced, so each piece of its state a test may change is undone
        // through its own methods.
        JFSDK sdk = JFSDK.getInstance();
        sdk.removeFloatView();
        sdk.setLoginState(false);
        sdk.onPause(host);
        sdk.onDestroy(host);
        forgetSingleton(DownloadManager.class);
    }

    /** The SDK's singletons outlive a test in Robolectric's shared class loader. */
    private static void forgetSingleton(Class<?> cls) {
        try {
            // A class without a static field named instance fails teardown with an AssertionError.
            Field instance = cls.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** JFSDK.init as the game calls it, with the init already answered (InitTest covers init itself). */
    protected void initialised() {
        JFSDK.getInstance().init(host, listener);
        // init starts an activity; taking its intent here keeps it out of later startNext and
        // getNextStartedActivity checks, and setInitState(true) marks init done without running
        // that activity.
        shadowOf(host).getNextStartedActivity();
        JFSDK.getInstance().setInitState(true);
    }

    /** Initialised and logged in as a new account of the stand-in backend. */
    protected BackendServer.Account loggedIn() {
        initialised();
        BackendServer.Account account = server.addAccount("player_one", "secret12");
        // The token is fixed so tests can match it in URLs, e.g. token=token-player_one on the
        // welfare page; age 20 passes the adult check.
        account.token = "token-player_one";
        UserPrefs.setSession(account.token);
        UserPrefs.setUserAccount(account.userName);
        UserPrefs.setAge(20);
        JFSDK.getInstance().setLoginState(true);
        return account;
    }

    /** Starts the activity that the SDK asked for last, as Android would. */
    protected <T extends Activity> ActivityController<T> startNext(Activity from, Class<T> cls) {
        // Consumes the next started intent and fails if it is missing or names another class;
        // setup() brings the activity to a resumed, visible state.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + cls.getSimpleName() + " but was " + intent,
                intent != null && cls.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** Runs the main looper until the condition holds (network replies arrive there). */
    protected void waitFor(String what, BooleanSupplier condition) {
        // Deadline is 15 s of wall-clock time; each round idles the main looper to run posted
        // work, then sleeps 20 ms so background network work can progress. A timeout fails with
        // the events seen so far.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; events " + events);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more idle after success runs anything queued behind the reply that met the
        // condition.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void waitForEvent(String event) {
        waitFor(event, () -> events.contains(event));
    }

    protected void waitForRequest(String path, int count) {
        // Compares with >=, so earlier requests to the same path count; pass the running total,
        // e.g. 2 for a second login.
        waitFor(path, () -> server.count(path) >= count);
    }

    protected void advance(long millis) {
        // Moves the paused looper's clock forward and runs tasks due within that span, e.g. the
        // 2000 ms switch-flag login or the 8 s commit delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The float view's windows (the icon and the item bar below it). */
    protected static List<View> floatWindows() {
        // Idles first so pending window additions are done, then reads WindowManagerGlobal's
        // private mViews root list by reflection and keeps the roots that contain jf_sdk_iv_float.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> windows = new java.util.ArrayList<>();
            for (Object root : (List<?>) views.get(WindowManagerGlobal.getInstance())) {
                if (view((View) root, "jf_sdk_iv_float") != null) {
                    windows.add((View) root);
                }
            }
            return windows;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The float view's icon when it is on screen, else null. */
    protected static View floatIcon() {
        // Returns the icon from the first visible window holding it; hidden float windows count as
        // absent.
        for (View window : floatWindows()) {
            if (window.getVisibility() == View.VISIBLE) {
                return view(window, "jf_sdk_iv_float");
            }
        }
        return null;
    }

    protected static void type(Dialog dialog, String id, String text) {
        ((EditText) view(dialog, id)).setText(text);
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Looks up the id by resource name through ResourceUtils against the dialog's context; the
     * generic return type lets callers assign without a cast.
     */
    protected static <V extends View> V view(Dialog dialog, String id) {
        return dialog.findViewById(ResourceUtils.getId(dialog.getContext(), id));
    }

    protected static <V extends View> V view(View parent, String id) {
        return parent.findViewById(ResourceUtils.getId(parent.getContext(), id));
    }

    protected static <V extends View> V view(Activity activity, String id) {
        return activity.findViewById(ResourceUtils.getId(activity, id));
    }
}
