/*
 * Opens the user center as a player would, then checks its four tabs against data from
 * PlatformServer. CenterTestBase seeds the account "tom" after SdkTestBase has started the game.
 * openCenter logs in, waits for the floating button on the game window, clicks it, and builds
 * XNUserCenterActivity from the intent that click started. Tests then switch tabs through the tab
 * strip and read the page placed in fragment_container. Some tests change server data or the
 * static server URL and reopen or reload pages to see how the UI reacts.
 */
package com.quatatec.enter;

import static org.hamcrest.CoreMatchers.endsWith;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatatec.enter.Utils.AppSettings;
import com.quatatec.enter.Utils.MD5Utils;
import com.quatatec.enter.Utils.ResourceUtil;
import com.quatatec.enter.ativity.XNOrderListH5Activity;
import com.quatatec.enter.ativity.XNUserCenterActivity;
import com.quatatec.enter.ativity.fragment.*;
import com.quatatec.enter.bean.XNConstant;
import com.quatatec.enter.http.response.KefuInfoConfigResponse;
import com.quatatec.enter.http.response.ResponseCode;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;
import java.util.TreeMap;

import api.ApiCallback;
import api.ApiClient;
import stub.PlatformServer;

/** Logs "tom" in and opens the user center from the floating button, as a player would. */
abstract class CenterTestBase extends SdkTestBase {
    PlatformServer.Account me;
    ActivityController<XNUserCenterActivity> controller;
    XNUserCenterActivity center;

    @Before
    public void tom() {
        me = account("tom", "pass123", null);
    }

    /** Logs in, then opens the user center; returns the account tab's root. */
    View openCenter() {
        loginAs("tom", "pass123");
        return open();
    }

    /** Clicks the floating button and hosts the user center it starts. */
    View open() {
        // The button appears only after login handling has run, so this waits for it before
        // clicking.
        await(() -> floatButton() != null);
        floatButton().performClick();
        // Robolectric does not launch activities itself; getNextStartedActivity removes the intent
        // the click asked for, and setup drives the user center through creation and resume.
        controller = Robolectric.buildActivity(XNUserCenterActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        center = controller.get();
        return page();
    }

    /** The floating button on the game's window, or null. */
    View floatButton() {
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        // The button is recognised only as an ImageView in the last child position of the decor
        // view, so any other last child counts as no button.
        View last = decor.getChildAt(decor.getChildCount() - 1);
        return last instanceof ImageView ? last : null;
    }

    /** Root of the tab page shown now. */
    View page() {
        ViewGroup box = view(center.getWindow().getDecorView(), "fragment_container");
        // The fragment's view is attached after the transaction runs, so the loop waits until the
        // container has a child.
        await(() -> box.getChildCount() > 0);
        return box.getChildAt(0);
    }

    View tab(int i) {
        ((ViewGroup) view(center.getWindow().getDecorView(), "common_tab_layout")).getChildAt(i).performClick();
        return page();
    }

    /** Pauses and resumes the user center, so the shown tab reloads. */
    void resume() {
        controller.pause().resume();
    }

    /** Lets a second click through SafeClickListener. */
    static void later() {
        // Moves Robolectric's looper clock ahead by one second and runs tasks that fall due; no
        // real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static String text(View parent, String name) {
        return ((TextView) view(parent, name)).getText().toString();
    }
}

public class UserCenterTest extends CenterTestBase {

    @Test
    public void floatingButtonOpensTheFourTabs() {
        openCenter();
        ViewGroup tabs = view(center.getWindow().getDecorView(), "common_tab_layout");
        Class<?>[] pages = {UserAccountFragment.class, GiftBagFragment.class, CustomServiceFragment.class, TabMoreFragment.class};
        // Runs from the last tab down to the first; substring(2*i, 2*i+2) picks the i-th
        // two-character label, e.g. i=3 gives "更多" and i=0 gives "账号".
        for (int i = 3; i >= 0; i--) {
            assertEquals("账号礼包客服更多".substring(2 * i, 2 * i + 2), ((TextView) tabs.getChildAt(i)).getText());
            tab(i);
            assertTrue(pages[i].isInstance(center.getFragmentManager().findFragmentById(ResourceUtil.getId(center, "fragment_container"))));
        }
    }

    @Test
    public void giftTabLoadsTheSignedPageOrShowsTheFailure() {
        openCenter();
        View gift = tab(1);
        WebView web = view(gift, "webView");
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        TreeMap<String, String> p = new TreeMap<>();
        // The query is split into a TreeMap, so toString lists keys in alphabetical order and the
        // expected string can be fixed except for timeStamp, which is read back from the URL.
        for (String kv : url.substring(url.indexOf('?') + 1).split("&")) {
            p.put(kv.split("=")[0], kv.split("=")[1]);
        }
        // sign and version are removed before signing, so the signature covers only the remaining
        // five parameters plus appKey.
        String sign = p.remove("sign");
        assertEquals("1.0.0", p.remove("version"));
        assertEquals("{appId=10001, appName=演示游戏, sessionId=" + AppSettings.getSessionId(game) + ", timeStamp="
                + p.get("timeStamp") + ", userId=uuid-tom}", p.toString());
        p.put("appKey", "demo-app-key");
        // Recomputes the signature with the known app key and requires it to equal the sign the
        // page was loaded with.
        assertEquals(MD5Utils.sign(p), sign);

        String serverUrl = XNConstant.sServerUrl;
        // PlatformServer answers any unknown path with code 404, so with this prefix the gift
        // request fails; leaving and re-entering the tab forces a reload.
        XNConstant.sServerUrl = serverUrl + "/down";
        tab(0);
        tab(1);
        await(() -> view(gift, "load_fail").getVisibility() == View.VISIBLE);
        // The URL is static, so it is restored before the second reload and before later tests
        // run.
        XNConstant.sServerUrl = serverUrl;
        tab(0);
        tab(1);
        await(() -> view(gift, "load_fail").getVisibility() == View.GONE);
    }

