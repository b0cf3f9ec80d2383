/*
 * Stand-in for the UnionPay payment control (com.unionpay, "UPPayPluginEx" jar; no published artifact): a billing
 * service, not rebuilt. startPayByJAR opens the control's screen for a result (request code 10), as the real one does;
 * the stand-in screen (uppay.PayActivity) answers that the order was not paid.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

    /** Request code of the payment screen; the result carries extra "pay_result" = success / fail / cancel. */
    public static final int REQUEST_CODE = 10;

    /**
     * @param payActivity the control's screen
     * @param spId        service provider id (may be null)
     * @param sysProvider system provider (may be null)
     * @param tn          order number from the merchant server
     * @param mode        "00" production, "01" test
     */
    public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
                                     String tn, String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
