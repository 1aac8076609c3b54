/*
 * Covers the login choice dialog and its three routes (one-key registration, account login and
 * registration, phone login), plus automatic login. Its static helpers, which FindPasswordTest
 * also imports, read text and errors by view name, wait for dialogs, and press to click again
 * after moving the clock forward. Each success is proven by the line the game's listener records
 * and by what the server and the local providers then hold.
 */
package com.quatatec.enter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatatec.enter.Utils.*;
import com.quatatec.enter.ativity.XNUserCenterActivity;
import com.quatatec.enter.ativity.dialog.*;
import com.quatatec.enter.provider.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

public class LoginTest extends SdkTestBase {

    static String text(View p, String n) {
        return ((TextView) view(p, n)).getText().toString();
    }

    static String error(View p, String n) {
        // String.valueOf turns a missing error into the text null.
        return String.valueOf(((TextView) view(p, n)).getError());
    }

    /** Clicks again past SafeClickListener's 800 ms filter. */
    static void press(View p, String n) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        click(p, n);
    }

    static <T extends Dialog> T shown(Class<T> c) {
        // Waits until a dialog of that class is both in the shown list and still showing, then
        // lets showing pick it.
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> c.isInstance(d) && d.isShowing()));
        return showing(c);
    }

    /** The login tab of the showing AccountLoginRegisterDialog. */
    static View loginTab() {
        View v = view(root(shown(AccountLoginRegisterDialog.class)), "account_login_view");
        // isShown is false when the view or any ancestor is hidden, so this fails when the
        // register tab is the one displayed.
        assertTrue(v.isShown());
        return v;
    }

    /** Account login from the login choice: its login tab. */
    static View accountLogin() {
        click(root(showing(ChooseLoginTypeDialog.class)), "custom_account_login_ly");
        return loginTab();
    }

    @Test
    public void loginShowsTheThreeChoices() {
        View v = root(showing(ChooseLoginTypeDialog.class));
        String s = "";
        // Concatenates the first child's text of each option, in this order.
        for (String id : List.of("one_key_register_ly", "phone_login_ly", "custom_account_login_ly")) {
            s += ((TextView) ((ViewGroup) view(v, id)).getChildAt(0)).getText();
        }
        assertEquals("一键注册手机号登录账号登录", s);
    }

    @Test
    public void oneKeyRegistrationLogsTheNewAccountIn() {
        click(root(showing(ChooseLoginTypeDialog.class)), "one_key_register_ly");
        View reg = view(root(shown(AccountLoginRegisterDialog.class)), "account_register_view");
        assertTrue(reg.isShown());
        String name = text(reg, "account_edit");
        // The proposed name is xn followed by eight digits.
        assertTrue(name, name.matches("xn\\d{8}"));
        // Orders saved under the new name before registration are loaded into OrderProvider once
        // the login succeeds.
        SpUtil.putString(game, "sp_key_orders_" + name, "{\"T1\":6}");
        type(reg, "pwd_edit", "secret1");
        click(reg, "register_btn");
        await(() -> received("login "));
        // The server keeps the MD5Utils.encode32 form, and UserProvider keeps the plain password.
        assertEquals(MD5Utils.encode32("secret1"), server.accounts.get(name).password);
        assertEquals("secret1", UserProvider.getInstance().queryByUserName(name).password);
        assertEquals(name, AppSettings.getUserName(game));
        assertTrue(AppSettings.isLoggedIn(game));
        // Exactly one login line is recorded, carrying the server's uuid and the stored session.
        assertEquals(List.of("login " + server.accounts.get(name).uuid + " " + AppSettings.getSessionId(game)),
                GameActivity.received);
        assertTrue(OrderProvider.getInstance().orders.containsKey("T1"));
        WelcomeUserDialog w = showing(WelcomeUserDialog.class);
        assertEquals("欢迎回来，" + name, text(root(w), "welcome_tips_tv"));
        await(() -> !w.isShowing() && server.events.stream().anyMatch(e -> "login".equals(e.get("event"))));
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        // After the welcome dialog closes, the last view added to the decor opens
        // XNUserCenterActivity.
        decor.getChildAt(decor.getChildCount() - 1).performClick();
        assertEquals(XNUserCenterActivity.class.getName(),
                shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void accountRegistrationChecksPasswordAndTakenName() {
        account("taken", "secret1", null);
        View root = accountLogin().getRootView();
        ((ViewGroup) view(root, "common_tab_layout")).getChildAt(0).performClick();
        View reg = view(root, "account_register_view");
        type(reg, "account_edit", "bad");
        for (String pwd : List.of("12345", "123456789012345678901", "密码1234")) {
            type(reg, "pwd_edit", pwd);
            // The rules match password reset: 5 characters, 21 characters and Chinese characters
            // all fail.
            press(reg, "register_btn");
            assertEquals("密码需为6~20位字符组合", error(reg, "pwd_edit"));
        }
        type(reg, "account_edit", "taken");
        type(reg, "pwd_edit", "123456");
        press(reg, "register_btn");
        awaitToast("该账号已被注册");
        // A taken name ends in a toast, and the game gets no login line.
        assertTrue(GameActivity.received.isEmpty());
        type(reg, "account_edit", "newbie");
        press(reg, "register_btn");
        await(() -> received("login "));
        assertEquals(MD5Utils.encode32("123456"), server.accounts.get("newbie").password);
        // bad never reached the server, because each attempt with it failed the password check
        // first.
        assertFalse(server.accounts.containsKey("bad"));
    }

    @Test
    public void accountLoginRefusesAWrongPassword() {
        account("ann", "right1", null);
        // A session saved beforehand does not count as logged in after the refused login.
        AppSettings.saveSession("old", "s0");
        View v = accountLogin();
        type(v, "account_edit", "ann");
        type(v, "pwd_edit", "wrong1");
        click(v, "login_btn");
        awaitToast("账号或密码错误");
        assertFalse(AppSettings.isLoggedIn(game));
        type(v, "pwd_edit", "right1");
        press(v, "login_btn");
        await(() -> received("login uuid-ann "));
    }

    @Test
    public void phoneLoginChecksPhoneAndCode() {
        click(root(showing(ChooseLoginTypeDialog.class)), "phone_login_ly");
        View v = root(showing(PhoneLoginDialog.class));
        type(v, "phone_unm_edit", "12000000000");
        click(v, "count_down_tv");
        // 12000000000 fails the phone format check both when asking for a code and on submit. An
        // empty code is caught separately.
        awaitToast("手机号格式不正确");
        type(v, "phone_unm_edit", "13800000000");
        click(v, "to_sure_sb");
        awaitToast("验证码不能为空");
        type(v, "phone_unm_edit", "12000000000");
        type(v, "phone_code_edit", "123456");
        press(v, "to_sure_sb");
        awaitToast("手机号格式不正确");
        type(v, "phone_unm_edit", "13800000000");
        click(v, "count_down_tv");
        await(() -> server.smsCode("13800000000") != null);
        // Once the code is sent, the button counts down from 60s and stays disabled.
        assertEquals("60s", text(v, "count_down_tv"));
        assertFalse(view(v, "count_down_tv").isEnabled());
        type(v, "phone_code_edit", server.smsCode("13800000000"));
        press(v, "to_sure_sb");
        // Phone login creates a server account keyed by the phone number.
        await(() -> received("login " + server.accounts.get("13800000000").uuid + " "));
    }

    @Test
    public void autoLoginUsesTheKeptAccount() {
        showing(ChooseLoginTypeDialog.class).dismiss();
        XNSDK.getInstance().login(true);
        // With no kept account, login(true) falls back to the choice dialog.
        showing(ChooseLoginTypeDialog.class);
        account("ann", "right1", null);
        loginAs("ann", "right1");
        AppSettings.clearUserSession(game);
        GameActivity.received.clear();
        ShadowDialog.getShownDialogs().forEach(Dialog::dismiss);
        XNSDK.getInstance().login(true);
        await(() -> received("login uuid-ann "));
        // Automatic login shows no dialog except the welcome one.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && !(d instanceof WelcomeUserDialog)));
        // A password changed on the server makes the kept login fail, so the choice dialog returns
        // and the user stays logged out.
        server.accounts.get("ann").password = "changed";
        XNSDK.getInstance().login(true);
        shown(ChooseLoginTypeDialog.class);
        assertFalse(AppSettings.isLoggedIn(game));
    }

    @Test
    public void tabsSwitchViewsAndPhoneLinkOpensPhoneLogin() {
        View login = accountLogin();
        ViewGroup tabs = view(login.getRootView(), "common_tab_layout");
        View reg = view(login.getRootView(), "account_register_view");
        // Child 0 shows the register view and child 1 the login view, never both at once.
        tabs.getChildAt(0).performClick();
        assertTrue(reg.isShown() && !login.isShown());
        tabs.getChildAt(1).performClick();
        assertTrue(login.isShown() && !reg.isShown());
        click(login, "phone_login_tv");
        showing(PhoneLoginDialog.class);
        assertFalse(login.isShown());
    }
}
