/*
 * Stand-in for the UnionPay payment control's screen (com.unionpay.uppay.PayActivity; billing service, not rebuilt):
 * it takes no payment and answers "fail" (unpaid) for the order it was given.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("pay_result", "fail");
        result.putExtra("tn", getIntent().getStringExtra("tn"));
        setResult(RESULT_OK, result);
        finish();
    }
}
