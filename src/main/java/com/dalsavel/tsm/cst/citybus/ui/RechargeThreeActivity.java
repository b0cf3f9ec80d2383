/*
 * Runs the third recharge step: it shows the card number and balance from the launching intent,
 * then loads a remote recharge page in a WebView with cached session values, app parameters and
 * the card's pre-balance in the query string. The page drives the flow through a JavaScript bridge
 * registered as "android", which can start a UnionPay payment, open the password screen, close the
 * activity or hand the chosen amount and channel to the next step. Payment results return through
 * onActivityResult, are routed by the static mPayWay set when a payment starts, and reach the page
 * by loading a javascript: URL. The RECHARGE_TYPE extra picks the title and icon, the settings
 * screen the switch icon opens, and the activity chargePro starts.
 */
package com.dalsavel.tsm.cst.citybus.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalsavel.tsm.cst.citybus.R;
import com.dalsavel.tsm.cst.citybus.ui.onlineaccount.BaseInterceptActivity;
import com.dalsavel.tsm.cst.citybus.utils.AppInstallUtil;
import com.dalsavel.tsm.cst.citybus.utils.LogUtils;
import com.dalsavel.tsm.cst.citybus.widget.ProgressWheel;
import com.dalsavel.tsm.cst.citybus.widget.ConfirmDialog;
import com.dalsavel.tsm.cst.citybus.widget.CustomDialog;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.HashMap;
import java.util.Locale;

public class RechargeThreeActivity extends BaseInterceptActivity {

    private WebView mWebView;
    private ProgressWheel mProgress;

    private PopupWindow popupWindow;
    private View view;

