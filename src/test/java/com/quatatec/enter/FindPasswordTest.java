/*
 * Covers the forgotten-password flow reached from the login tab: resetting by SMS to the bound
 * phone, and the appeal dialog for accounts without one. It reuses LoginTest's static helpers.
 * Each case ends by proving where the flow leads, either by logging in with the new password or by
 * returning to the login tab.
 */
package com.quatatec.enter;

import static com.quatatec.enter.LoginTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.quatatec.enter.ativity.widget.*;
import com.quatatec.enter.viewmodel.others.CallbackClickSpan;

import org.junit.Test;

import java.util.List;

public class FindPasswordTest extends SdkTestBase {

    /** The forgot-password dialog opened from the login tab for that account. */
    static View findPassword(View login, String account) {
        type(login, "account_edit", account);
        click(login, "forget_pwd_tv");
        View f = root(showing(FindPasswodStepOne.class));
        assertEquals(account, text(f, "account_edit"));
        return f;
    }

    /** Clicks the appeal hint's link: 0 contact customer service, 1 the email. */
    static void clickLink(View appeal, int i) {
        TextView t = view(appeal, "appeal_num_tips");
        // The hint text fills in later, so the spans are read only once it is not empty. The
        // span's onClick is then called directly.
        await(() -> t.length() > 0);
        ((Spanned) t.getText()).getSpans(0, t.length(), CallbackClickSpan.class)[i].onClick(t);
    }

    /** The VIEW intent a link started on the game's activity. */
    String opened() {
        // Takes the next started intent, so each call checks a different link.
        Intent i = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        return i.getDataString();
    }

    @Test
    public void resetPasswordByTheBoundPhone() {
        account("ann", "oldpwd1", "13800000001");
        View f = findPassword(accountLogin(), "ann");
        // Back from the dialog lands on the login tab, from which the dialog opens again.
        click(f, "dialog_back_iv");
        f = findPassword(loginTab(), "ann");
        click(f, "code_btn");
        await(() -> server.smsCode("13800000001") != null);
        // The code button stays disabled after a code is sent.
        assertFalse(view(f, "code_btn").isEnabled());
        type(f, "pwd_edit", "abcdefghij0123456789");
        click(f, "to_sure_sb");
        assertEquals("验证码不能为空", error(f, "code_edit"));
        type(f, "code_edit", server.smsCode("13800000001"));
        // Five characters, 21 characters and a password with Chinese characters are all refused.
        // The 20-character one below is accepted.
        for (String pwd : List.of("12345", "123456789012345678901", "新密码abc123")) {
            type(f, "pwd_edit", pwd);
            press(f, "to_sure_sb");
            assertEquals("密码需为6~20位字符组合", error(f, "pwd_edit"));
        }
        type(f, "pwd_edit", "abcdefghij0123456789");
        press(f, "to_sure_sb");
        View login = loginTab();
        type(login, "account_edit", "ann");
        type(login, "pwd_edit", "oldpwd1");
        click(login, "login_btn");
        // The old password no longer works.
        awaitToast("账号或密码错误");
        type(login, "pwd_edit", "abcdefghij0123456789");
        press(login, "login_btn");
        await(() -> received("login uuid-ann "));
    }

    @Test
    public void noBoundPhoneLeadsToTheAppeal() {
        account("bob", "pwd123", null);
        View f = findPassword(accountLogin(), "bob");
        click(f, "code_btn");
        // Without a bound phone no code is sent, and the toast points the user to the appeal.
        awaitToast("该账号未绑定手机号，请联系客服申诉");
        click(f, "account_appeal");
        View a = root(showing(AccountAppealDialog.class));
        clickLink(a, 0);
        assertEquals("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3Dgroupkey123",
                opened());
        clickLink(a, 1);
        // Link 1 copies the support address to the clipboard instead of opening anything.
        assertEquals("kefu@game.example", ((ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        click(a, "dialog_back_im");
        f = root(showing(FindPasswodStepOne.class));
        assertEquals("bob", text(f, "account_edit"));
        // Once the group-type entry is removed from server.kefu, link 0 opens a different chat
        // link.
        server.kefu.removeIf(k -> k.get("type").equals("QQ_Group"));
        type(f, "account_edit", "");
        click(f, "account_appeal");
        a = root(showing(AccountAppealDialog.class));
        clickLink(a, 0);
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800800800",
                opened());
        click(a, "dialog_back_im");
        click(findPassword(loginTab(), "bob"), "account_appeal");
        // login_by_pwd leaves the appeal and returns to the login tab.
        click(root(showing(AccountAppealDialog.class)), "login_by_pwd");
        loginTab();
    }
}
