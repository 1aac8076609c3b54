/*
 * Drives the user center panel through CenterTestBase: account details, phone binding, real-name
 * checks, password reset and logout. Tests change the server-side record me or the server itself,
 * call resume so the panel picks up the change, then await the panel text or the logout line the
 * game records.
 */
package com.quatatec.enter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.quatatec.enter.Utils.AppSettings;
import com.quatatec.enter.Utils.MD5Utils;
import com.quatatec.enter.Utils.ResourceUtil;
import com.quatatec.enter.ativity.dialog.ChooseLoginTypeDialog;
import com.quatatec.enter.ativity.widget.ResetPassword;
import com.quatatec.enter.provider.UserProvider;

import org.junit.Test;

public class AccountPanelTest extends CenterTestBase {

    @Test
    public void panelShowsAccountPhoneNameAndVip() {
        me.phone = "13812340000";
        me.realName = "张三丰";
        me.exp = 250;
        View panel = openCenter();
        await(() -> text(panel, "user_name").equals("账号:tom"));
        // The phone keeps its first three and last four digits. The name keeps its first character
        // plus two asterisks.
        assertEquals(":  138****0000", text(panel, "phone_view"));
        assertEquals(":  张**", text(panel, "name_view"));
        // 250 of the 300 points needed for the next level: 250/300 is 83.3, truncated to 83, which
        // leaves 50 toward VIP3.
        assertEquals(83, ((ProgressBar) view(panel, "progressBar_vip")).getProgress());
        assertEquals("250/300", text(panel, "experience_val") + text(panel, "experience_val_total"));
        assertEquals("再获取50积分升级为VIP3", text(panel, "experience_up_txt"));
        assertEquals(ResourceUtil.getDrawableId(center, "xn_vip_2"),
                shadowOf(((ImageView) view(panel, "icon_vip")).getDrawable()).getCreatedFromResId());

        // 500 reaches the top level, so the hint switches and the icon becomes xn_vip_5.
        me.exp = 500;
        resume();
        await(() -> text(panel, "experience_up_txt").equals("恭喜您已到达最高等级，享受最高荣誉"));
        assertEquals(ResourceUtil.getDrawableId(center, "xn_vip_5"),
                shadowOf(((ImageView) view(panel, "icon_vip")).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void bindPhoneWithTheSmsCode() {
        View panel = openCenter();
        click(panel, "ll_bdphone");
        View bd = view(panel, "bd_phone_content");
        type(bd, "phone_edit", "13912345678");
        // A wrong code is refused by toast before a real one is requested.
        type(bd, "code_edit", "000000");
        click(bd, "bind_btn");
        awaitToast("验证码错误");
        click(bd, "code_btn");
        await(() -> server.smsCode("13912345678") != null);
        type(bd, "code_edit", server.smsCode("13912345678"));
        later();
        click(bd, "bind_btn");
        // Binding updates the masked phone and hides the binding form.
        await(() -> text(panel, "phone_view").equals(":  139****5678"));
        assertEquals(View.GONE, bd.getVisibility());
    }

    @Test
    public void realNameIsCheckedThenVerified() {
        View panel = openCenter();
        click(panel, "ll_vername");
        View au = view(panel, "authen_name_content");
        click(au, "auth_btn");
        awaitToast("姓名和身份证号不能为空");
        type(au, "real_name_edit", "李四");
        // Ten characters fail the format check. The 18-character number ending in X passes.
        type(au, "id_no_edit", "1101011990");
        later();
        click(au, "auth_btn");
        awaitToast("身份证号格式不正确");
        type(au, "id_no_edit", "11010119900307123X");
        later();
        click(au, "auth_btn");
        await(() -> text(panel, "name_view").equals(":  李**"));
        assertEquals("李四", me.realName);
        // Once the name is verified, tapping the row again keeps the form hidden.
        click(panel, "ll_vername");
        assertEquals(View.GONE, au.getVisibility());
    }

    @Test
    public void resetPasswordNeedsAPhoneThenLogsOut() {
        View panel = openCenter();
        click(panel, "ll_pwd");
        // With no phone bound the reset is refused. After me.phone is set and resume runs, the
        // code goes to that bound number.
        awaitToast("请先绑定手机号");
        me.phone = "13812340000";
        resume();
        await(() -> text(panel, "phone_view").length() > 0);
        click(panel, "ll_pwd");
        View reset = view(panel, "reset_pwd_content");
        click(reset, "code_btn");
        await(() -> server.smsCode("13812340000") != null);
        type(reset, "code_edit", server.smsCode("13812340000"));
        type(reset, "pwd_unm_edit", "newpass1");
        click(reset, "to_next_btn");
        await(() -> view(reset, "reset_pwd_content_succ").getVisibility() == View.VISIBLE);
        // The server keeps the MD5Utils.encode32 form, while UserProvider keeps the plain
        // password.
        assertEquals(MD5Utils.encode32("newpass1"), me.password);
        assertEquals("newpass1", UserProvider.getInstance().queryByUserName("tom").password);
        later();
        // A second tap on the success page closes the center, and the game is told to log out.
        click(reset, "to_next_btn");
        assertTrue(center.isFinishing());
        assertTrue(received("logout"));
    }

    @Test
    public void resetPasswordSendsTheCodeToTheTypedPhone() {
        ResetPassword reset = new ResetPassword(game);
        // Here the code goes to the number typed into phone_unm_edit.
        reset.setHasBdPhone("");
        type(reset, "phone_unm_edit", "13700001111");
        click(reset, "code_btn");
        await(() -> server.smsCode("13700001111") != null);
    }

    @Test
    public void logoutClearsTheSession() {
        click(openCenter(), "log_out");
        assertTrue(center.isFinishing());
        // Logout clears the login state, removes the floating button and shows the login choice
        // again.
        assertFalse(AppSettings.isLoggedIn(game));
        assertNull(floatButton());
        showing(ChooseLoginTypeDialog.class);
        assertTrue(received("logout"));
    }

    @Test
    public void expiredSessionLogsOut() {
        openCenter();
        // Ending every session on the server makes the next resume log the user out.
        server.endSessions();
        resume();
        await(() -> received("logout"));
        assertFalse(AppSettings.isLoggedIn(game));
        showing(ChooseLoginTypeDialog.class);
    }
}
