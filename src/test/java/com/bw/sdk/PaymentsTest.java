/*
 * Checks the iap and alipay payment commands through Engine.send. The iap tests run against a
 * billing client that never connects under Robolectric. They then call onPurchasesUpdated directly
 * to cover each result code. The alipay test waits for replies that arrive from alipay's own
 * thread and switches PayTask's test answer, which the @After method clears.
 */
package com.bw.sdk;

import static org.junit.Assert.assertEquals;

import com.alipay.sdk.app.PayTask;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {
    Engine engine = new Engine();

    static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    /**
     * Builds a purchase from JSON with the given purchaseState; the tests use 0 and 4.
     */
    static Purchase purchase(int state) throws JSONException {
        return new Purchase("{\"orderId\":\"GPA.1\",\"productId\":\"p1\",\"purchaseState\":" + state
                + ",\"purchaseToken\":\"tok\"}", "sig");
    }

    @Test
    public void iapOnTheBillingClient() throws JSONException {
        // Init fails on the unconnected client with code 1 and the client's message, and paying
        // for a product that is not yet listed replies 3 with its id.
        assertEquals(List.of("@iapInitPay_ret;1;Billing service unavailable on device."), engine.send("iapInitPay;p1;p2"));
        assertEquals(List.of("@iapPay_ret;3;p1"), engine.send("iapPay;p1"));

        // Setting availableProducts directly makes p1 a known product; availableProductsInfo
        // renames its fields to pid, name, desc and price.
        iap.getInstance().availableProducts = List.of(new SkuDetails(
                "{\"productId\":\"p1\",\"type\":\"inapp\",\"title\":\"Gems\",\"description\":\"100 gems\",\"price\":\"$1.00\"}"));
        assertEquals("[{\"pid\":\"p1\",\"name\":\"Gems\",\"desc\":\"100 gems\",\"price\":\"$1.00\"}]",
                iap.getInstance().availableProductsInfo());
        // A known product reaches the billing flow, which the unconnected client refuses; the client also
        // hands the refusal to iap as a purchase update.
        assertEquals(List.of("@iapPay_ret;1;Service connection is disconnected.",
                "@iapPay_ret;8;Service connection is disconnected."), engine.send("iapPay;p1"));
    }

    @Test
    public void iapPurchaseUpdates() throws JSONException {
        engine.send("iapInitPay;p1");
        iap billing = iap.getInstance();
        engine.received.clear();
        billing.onPurchasesUpdated(result(BillingResponseCode.OK, ""), List.of(purchase(0)));
        // The purchase JSON is nested inside the reply, with its double quotes written as @.
        assertEquals(List.of("@iapPay_ret;0;p1;{\"Payload\":{\"json\":\"{@orderId@:@GPA.1@,@productId@:@p1@,@purchaseState@:0,"
                + "@purchaseToken@:@tok@}\",\"signature\":\"sig\"}}"), engine.received);
        engine.received.clear();
        // Each call adds one reply, in order: purchaseState 4 gives 2, cancel gives 5, already
        // owned gives 7, and ERROR gives 8 with its debug message.
        billing.onPurchasesUpdated(result(BillingResponseCode.OK, ""), List.of(purchase(4)));
        billing.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, ""), null);
        billing.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED, ""), null);
        billing.onPurchasesUpdated(result(BillingResponseCode.ERROR, "boom"), null);
        assertEquals(List.of("@iapPay_ret;2;", "@iapPay_ret;5;", "@iapPay_ret;7;", "@iapPay_ret;8;boom"), engine.received);
    }

    List<String> payAndWait(String msg) throws InterruptedException {
        engine.send(msg);
        // alipay pays on a thread of its own.
        for (int i = 0; i < 100 && engine.received.isEmpty(); i++) {
            Thread.sleep(20);
        }
        return engine.received;
    }

    @After
    public void unpaid() {
        // Clears the paid answer so the next test starts unpaid.
        PayTask.setPaidForTest(null);
    }

    @Test
    public void alipayAnswersUnpaidUnlessPaid() throws InterruptedException {
        engine.send("aliInit");
        // When unpaid, the reply is code 4000 with empty fields; with a paid answer set, it is 0
        // and carries that answer as its last field.
        assertEquals(List.of("@aliPay_ret;4000;;"), payAndWait("aliPay;order=1"));
        PayTask.setPaidForTest("{\"trade_no\":\"42\"}");
        assertEquals(List.of("@aliPay_ret;0;;{\"trade_no\":\"42\"}"), payAndWait("aliPay;order=2"));
    }
}