    @Test
    public void serviceTabShowsTheHintAndOpensQq() {
        openCenter();
        View page = tab(2);
        assertTrue(text(page, "user_name").contains("tom"));
        TextView hint = view(page, "kefu_tv");
        // The hint is filled only after /config/kefu answers, so this waits for text.
        await(() -> hint.length() > 0);
        Spanned s = (Spanned) hint.getText();
        ClickableSpan[] spans = s.getSpans(0, s.length(), ClickableSpan.class);
        // The first span is the contact link, built from the QQ_Group entry; the second is the
        // email address.
        assertEquals("联系客服", s.subSequence(s.getSpanStart(spans[0]), s.getSpanEnd(spans[0])).toString());
        assertEquals("kefu@game.example", s.subSequence(s.getSpanStart(spans[1]), s.getSpanEnd(spans[1])).toString());
        spans[0].onClick(hint);
        // %3D is the URL-encoded '=', so the link ends with k=groupkey123 from the group's
        // extField.
        assertThat(qq(), endsWith("k%3Dgroupkey123"));
        click(page, "tv_qq_kf");
        assertThat(qq(), endsWith("k%3Dgroupkey123"));
        spans[1].onClick(hint);
        ClipboardManager clip = (ClipboardManager) center.getSystemService(ClipboardManager.class);
        // The email span copies its address to the clipboard rather than starting an activity.
        assertEquals("kefu@game.example", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // With the group entry gone, the QQ button falls back to the plain QQ entry, whose account
        // is 800800800.
        server.kefu.removeIf(k -> k.get("type").equals("QQ_Group"));
        // Reopening is needed because kefu data is read when the page loads; the earlier login
        // session is still valid, so no second login is done.
        open();
        View again = tab(2);
        await(() -> text(again, "kefu_tv").length() > 0);
        click(again, "tv_qq_kf");
        assertThat(qq(), endsWith("uin=800800800"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void dataThatFailsToParseIsAFailure() {
        ((List<Object>) (List<?>) server.kefu).add("not an item");
        // A one-element array serves as a holder that the anonymous callback can write to, and
        // await polls it.
        String[] got = new String[1];
        ApiClient.getKefuInfoConfig(game, new ApiCallback<KefuInfoConfigResponse>() {
            @Override
            public void onSuccess(Context context, KefuInfoConfigResponse result) {
                got[0] = "success";
            }

            @Override
            public void onFailure(Context context, String code, String desc) {
                got[0] = code;
            }
        });
        await(() -> got[0] != null);
        // A body that fails to parse reaches onFailure with the UN_KNOWN code, not onSuccess.
        assertEquals(ResponseCode.UN_KNOWN.code, got[0]);
    }

    @Test
    public void moreTabLoadsTheConfiguredPage() {
        openCenter();
        // Expects the URL of config A0003 that the server sends at init.
        assertEquals(server.url() + "/h5/more", shadowOf((WebView) view(tab(3), "webView")).getLastLoadedUrl());
    }

    @Test
    public void orderAndVipLinksOpenTheirPages() {
        View account = openCenter();
        // Each row gives the view name, the path, and the page title that configs A0001 and A0002
        // carry.
        for (String[] link : new String[][] {{"look_order", "/h5/orders", "我的订单"}, {"goto_up", "/h5/vip", "会员升级"}}) {
            assertEquals(View.VISIBLE, view(account, link[0]).getVisibility());
            click(account, link[0]);
            Intent intent = shadowOf(center).getNextStartedActivity();
            assertEquals(XNOrderListH5Activity.class.getName(), intent.getComponent().getClassName());
            // The intent is not started by Robolectric, so the H5 activity is built from it here
            // to read its title and loaded URL.
            View h5 = Robolectric.buildActivity(XNOrderListH5Activity.class, intent).setup().get().getWindow().getDecorView();
            assertEquals(link[2], text(h5, "web_title_tv"));
            assertEquals(server.url() + link[1], shadowOf((WebView) view(h5, "webView")).getLastLoadedUrl());
        }
    }

    @Test
    public void toggleAndCloseHideTheFloatingButton() {
        View account = openCenter();
        // Each click flips the button: the first removes it from the game window, the second puts
        // it back.
        click(account, "togBtn");
        assertNull(floatButton());
        click(account, "togBtn");
        assertNotNull(floatButton());

        click(account, "close_floview");
        // Choosing the negative button keeps both the floating button and the user center.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs anything the dialog's button posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(floatButton());
        assertFalse(center.isFinishing());
        click(account, "close_floview");
        // Choosing the positive button removes the floating button and finishes the user center.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(floatButton());
        assertTrue(center.isFinishing());
    }

    /** The address of the QQ page the user center asked for. */
    private String qq() {
        // Each call removes one started intent, so every click is checked against its own intent.
        return shadowOf(center).getNextStartedActivity().getDataString();
    }
}