    private TextView mCardNum = null;
    /**
     * Overwritten from the RECHARGE_TYPE extra in readCardNumAndBlance; chargePro and onClick
     * compare it by exact, case-sensitive string match.
     */
    private String mRechargeType = "IC_CARD";
    private TextView mCardBlance = null;
    /**
     * Static, so the value is shared by every instance in the process; unionpay sets it just
     * before starting the payment so onActivityResult knows which result handler to run.
     */
    private static String mPayWay = "";
    /**
     * Views must be bound before the title, WebView and card text are set up, and the WebView must
     * be configured before readCardNumAndBlance loads the page, or the bridge and clients would
     * not apply to it.
     */
    private void initUI() {
        mWebView = (WebView) findViewById(R.id.wb_recharge);
        mProgress = (ProgressWheel) findViewById(R.id.pw_recharge);
        mCardNum = (TextView) findViewById(R.id.card_num);
        mCardBlance = (TextView) findViewById(R.id.card_blance);

        //Overall initialization of the title bar
        initTitleView();
        // Initialization of the recharge interface
        initWebview();
        // Show card number and balance, then load the recharge page
        readCardNumAndBlance();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebview() {
        WebSettings settings = mWebView.getSettings();
        // Wide viewport plus overview mode makes the page render at its own width scaled to fit
        // the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(true);
        // Every load goes to the network, so the page always reflects the server's current state.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);//Enable DOM storage
        settings.setSupportMultipleWindows(true);//Support multiple windows
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//Allow JavaScript to open windows

        // setWebContentsDebuggingEnabled exists only from API 19, and the flag check keeps it off
        // in non-debuggable builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            //Enable the debugging function of webview in debuggable builds only
            mWebView.setWebContentsDebuggingEnabled(true);
        }

        // Only the bridge methods marked @JavascriptInterface are reachable from page script as
        // window.android.
        mWebView.addJavascriptInterface(getJsInterface(), "android");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hides the wheel once loading reaches 100, which can happen before onPageFinished
                // fires.
                if (mProgress != null && newProgress == 100) {
                    mProgress.setVisibility(View.GONE);
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Reveals the WebView and hides the wheel when a page finishes.
                mWebView.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) {
                // Do not load pages with an invalid certificate
                handler.cancel();
            }

            // Returning false lets the WebView load the URL itself; returning true means the URL
            // was handled here and the WebView stays on the current page.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) {
                    return false;
                }
                try {
                    // Matches "mailto:" anywhere in the URL, not only as the scheme, and hands it
                    // to a mail app.
                    if (url.contains("mailto:")) {
                        view.getContext().startActivity(
                                new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    }
                    // Pay-scheme URLs are intercepted only when the matching app is missing; if it
                    // is installed the URL falls through to the generic ACTION_VIEW intent below,
                    // which opens that app.
                    if(url.startsWith("weixin://wap/pay?") && !AppInstallUtil.isWeChatInstalled(RechargeThreeActivity.this))
                    {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showInstallAppDialog("您还没有安装微信,立即安装？",0);
                            }
                        });
                        return true;
                    }if(url.startsWith("alipays://platformapi/startApp?") && !AppInstallUtil.isAlipayInstalled(RechargeThreeActivity.this))
                    {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showInstallAppDialog("您还没有安装支付宝,立即安装？",1);
                            }
                        });
                        return true;
                    }
                    // Plain web links keep loading inside the WebView.
                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        return false;
                    }
                    // Any other scheme is offered to whichever installed app handles it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    RechargeThreeActivity.this.startActivity(intent);
                    return true;
                } catch (Exception e) { //Prevent crash if no app can handle the URL
                    // If starting the activity throws, for example because no app handles the
                    // scheme, the WebView is told to load the URL itself.
                    return false;
                }
            }
        });
    }


    protected Object getJsInterface() {
        return new Object() {

            @JavascriptInterface
            public void unionpay(final String tn) {
                // The 500 ms delay runs the payment start later on mHandler, and mPayWay is set
                // first so the result is routed correctly.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPayWay = "UnionPay";
                        startUnionPay(tn);
                    }
                }, 500);
            }

            // Not annotated, so page script cannot call it directly; only unionpay reaches it. A
            // null or empty TN, or any exception from the payment library, shows the failure
            // dialog instead.
            public void startUnionPay(String TN) {
                LogUtils.verbose("onUnionPay --> TN:" + TN);
                try {
                    if (TN != null && 0 != TN.length()) {
                        UPPayAssistEx.startPayByJAR(RechargeThreeActivity.this,
                                PayActivity.class, null,
                                null, TN, "00");

                    } else {
                        showDialog("银联调用失败...");
                    }
                } catch (Exception e) {
                    showDialog("银联调用失败...");
                }
            }


            @JavascriptInterface
            public void changePwd() {//Change of transaction password
                LogUtils.debug("ChargeFgpwdType: ");
                // Opens the transaction password screen and finishes this activity, so going back
                // does not return to the recharge page.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(RechargeThreeActivity.this,DealPwActivity.class));
                        finish();
                    }
                }, 500);
            }

            @JavascriptInterface
            public void backToHome() {
                // Lets the page close this step directly.
                finish();
            }


            @JavascriptInterface
            public void chargePro(final String amount, final String encParam, final String channelType,final String serialNum) {
                LogUtils.debug("ChargeFgrequest chargePro: " + amount + " , hash: " + encParam + "channelType: " + channelType + "serialNum:"+serialNum);
                Log.e("test",serialNum);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent;
                        // "BLUE_DEVICE" goes to the reader flow at ChargeStep 4, lowercase
                        // "bracelet_device" to the bracelet result screen, and any other type,
                        // such as "IC_CARD", to RechargeFourActivity.
                        if(mRechargeType.equals("BLUE_DEVICE")) {
                            intent = new Intent(RechargeThreeActivity.this, BlueRechargeActivity.class);
                            intent.putExtra("ChargeStep", 4);
                        }else if(mRechargeType.equals("bracelet_device")){
                            intent = new Intent(RechargeThreeActivity.this, BraceletRechargeResultActivity.class);
                        }else{
                            intent = new Intent(RechargeThreeActivity.this, RechargeFourActivity.class);
                        }
                        // All four page values are forwarded unchanged as string extras under
                        // their own names.
                        intent.putExtra("amount", amount);
                        intent.putExtra("encParam", encParam);
                        intent.putExtra("channelType", channelType);
                        intent.putExtra("serialNum",serialNum);
                        startActivity(intent);
                        finish();
                    }
                }, 500);
            }


            @JavascriptInterface
            public void msgbox(final String message) {
                // Shows the page's message as a toast without the 500 ms delay used by the other
                // bridge calls.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToast(message);
                    }
                });
            }
        };
    }

    /**
     * Reads the card data and type from the launching intent, fills the header, and builds the
     * login query for the recharge page.
     */
    private void readCardNumAndBlance() {
        Intent intent = getIntent();
        String UserCardNum = intent.getStringExtra("CARD_NUM");
        String UserCardBalance = intent.getStringExtra("CARD_BALANCE");
        String UserCardPreBalance = intent.getStringExtra("CARD_PREBALANCE");
        mRechargeType = intent.getStringExtra("RECHARGE_TYPE");

        // "IC_CARD" selects the NFC title and icon; any other type selects the card-reader
        // variant.
        if(mRechargeType.equals("IC_CARD")){
            mTitle.setText("NFC充值");
            mIvSwitch.setImageResource(R.mipmap.nfcon);
        }else{
            mTitle.setText("读卡器充值");
            mIvSwitch.setImageResource(R.mipmap.bluetoothquery);
        }

        String cardNum = "卡号 : " + UserCardNum;
        mCardNum.setText(cardNum);

        String cardBalance = "余额 : " + UserCardBalance;
        mCardBlance.setText(cardBalance);

        // Session values come from mCacheHelper as strings and are sent as query parameters of the
        // page URL.
        HashMap<String, String> params = new HashMap<>();
        params.put("token", (String) mCacheHelper.get("mResp_Token"));
        params.put("mobileNo", (String) mCacheHelper.get("mResp_PhoneNumber"));
        params.put("username", (String)mCacheHelper.get("nicknamekey"));
        params.put("password", (String) mCacheHelper.get("passwordkey"));
        params.put("alipayapp", "Y");
        params.put("type", "1");
        params.put("appVersion", "debug");
        params.put("appId", "YOUR_APP_ID");
        try{
            // Pre-balance is a hex amount in cents
            long prebalance = Long.parseLong(UserCardPreBalance,16);
            // Formats cents as yuan with two decimals: hex "3039" is 12345, giving 123 + "." + 4 +
            // 5 = "123.45"; hex "1F4" is 500, giving "5.00". If the extra is missing or not valid
            // hex, parsing throws and the wallet parameter is left out.
            String balance = (int)(prebalance/100) + "."+(int)((prebalance%100)/10) + (int)(prebalance%10);
            params.put("wallet",balance);
        }catch (Exception e){
            e.printStackTrace();
        }
        loadUrl ( "https://app.cardservice.example/oneCard-mobile/logonApp.action", params);
    }

    /**
     * Appends every parameter plus the current locale to the URL as an encoded query string and
     * loads it; a null map is treated as empty, and a null URL is rejected before anything loads.
     */
    protected void loadUrl(String url, HashMap<String, String> params){

        if (params == null){
            params = new HashMap<>();
        }
        if (url == null){
            throw new IllegalArgumentException("loadUrl-> url is null");
        }
        // Builds a tag such as "en-US" from the default locale's language and country.
        String language = Locale.getDefault().getLanguage()+"-"+ Locale.getDefault().getCountry();
        params.put("language",language);
        // For toTerminal.action URLs, a fixed zh-CN language parameter is removed so only the
        // locale value added above is sent.
        if(url.contains("toTerminal.action")){
            url = url.replace("?language=zh-CN","").replace("language=zh-CN","");
        }
        if(params != null && params.size()!= 0) {
            url = url.contains("?") ? url + "&" : url + "?";
            for (String key : params.keySet()) {
                url = url + key + "=";
                url = url + Uri.encode(params.get(key));
                url = url + "&";
            }
            url = url.substring(0, url.length() - 1);
            // Log without the query, which holds the credentials
            LogUtils.verbose("loadUrl : " + url.substring(0, url.indexOf('?')));
        }

        mWebView.loadUrl(url);
    }


    /**
     * Shows a one-button dialog whose button only dismisses it.
     */
    private void showDialog(String message) {
        CustomDialog.CustomDialogBuilder builder = new CustomDialog.CustomDialogBuilder(this);
        builder.setMessage(message);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * type 0 selects the wallet app for the weixin pay scheme and type 1 the one for the alipays
     * scheme; confirming passes that app's package name to AppInstallUtil.installApp.
     */
    private void showInstallAppDialog(String str,int type) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitleText("提示");
        dialog.setContent(str);
        dialog.setNegativeButton(getResources().getString(R.string.cancel), null);
        dialog.setPositiveButton(getResources().getString(R.string.determine), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppInstallUtil.installApp(RechargeThreeActivity.this,(type==0)?"com.tencent.mm":"com.eg.android.AlipayGphone");
            }
        });
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_three);
        LogUtils.verbose("RechargeThreeActivity  -->onCreate");
        initUI();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a full-width popup from R.layout.popwindow whose keyboard icon dismisses it and opens
     * RechargeFourActivity without finishing this activity.
     */
    private void showPopwindow() {
        view = LayoutInflater.from(this).inflate(R.layout.popwindow, null);
        ImageView mKeyboardIv = (ImageView) view.findViewById(R.id.iv_keyboard);
        popupWindow = new PopupWindow(view,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The pop-up window needs to be focusable
        popupWindow.setFocusable(true);
        // Set an empty background drawable
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Dismiss when touched outside
        popupWindow.setOutsideTouchable(true);
        // Accept touch events
        popupWindow.setTouchable(true);
        // Set the animation style
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // The non-null background drawable lets the outside-touch setting above dismiss the popup
        // on older platforms.
        mKeyboardIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Intent intent = new Intent(RechargeThreeActivity.this,RechargeFourActivity.class);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imbtn_back:
                finish();
                break;
            case R.id.iv_switch:
                Intent intent ;
                // The switch icon opens the settings screen for the connection this recharge type
                // needs: NFC settings from API 16, general wireless settings below that, and
                // Bluetooth settings for non-IC types.
                if(mRechargeType.equals("IC_CARD")){
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                        intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                    }else{
                        intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    }
                }else{
                    intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                }
                startActivity(intent);
                break;
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        LogUtils.verbose("RechargeThreeActivity  -->onStop");

    }

    @Override
    public void receiveMsgPresenter(Message msg) {

    }


    /**
     * Notify the page of the UnionPay payment result
     *
     * @param result 1 on success, 0 otherwise
     */
    public void notifyPayResult(int result) {
        // Calls the page's unionpayreturn function with the result by loading a javascript: URL;
        // nothing happens if the WebView was never bound.
        LogUtils.info("notifyPayResult--result:" + result);
        if (null != mWebView) {
            mWebView.loadUrl("javascript:unionpayreturn(" + result + ")");
        }
    }

    /**
     * Called when the UnionPay payment is complete
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    private void processUnionPayResult(int requestCode, int resultCode, Intent data) {
        // Only requestCode 10 is handled. The message starts as the error text and changes only
        // when pay_result matches "success", "fail" or "cancel" ignoring case, so missing data or
        // an unknown value reports 0 to the page.
        int errorCode; // Callback Parameter
        if (requestCode == 10) {
            String msg = "支付异常";
            if (data != null) {
                Bundle bundle = data.getExtras();
                String str = bundle.getString("pay_result");
                LogUtils.debug("str:" + str);
                if (str.equalsIgnoreCase("success")) {
                    msg = "支付成功";
                } else if (str.equalsIgnoreCase("fail")) {
                    msg = " 支付失败";
                } else if (str.equalsIgnoreCase("cancel")) {
                    msg = " 你已取消了本次订单的支付! ";
                }
            }

            showToast(msg);
            // errorCode is 1 only when the message was set to the success text, which happens only
            // when pay_result is "success".
            if ("支付成功".equals(msg))
                errorCode = 1;
            else
                errorCode = 0;
            notifyPayResult(errorCode);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.info("requestCode," + requestCode);
        LogUtils.info("resultCode," + resultCode);
        LogUtils.info("payWay:" + mPayWay);

        // Both checks run independently, and with mPayWay empty neither handler runs, so the
        // result is dropped.
        if ("UnionPay".equals(mPayWay))
            processUnionPayResult(requestCode, resultCode, data);
        if ("BestPay".equals(mPayWay))
            processBestPayResult(requestCode, resultCode, data);
    }


    private void processBestPayResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only requestCode 1000 with RESULT_OK and non-null extras counts as success; every other
        // result is ignored and the page gets no callback.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            if (data != null) {
                if (data.getExtras() != null) {
                    String resMsg = data.getStringExtra("result");
                    LogUtils.debug("resMsg:" + resMsg);
                    showToast("支付成功");
                    // Reports success to the page through its bestPayResult function.
                    bestPayResult(1);
                }
            }
        }
    }

    /**
     * Notify the page of the BestPay payment result
     * @param result 1 on success
     */
    public void bestPayResult(int result) {
        LogUtils.info("bestPayResult--result:" + result);
        if (null != mWebView) {
            // Same javascript: URL mechanism as notifyPayResult, calling the page's bestPayResult
            // function instead.
            mWebView.loadUrl("javascript:bestPayResult(" + result + ")");
        }
    }

    @Override
    public String getImei() {

        // Returns the TelephonyManager device id, which the platform may return as null.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        return imei;
    }


}
