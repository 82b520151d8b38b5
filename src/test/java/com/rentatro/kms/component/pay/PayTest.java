/*
 * Exercises payment from a Unity order through the pay screen event, the payment plugin's answer
 * and the result reported back to Unity, plus order replacement from the user center. The billing
 * plugin answers unpaid unless a test switches it to paid through IAPAdapter. Each payment's
 * outcome is kept per order number, and getOrderstatus and replaceOrder read it later. KMS
 * currencies are answered at once, and unknown methods are rejected as a config error.
 */
package com.rentatro.kms.component.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rentatro.kms.SdkTestBase;
import com.rentatro.kms.bridge.helpers.IAPBridgeHelper;
import com.rentatro.kms.bridge.helpers.UserCenterBridgeHelper;
import com.rentatro.kms.component.ComponentService;
import com.rentatro.kms.component.IAPActionCallback;
import com.rentatro.xsdk.billing.IAPAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class PayTest extends SdkTestBase {
    /**
     * A well-formed order whose amount is a decimal string and whose channel is billing, shared by
     * several tests.
     */
    private static final String ORDER = "{\"order_no\":\"A100\",\"product_id\":\"gem_60\",\"amount\":\"6.99\",\"channel\":\"billing\"}";

    @Test
    public void aBillingPaymentIsAnsweredUnpaid() throws Exception {
        start();
        IAPBridgeHelper.doPay(ORDER);
        JSONObject order = lastEvent("IAP_NATIVE_PAY_IN_KMS");
        assertEquals("A100", order.getString("order_no"));
        // The amount string is turned into whole hundredths, so "6.99" becomes 699.
        assertEquals(699, order.getInt("voucherAmount"));

        component().payInSDK("billing", map("{\"order_no\":\"A100\",\"product_id\":\"gem_60\",\"recharge_id\":\"12\"}"));
        assertEquals(1, lastEvent("XSDK_HANDLE_IAP_CALLBACK").getInt("Ret"));
        JSONObject recharge = analytics("xsdk_complete_recharge").get(0).getJSONObject("properties");
        assertFalse(recharge.getBoolean("xsdk_is_success"));
        // recharge_id arrives as the string "12" and is logged as the number 12.
        assertEquals(12, recharge.getInt("recharge_id"));
        assertEquals("unpaid", component().getOrderstatus("A100"));

        // A failed KMS payment passes its Ret and Message on to Unity as code and msg.
        component().onKMSPayFailed(map("{\"Ret\":10401006,\"Message\":\"not paid\"}"));
        JSONObject pay = lastUnity("OnPayCallback");
        assertFalse(pay.getBoolean("isSuccess"));
        assertEquals(10401006, pay.getInt("code"));
        assertEquals("not paid", pay.getString("msg"));
    }

    @Test
    public void onlyATestCanMakeTheBillingStandInAnswerPaid() throws Exception {
        start();
        // Switched before the order, so the billing plugin answers this payment as paid.
        IAPAdapter.answerPaidForTests(true);
        IAPBridgeHelper.doPay(ORDER);
        component().payInSDK("billing", map("{\"order_no\":\"A100\"}"));

        assertEquals(0, lastEvent("XSDK_HANDLE_IAP_CALLBACK").getInt("Ret"));
        assertTrue(analytics("xsdk_complete_recharge").get(0).getJSONObject("properties").getBoolean("xsdk_is_success"));
        assertEquals("paid", component().getOrderstatus("A100"));
    }

    @Test
    public void kmsCurrenciesAreAnsweredAtOnce() throws Exception {
        start();
        IAPBridgeHelper.doPay(ORDER);
        component().payInSDK("cash_coin", map("{\"order_no\":\"A100\"}"));
        assertEquals(0, lastEvent("XSDK_HANDLE_IAP_CALLBACK").getInt("Ret"));

        component().onKMSPaySuccess();
        // A successful KMS payment sends only isSuccess to Unity.
        assertEquals("{\"isSuccess\":true}", lastUnity("OnPayCallback").toString());
    }

    @Test
    public void anUnknownPaymentMethodIsAConfigError() throws Exception {
        start();
        IAPBridgeHelper.doPay(ORDER);
        component().payInSDK("wallet", map("{\"order_no\":\"A100\"}"));

        JSONObject pay = lastUnity("OnPayCallback");
        assertEquals(10401001, pay.getInt("code"));
        assertEquals("config pay plugin error", pay.getString("msg"));
    }

    @Test
    public void malformedOrdersSendNothingAndThePayViewIsOptional() throws Exception {
        start();
        // Truncated JSON sends no screen event and no Unity answer.
        IAPBridgeHelper.doPay("{\"order_no\":");
        assertTrue(events("IAP_NATIVE_PAY_IN_KMS").isEmpty());
        assertNull(lastUnity("OnPayCallback"));

        IAPBridgeHelper.doPay("{\"order_no\":\"A101\",\"amount\":\"0.29\",\"isNeedPayView\":false}");
        settle(50);
        // 0.29 × 100 as a double is just under 29, so this checks that the amount still becomes
        // 29.
        assertEquals(29, lastEvent("IAP_NATIVE_PAY_IN_KMS").getInt("voucherAmount"));
        assertFalse(componentViewShown());
    }

    @Test
    public void replacingAnOrderReportsEachFailure() throws Exception {
        start();
        List<Integer> failures = new ArrayList<>();
        List<String> successes = new ArrayList<>();
        // Only the replace-order results are recorded. Failures keep their codes in order.
        IAPActionCallback callback = new IAPActionCallback() {
            public void onPaySuccess() { }
            public void onPayFailed(int code, String msg) { }
            public void onGetSKUSuccessed(boolean unconsumed, String productId) { }
            public void onGetSubscriptioResult(boolean shown, List products) { }
            public void onReplaceOrderSuccess() { successes.add("replaced"); }
            public void onReplaceOrderFailed(int code, String msg) { failures.add(code); }
        };
        HashMap<String, Object> order = new HashMap<>();
        order.put("order_no", "A100");
        // This callback, not Unity, receives the replace-order results.
        ComponentService.getInstance().doPay(host.get(), callback, order);
        component().payInSDK("billing", map("{\"order_no\":\"A100\"}"));
        // A100 is paid before the switch and so stays unpaid, while A102 is paid after it and
        // counts as paid.
        IAPAdapter.answerPaidForTests(true);
        component().payInSDK("billing", map("{\"order_no\":\"A102\"}"));

        // The first replacement, of an order number never paid, fails before the user center is
        // opened.
        component().replaceOrder("NOPE", "billing", "gem_60", "6.99");
        assertEquals(List.of(10403001), failures);
        assertEquals(1, events("USER_NATIVE_REPLACE_ORDER_FAILED").size());

        UserCenterBridgeHelper.showUserCenter();
        waitFor("the user center", () -> !events("USER_NATIVE_OPEN_USER_CENTER_VIEW").isEmpty());
        // With the user center open, the unpaid order A100 fails with a second code, and each
        // failure is also sent to the screen.
        component().replaceOrder("A100", "billing", "gem_60", "6.99");
        assertEquals(List.of(10403001, 10403002), failures);
        assertEquals(2, events("USER_NATIVE_REPLACE_ORDER_FAILED").size());

        // Only the paid order A102 can be replaced.
        component().replaceOrder("A102", "billing", "gem_60", "6.99");
        assertEquals(List.of("replaced"), successes);
        assertEquals(1, events("USER_NATIVE_REPLACE_ORDER_SUCCESS").size());
    }
}
