/*
 * Plays the host game. onCreate starts PlatformServer, points XNConstant.sServerUrl at it,
 * initializes XNSDK, registers the user and pay listeners, and then calls login(false). Each
 * listener call becomes one space-separated line in received, such as login userId sessionId or
 * paid transId prodCode prodName. Tests compare these lines or split them on spaces.
 */
package com.quatatec.enter;

import android.app.Activity;
import android.os.Bundle;

import com.quatatec.enter.bean.PayResult;
import com.quatatec.enter.bean.XNConstant;
import com.quatatec.enter.im.IXNSDKPayListener;
import com.quatatec.enter.im.IXNSDKUserListener;

import java.util.ArrayList;
import java.util.List;

import stub.PlatformServer;

/** The host's part, as a game would embed the SDK, against the stand-in platform server. */
public class GameActivity extends Activity {
    /**
     * Static, so tests read the server and the list through the class, as LoginTest and PayTest
     * do.
     */
    public static PlatformServer server;
    /** What the game's listeners received, in order. */
    public static final List<String> received = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        server = PlatformServer.start();
        // Assigned before init and login run, so any request they make already sees the started
        // server's URL.
        XNConstant.sServerUrl = server.url();
        XNSDK.getInstance().init(this, "10001", "demo-app-key", "演示游戏", "1.0");
        XNSDK.getInstance().setIXNSDKUserListener(new IXNSDKUserListener() {
            @Override
            public void onLoginSuccess(String userId, String sessionId) {
                record("login " + userId + " " + sessionId);
            }

            @Override
            public void onLogout() {
                record("logout");
            }
        });
        XNSDK.getInstance().setIXNSDKPayListener(new IXNSDKPayListener() {
            @Override
            public void onPaySuccess(PayResult result) {
                record("paid " + result.transId + " " + result.prodCode + " " + result.prodName);
            }

            @Override
            public void onPayFail(String code, String msg) {
                record("payFail " + code + " " + msg);
            }
        });
        XNSDK.getInstance().login(false);
    }

    private static void record(String text) {
        System.out.println("[game] " + text);
        received.add(text);
    }
}
