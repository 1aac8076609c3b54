/*
 * Runs each test against a freshly built GameActivity under Robolectric, with the PlatformServer
 * instance that the activity exposes, and stops that server afterwards. startGame resets static
 * state and waits for start-up config before any test body runs. The helpers find views by
 * resource name and click or type into them. await spins the main looper while HTTP calls finish
 * on real threads. Seed the server with account() before calling loginAs, because the login form
 * only succeeds for accounts the server already holds.
 */
package com.quatatec.enter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quatatec.enter.Utils.ConfigManager;
import com.quatatec.enter.Utils.MD5Utils;
import com.quatatec.enter.Utils.ResourceUtil;
import com.quatatec.enter.ativity.dialog.ChooseLoginTypeDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stub.PayApps;
import stub.PlatformServer;

/** Shared by the tests: the game activity with the stand-in server, clicks, and waiting for requests. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected GameActivity game;
    protected PlatformServer server;

    @Before
    public void startGame() {
        // received is static, so it survives from one test to the next; clearing it keeps
        // received() from matching entries left by an earlier test.
        GameActivity.received.clear();
        // PayApps keeps its flag in a static field, so this resets it to the unpaid answer (6001)
        // in case an earlier test switched it on.
        PayApps.setPays(false);
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Read after setup from the static field; stopGame stops whatever server is found here.
        server = GameActivity.server;
        // A0003 is one of the config ids the server sends back from /sdk/init, so this holds each
        // test until start-up data has arrived.
        await(() -> ConfigManager.getInstance().getConfig("A0003") != null);
    }

    @After
    public void stopGame() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        // Closes the HTTP listener and shuts down its worker threads, so servers from earlier
        // tests do not pile up.
        server.stop();
    }

    /** Runs the main looper until the condition holds, while background requests finish. */
    protected static void await(BooleanSupplier condition) {
        // The limit is 800 rounds with at least 10 ms each, so it waits at least about 8 seconds
        // before failing.
        for (int i = 0; i < 800; i++) {
            // Runs tasks posted to the main looper, such as callbacks handed back from request
            // threads, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The requests run on real threads, so real time has to pass; idling the looper
                // alone would not let them finish.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** The last shown dialog of that class that is still showing. */
    protected static <T extends Dialog> T showing(Class<T> type) {
        // Keeps the last match rather than the first, so a newer dialog of the same class wins
        // over an older one that is still open.
        T found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                found = type.cast(dialog);
            }
        }
        assertNotNull(type.getSimpleName() + " is not showing", found);
        return found;
    }

    protected static <T extends View> T view(View parent, String name) {
        // The type argument is not checked here; a view of another class only fails with a
        // ClassCastException when the caller assigns it.
        T view = ResourceUtil.findView(parent.getContext(), parent, name);
        assertNotNull(name, view);
        return view;
    }

    protected static View root(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    protected static void click(View parent, String name) {
        // performClick runs the listener right away; anything the listener posts still needs await
        // or an idle.
        view(parent, name).performClick();
    }

    protected static void type(View parent, String name, String text) {
        ((TextView) view(parent, name)).setText(text);
    }

    protected static void awaitToast(String text) {
        // Only the latest toast is compared, and it must match the text exactly.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static boolean received(String prefix) {
        return GameActivity.received.stream().anyMatch(s -> s.startsWith(prefix));
    }

    /** An account kept at the stand-in server, optionally with a bound phone. */
    protected PlatformServer.Account account(String userName, String password, String phone) {
        PlatformServer.Account account = new PlatformServer.Account();
        account.userName = userName;
        // The server compares the password field as sent, so the account stores the MD5 form that
        // the login form is expected to send.
        account.password = MD5Utils.encode32(password);
        // Gives a predictable uuid, e.g. "uuid-tom", which tests can find again in signed URLs.
        account.uuid = "uuid-" + userName;
        account.phone = phone;
        // Keyed by user name, so seeding the same name twice replaces the first account.
        server.accounts.put(userName, account);
        return account;
    }

    /** Logs in from the login choice with an account kept at the server. */
    protected void loginAs(String userName, String password) {
        click(root(showing(ChooseLoginTypeDialog.class)), "custom_account_login_ly");
        View loginView = view(root(showing(com.quatatec.enter.ativity.dialog.AccountLoginRegisterDialog.class)), "account_login_view");
        type(loginView, "account_edit", userName);
        type(loginView, "pwd_edit", password);
        click(loginView, "login_btn");
        // Returns only once the game has recorded a "login " entry; a rejected login ends in the
        // await timeout.
        await(() -> received("login "));
    }
}
