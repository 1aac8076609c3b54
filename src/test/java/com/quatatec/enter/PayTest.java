/*
 * Covers the PayDialog opened by XNSDK.pay: what it shows, which channels it offers, and how each
 * channel click, refusal or close reaches the game's pay listener. It checks both ends of an
 * order: the local OrderProvider map, and the orders and pay events the server logged.
 */
package com.quatatec.enter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.quatatec.enter.Utils.AppSettings;
import com.quatatec.enter.ativity.dialog.PayDialog;
import com.quatatec.enter.bean.PayParams;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

import stub.PayApps;

public class PayTest extends SdkTestBase {

    private PayDialog pay() {
        // The arguments go prodCode, prodName, prodNum, payFee, as the server order and event
        // fields checked below show.
        XNSDK.getInstance().pay(game, new PayParams("P1", "钻石", "3", "6.0"), "bank1");
        return showing(PayDialog.class);
    }

    private void awaitProbe(String scene) {
        // The info field must match these four fields exactly, with the keys in this order.
        await(() -> server.events.stream().anyMatch(e -> "pay".equals(e.get("event")) && scene.equals(e.get("scene"))
                && "{\"payFee\":\"6.0\",\"prodCode\":\"P1\",\"prodName\":\"钻石\",\"prodNum\":\"3\"}".equals(e.get("info"))));
    }

    private static Map<String, Float> orders() {
        return com.quatatec.enter.provider.OrderProvider.getInstance().orders;
    }

    @Test
    public void dialogShowsProductAndOpenChannels() {
        PayDialog first = pay();
        View d = root(first);
        assertEquals("钻石", ((TextView) view(d, "product_name_tv")).getText().toString());
        assertEquals("6.0", ((TextView) view(d, "pay_fee_tv")).getText().toString());
        assertEquals(View.VISIBLE, view(d, "weixin_pay_ly").getVisibility());
        assertEquals(View.VISIBLE, view(d, "ali_pay_ly").getVisibility());
        // launch with a null activity still shows a new dialog instance.
        PayDialog.launch(null, new PayParams("P1", "钻石", "3", "6.0"), "bank1");
        assertNotSame(first, showing(PayDialog.class));
        server.weixinPayType = 0;
        XNSDK.getInstance().init(game, "10001", "demo-app-key", "演示游戏", "1.0");
        // Re-init reads weixinPayType from the server. At 0, weixin_pay_ly is hidden.
        await(() -> AppSettings.getWeixinPayType(game) == 0);
        d = root(pay());
        assertEquals(View.GONE, view(d, "weixin_pay_ly").getVisibility());
        assertEquals(View.VISIBLE, view(d, "ali_pay_ly").getVisibility());
    }

    @Test
    public void channelClickOrdersAndPaysThroughThePayApp() {
        account("payer", "pw123456", null);
        loginAs("payer", "pw123456");
        click(root(pay()), "weixin_pay_ly");
        await(() -> received("payFail "));
        // Until setPays(true) the payment ends in payFail 6001. The order is still kept locally at
        // 6.0 and sent to the server with payType 1.
        assertTrue(received("payFail 6001 "));
        awaitProbe("fail");
        assertEquals(1, orders().size());
        assertEquals(6f, orders().values().iterator().next(), 0);
        assertEquals("1", server.orders.get(0).get("payType"));

        PayApps.setPays(true);
        click(root(pay()), "ali_pay_ly");
        await(() -> received("paid "));
        String[] paid = GameActivity.received.get(GameActivity.received.size() - 1).split(" ");
        assertEquals("P1", paid[2]);
        assertEquals("钻石", paid[3]);
        // Local orders map transId to fee, so the transId from the paid line finds 6.0.
        assertEquals(6f, orders().get(paid[1]), 0);
        assertEquals(2, orders().size());
        Map<String, String> order = server.orders.get(1);
        // ali_pay_ly sends payType 2, and the server order carries the same transId the game was
        // given.
        assertEquals(Arrays.asList("2", paid[1], "P1", "3", "6.0", "bank1"), Arrays.asList(order.get("payType"),
                order.get("transId"), order.get("prodCode"), order.get("prodNum"), order.get("payFee"), order.get("xtBank")));
        awaitProbe("success");
    }

    @Test
    public void refusedOrderAndCloseReportPayFail() {
        click(root(pay()), "ali_pay_ly");
        // Without a login the order is refused with a toast and payFail 1001.
        awaitToast("登录已过期，请重新登录");
        assertTrue(received("payFail 1001 "));
        PayDialog d = pay();
        click(root(d), "close_dialog_iv");
        // Closing the dialog reports payFail 999999 and dismisses it.
        assertTrue(received("payFail 999999 "));
        assertFalse(d.isShowing());
    }
}
