/*
 * Logs in through the real login dialog against the test server and checks how announcements
 * appear afterwards. The server is given announcement lists, and shownWith finds the newest
 * showing dialog that holds a given view, which is how image and HTML announcement dialogs are
 * told apart. The second test checks that ticking "don't show today" stops the next login from
 * fetching announcements.
 */
package com.zalbetro.sdk.juefengsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.zalbetro.sdk.juefengsdk.base.utils.UserPrefs;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnnouncementTest extends SdkTestSupport {

    /**
     * Counts login requests before the click so the wait needs a new one; lastIndexOf equal to the
     * last index means loginSuccess:u1 is the most recent event, not one left from an earlier
     * login.
     */
    private void login() {
        initialised();
        JFSDK.getInstance().doLogin(host);
        Dialog login = latestDialog();
        type(login, "sdk_et_user_account", "player_one");
        type(login, "sdk_et_login_password", "secret12");
        int logins = server.count("member/login/ntoken");
        view(login, "sdk_tv_login_commit").performClick();
        waitFor("login", () -> server.count("member/login/ntoken") > logins && UserPrefs.hasSession()
                && events.lastIndexOf("loginSuccess:u1") == events.size() - 1);
    }

    /**
     * Builds an image announcement whose picture is served by the test backend; the HTML
     * announcement in the first test has an empty atShowPic instead.
     */
    private static Map<String, Object> image(String title) {
        Map<String, Object> notice = new HashMap<>();
        notice.put("infoTitle", title);
        notice.put("atShowPic", backend.BackendServer.BASE + "img/notice.png");
        notice.put("pushType", "H5");
        notice.put("pushContent", "https://api.example/view/html/notice.html");
        return notice;
    }

    /**
     * Walks the shown dialogs from newest to oldest, so with several matches the topmost wins;
     * returns null when no showing dialog has that view.
     */
    private static Dialog shownWith(String viewId) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && view(shown.get(i), viewId) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    @Test
    public void loginShowsImageAndHtmlAnnouncementsOneAfterAnother() {
        server.addAccount("player_one", "secret12");
        server.setAnnouncements(Arrays.asList(image("first"), image("second"),
                Map.of("infoTitle", "停服公告", "infoContent", "&lt;p&gt;今晚维护&lt;/p&gt;", "atShowPic", "")));
        login();
        waitFor("announcements", () -> shownWith("gonggao_image") != null);
        Dialog html = shownWith("gonggao_content");
        assertEquals("停服公告", ((TextView) view(html, "gonggao_title")).getText().toString());

        Dialog first = shownWith("gonggao_image");
        // Closing the top image dialog must reveal the other one as a different dialog, so the
        // images are queued one after another rather than shown in one reused dialog.
        view(first, "close_gonggao").performClick();
        Dialog second = shownWith("gonggao_image");
        assertNotNull(second);
        assertTrue(first != second);
        view(second, "close_gonggao").performClick();
        assertEquals(null, shownWith("gonggao_image"));
    }

    @Test
    public void dontShowTodayIsRemembered() {
        server.addAccount("player_one", "secret12");
        login();
        waitFor("announcement", () -> shownWith("gonggao_content") != null);
        Dialog html = shownWith("gonggao_content");
        view(html, "jfsdk_today_tip").performClick();
        assertTrue(view(html, "sdk_agree_or_oppose_rules").isSelected());
        assertTrue(UserPrefs.isGongGaoTipShown());

        JFSDK.getInstance().onPause(host);
        UserPrefs.clearSession();
        events.clear();
        login();
        // Lets a full second of wall time pass so a late announcement request would be counted
        // before the assertions.
        long settle = System.currentTimeMillis() + 1000;
        waitFor("requests to settle", () -> System.currentTimeMillis() > settle);
        // Two logins but one announcement fetch: the remembered tip suppresses the fetch on the
        // second login.
        assertEquals(2, server.count("member/login/ntoken"));
        assertEquals(1, server.count("member/getGonggao"));
        assertFalse(UserPrefs.isGonggaoExpired());
    }
}
