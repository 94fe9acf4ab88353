/*
 * Connects engine messages to the in-app billing library for one-time (INAPP) products. initApi
 * registers a listener that splits each semicolon-separated message and runs init, initPay or pay
 * on the activity's UI thread. initPay stores the product ids, rebuilds the BillingClient and,
 * once setup succeeds, queries product details and purchases already held. pay can only find a
 * product after the details query has filled availableProducts. Results go to api.sendMsgRet under
 * "iapInitPay" or "iapPay" as "code;text" strings built from the IapInit* and IapPay* codes, and
 * purchased items are reported and then consumed.
 */
package com.bw.sdk;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.bw.plugin.IPluginListener;
import com.bw.plugin.NativePlugin;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The shared instance is itself the purchases listener given to the BillingClient, so the result
 * of each purchase flow arrives in onPurchasesUpdated.
 */
public class iap implements PurchasesUpdatedListener {
    String TAG = "iap";
    /**
     * Created on the first getInstance call. The callers shown here reach it from runnables posted
     * to the UI thread.
     */
    static iap instance;
    BillingClient billingClient;
    /**
     * Product ids from the last iapInitPay message, used as the query list in queryProducts.
     */
    List<String> pids;
    /**
     * Null until the first successful details query and replaced by each later one. pay, through
     * getProduct, and availableProductsInfo read only this list.
     */
    List<SkuDetails> availableProducts;
    boolean debug = false;

    public static iap getInstance() {
        if (instance == null)
            instance = new iap();
        return instance;
    }

    static void initApi() {
        NativePlugin.listenToEngine(new IPluginListener() {
            @Override
            public void onMsg(String msg) {
                try {
                    // A message is a name followed by ';'-separated arguments:
                    // "iapInitPay;gem_10;gem_50" gives arr = ["iapInitPay","gem_10","gem_50"].
                    // Unknown names match no case and are ignored.
                    final String arr[] = msg.split(";");
                    switch (arr[0]) {
                        case "iapInit":
                            ((UnityPlayerActivity) NativePlugin.sActivity).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    iap.getInstance().init();
                                }
                            });
                            break;
                        case "iapInitPay":
                            ((UnityPlayerActivity) NativePlugin.sActivity).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Every element after the name is a product id, so the example
                                    // above yields two ids, and a bare "iapInitPay" yields an
                                    // empty list.
                                    List<String> pids = new ArrayList<String>(arr.length - 1);
                                    for (int i = 0; i < arr.length - 1; i++) {
                                        pids.add(arr[i + 1]);
                                    }
                                    iap.getInstance().initPay(pids);
                                }
                            });
                            break;
                        case "iapPay":
                            ((UnityPlayerActivity) NativePlugin.sActivity).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A missing argument becomes an empty string, which is passed
                                    // to pay unchanged.
                                    String id = arr.length > 1 ? arr[1] : "";
                                    iap.getInstance().pay(id);
                                }
                            });
                            break;
                    }
                } catch (Exception e) {
                    // Only exceptions thrown while parsing and posting are caught here. Code
                    // inside the posted runnables runs later, outside this try.
                    e.printStackTrace();
                }
            }
        });
    }

    void init() {
    }

    /**
     * Any earlier client is closed and replaced, so a second call queries again with the new id
     * list. Setup is asynchronous, and the engine learns the outcome only through initPayRet,
     * called from the callbacks.
     */
    void initPay(List<String> pids) {
        this.pids = pids;
        if (billingClient != null)
            billingClient.endConnection();
        billingClient = BillingClient.newBuilder(NativePlugin.sActivity)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        if (!billingClient.isReady()) {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    // Only logged. A new client, and a new connection, are made only by another
                    // initPay call.
                    Log.d(TAG, "onBillingServiceDisconnected");
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    int code = billingResult.getResponseCode();
                    String msg = billingResult.getDebugMessage();
                    Log.d(TAG, "onBillingSetupFinished:" + code + "," + msg);
                    if (code == BillingClient.BillingResponseCode.OK) {
                        // Both queries start together. The init result comes from queryProducts,
                        // while queryPurchases reports held purchases as iapPay messages.
                        queryProducts();
                        queryPurchases();
                    } else {
                        initPayRet(IapInitUnavailable, msg);
                    }
                }
            });
        }
    }

    public static int IapInitOK = 0;
    public static int IapInitUnavailable = 1;
    public static int IapInitNoProducts = 2;

    void initPayRet(int err, String msg) {
        // The code goes before the text: err 2 with an empty msg gives "2;".
        msg = "" + err + ";" + msg;
        api.sendMsgRet("iapInitPay", msg, true);
    }

    /**
     * The product is looked up in the cached details. launchBillingFlow's immediate result only
     * reports whether the flow could start, so nothing is sent on OK. The purchase outcome arrives
     * later in onPurchasesUpdated.
     */
    void pay(String id) {
        SkuDetails skuDetails = getProduct(id);
        if (skuDetails != null) {
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build();
            BillingResult billingResult = billingClient.launchBillingFlow(NativePlugin.sActivity, billingFlowParams);
            int code = billingResult.getResponseCode();
            if (code != BillingClient.BillingResponseCode.OK) {
                String msg = billingResult.getDebugMessage();
                payRet(IapPayPurchasingUnavailable, msg);
            }
        } else {
            // The requested id is echoed back, giving "3;<id>".
            payRet(IapPayProductUnavailable, id);
        }
    }

    public static int IapPayOK = 0;
    public static int IapPayPurchasingUnavailable = 1;
    public static int IapPayExistingPurchasePending = 2;
    public static int IapPayProductUnavailable = 3;
    public static int IapPaySignatureInvalid = 4;
    public static int IapPayUserCancelled = 5;
    public static int IapPayPaymentDeclined = 6;
    public static int IapPayDuplicateTransaction = 7;
    public static int IapPayUnknown = 8;

    void payRet(int err, String msg) {
        msg = "" + err + ";" + msg;
        api.sendMsgRet("iapPay", msg, true);
    }

    /**
     * Sends "0;<sku>;<receipt>" using only the first sku of the purchase, then consumes the
     * purchase token so the product can be bought again. The consume callback does nothing, and
     * the report is sent before consumption starts.
     */
    void payOK(final Purchase purchase) {
        String id = purchase.getSkus().get(0);
        String msg = getReceipt(purchase);
        msg = "" + IapPayOK + ";" + id + ";" + msg;
        api.sendMsgRet("iapPay", msg, true);

        ConsumeParams consumeParams = ConsumeParams
                .newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
            }
        });
    }

    /**
     * Asks for INAPP details for pids. The reply stores the list and sends the iapInitPay result:
     * IapInitOK with a JSON product list, IapInitNoProducts for an empty list, or
     * IapInitUnavailable with the debug message.
     */
    void queryProducts() {
        SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder()
                .setType(BillingClient.SkuType.INAPP)
                .setSkusList(pids).build();
        billingClient.querySkuDetailsAsync(skuDetailsParams,
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        // A null result returns without sending any reply to the engine.
                        if (billingResult == null)
                            return;
                        int responseCode = billingResult.getResponseCode();
                        String debugMessage = billingResult.getDebugMessage();
                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                            availableProducts = skuDetailsList;
                            if (availableProducts.size() > 0)
                                initPayRet(IapInitOK, availableProductsInfo());
                            else
                                initPayRet(IapInitNoProducts, "");
                        } else {
                            initPayRet(IapInitUnavailable, debugMessage);
                        }
                    }
                });
    }

    /**
     * Linear search by sku. It returns null when no details have arrived or nothing matches, and
     * pay reports that as IapPayProductUnavailable.
     */
    SkuDetails getProduct(String id) {
        if (availableProducts != null) {
            for (int i = 0; i < availableProducts.size(); i++) {
                SkuDetails details = availableProducts.get(i);
                if (details != null && details.getSku().equals(id))
                    return details;
            }
        }
        return null;
    }

    /**
     * Builds a JSON array with one {pid,name,desc,price} object per product. It returns an empty
     * string when the list is null or a JSON error occurs.
     */
    String availableProductsInfo() {
        String info = "";
        if (availableProducts != null) {
            try {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < availableProducts.size(); i++) {
                    SkuDetails details = availableProducts.get(i);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("pid", details.getSku());
                    jsonObject.put("name", details.getTitle());
                    jsonObject.put("desc", details.getDescription());
                    jsonObject.put("price", details.getPrice());
                    jsonArray.put(jsonObject);
                }
                info = jsonArray.toString();
            } catch (Exception e) {
            }
        }
        return info;
    }

    /**
     * Produces {"Payload":{"json":...,"signature":...}}, where the purchase's original JSON is
     * stored as a plain string with each double quote replaced by '@' through formatJson. A null
     * purchase or a JSON error gives an empty string.
     */
    String getReceipt(Purchase purchase) {
        String receipt = "";
        if (purchase != null) {
            try {
                JSONObject pJson = new JSONObject();
                JSONObject cpPayload = new JSONObject();
                pJson.put("Payload", cpPayload);
                cpPayload.put("json", formatJson(purchase.getOriginalJson()));
                cpPayload.put("signature", purchase.getSignature());
                receipt = pJson.toString();
            } catch (Exception e) {
            }
        }
        return receipt;
    }

    String formatJson(String txt) {
        // replaceAll takes a regex, but a double quote has no special meaning there, so each quote
        // is replaced literally: {"a":1} becomes {@a@:1}.
        return txt.replaceAll("\"", "@");
    }

    /**
     * Each purchase in the PURCHASED state goes through payOK, so it is reported and consumed.
     * Purchases in other states are skipped, and the response code is not checked.
     */
    void queryPurchases() {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        if (purchases != null && purchases.size() > 0) {
                            for (int i = 0; i < purchases.size(); i++) {
                                Purchase purchase = purchases.get(i);
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                                    payOK(purchase);
                            }
                        }
                    }
                });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult == null)
            return;
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            for (int i = 0; i < purchases.size(); i++) {
                Purchase purchase = purchases.get(i);
                int state = purchase.getPurchaseState();
                if (state == Purchase.PurchaseState.PURCHASED)
                    payOK(purchase);
                else if (state == Purchase.PurchaseState.PENDING)
                    payRet(IapPayExistingPurchasePending, "");
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            payRet(IapPayUserCancelled, "");
        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            payRet(IapPayDuplicateTransaction, "");
        } else
            payRet(IapPayUnknown, billingResult.getDebugMessage());
    }
}
