/*
 * Base for the app's screens. onCreate sets the layout from getLayoutId, hands the intent to
 * Parceler, binds views, loads preferences and the stored account, calls initViews, registers a
 * broadcast receiver and creates a wait dialog. onDestroy undoes the binding and the receiver, and
 * every resume starts WsService with the device MAC address. openPage routes a URL to a WebView
 * page, a WeChat mini program, the login page, or validateUser, a server check that returns a ride
 * URL. Login state and the user id live in AppPreferences, under ISLOGIN and under a key built
 * from the stored account plus "USERID".
 */
package com.cymemex.csxing.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import router.lib.page.nav.PageRouter;
import com.lzh.nonview.router.RouterConfiguration;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.haoge.easyandroid.easy.EasyLog;
import com.haoge.easyandroid.easy.EasyToast;
import com.cymemex.csxing.R;
import com.lzh.compiler.parceler.Parceler;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.cymemex.csxing.callback.ResponseObserver;
import com.cymemex.csxing.api.ApiFactory;
import com.cymemex.csxing.host.ActivityProvider;
import com.cymemex.csxing.entity.request.LogoutRequest;
import com.cymemex.csxing.entity.response.LoginResponse;
import com.cymemex.csxing.entity.response.UserValidResponse;
import com.cymemex.csxing.function.LoginActivity;
import com.cymemex.csxing.function.WebViewActivity;
import com.cymemex.csxing.service.WsService;
import com.cymemex.csxing.util.ActivityStack;
import com.cymemex.csxing.util.AppPreferences;
import com.cymemex.csxing.util.AppUtils;
import com.cymemex.csxing.util.StringUtils2;
import com.cymemex.csxing.util.UserUtils;
import com.cymemex.csxing.widget.WaitProgressDialog;

public abstract class BaseActivity extends RxAppCompatActivity implements ActivityProvider {
    protected WaitProgressDialog waitDialog;
    Unbinder unbinder;
    public double latitude, longitude;
    public AppPreferences preferences;
    public String userAccount;
    public Dialog dialog;
    public Dialog tipDialog;

    /**
     * Holds the INTENT_DATA extra of a login result, which is then passed as the user id to
     * validateUser.
     */
    public String intentData;

    /**
     * Set in onCreate by casting getActivity(). The helpers below use it, so they need onCreate to
     * have run.
     */
    public BaseActivity context = null;

    /**
     * Static, so one flag is shared by every screen instance.
     */
    private static boolean isRepeatLoginShowing;

    /**
     * Returns true as soon as one permission is denied. An empty array gives false.
     */
    public static boolean hasDeniedPermission(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (isPermissionDenied(context, permission)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isPermissionDenied(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, so the service gets a start request whenever any screen comes back
        // to the foreground. startService delivers it to an already running service instead of
        // creating a second one.
        Intent intent = new Intent(context, WsService.class);
        intent.putExtra("MACADDRESS",UserUtils.getInstance(context).getMacAddress().toString());
        context.startService(intent);
    }

    private BroadcastReceiver repeatLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent or action yields null here, and the emptiness check below returns
            // before getAction() is dereferenced.
            final String action = intent == null ? null : intent.getAction();
            if (!StringUtils2.isNotEmpty(action))
                return;

            if (intent.getAction().equals("RepeatLoginReceiver")) {
                if (!isRepeatLoginShowing) {
                    // Acts only when the topmost activity is not the login screen, and then it
                    // only logs.
                    if (!(ActivityStack.getInstance().getTopActivity() instanceof com.cymemex.csxing.function.LoginActivity)) {
                        printLog("show dialog");
                    }
                }

            }
        }
    };

    private void registerRepeatLoginReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("RepeatLoginReceiver");
        // Only senders holding the com.cymemex.csxing.receiver permission can deliver. Each instance
        // registers its own copy, which is released in onDestroy.
        context.registerReceiver(repeatLoginReceiver, filter,
                "com.cymemex.csxing.receiver", null);
    }

    public void logout(){
        // The user id is read and put into the request now, before its key is cleared below, so
        // the clearing does not affect the asynchronous call. Errors are only logged.
        ApiFactory.createApi(context).logout(new LogoutRequest(preferences.getString(preferences.getString("USERACCOUNT")+"USERID"), UserUtils.getInstance(context).getMacAddress().toString()))
                .compose(ioToMainTransformer()).compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(r -> { }, e -> printLog(e));
        preferences.saveStringSync("SMCCURL", "");
        preferences.saveString("USERNAME", "");
        preferences.saveString("CREATETIME", "");
        // The key is rebuilt from USERACCOUNT, which is left in place, so the account stays stored
        // while its user id becomes empty. ISLOGIN is not changed here.
        preferences.saveStringSync(preferences.getString("USERACCOUNT") + "USERID", "");
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish() plays the exit-to-bottom animation. closeActivity skips it.
        overridePendingTransition(R.anim.anim_back_stay, R.anim.anim_exit_bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        Parceler.f(this, getIntent());
        // Binding comes after setContentView so that the views exist when they are looked up.
        unbinder = ButterKnife.bind(this);
        // context must be set before the preferences are loaded and before initViews, because both
        // use it.
        context = (BaseActivity) this.getActivity();
        preferences = AppPreferences.getInstance(context);
        userAccount = preferences.getString("USERACCOUNT");
        // Runs after views are bound and preferences are loaded, so subclasses can use both. The
        // wait dialog does not exist yet, so showWaitDialog must not be called from here.
        initViews();
        // Each instance registers here and unregisters in onDestroy, so the two calls must stay
        // paired.
        registerRepeatLoginReceiver();
        waitDialog = new WaitProgressDialog(getActivity(), "请稍后");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result to the router configuration as well as to the superclass.
        RouterConfiguration.get().dispatchActivityResult(this, requestCode, resultCode, data);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity goes away. The receiver registered in
        // onCreate is released here.
        dismissWaitDialog();
        unbinder.unbind();
        unregisterReceiver(repeatLoginReceiver);
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Parceler.g(this, savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Parceler.e(this, outState);
    }

    /**
     * Needs onCreate to have run, since waitDialog is null before that.
     */
    protected void showWaitDialog() {
        waitDialog.show();
    }

    protected void dismissWaitDialog() {
        if (waitDialog != null)
            waitDialog.dismiss();
    }

    public void dismissDialog() {
        // Handles only the general dialog field. tipDialog is not touched.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Calls the superclass finish directly, so the overridden finish and its exit animation are
     * skipped.
     */
    public void closeActivity() {
        super.finish();
    }

    // Lets the content draw behind a transparent status bar on KitKat and later
    public void setTranslucentStatus(Activity activity) {
        int sdkInt = Build.VERSION.SDK_INT;
        // Does nothing below KitKat. Lollipop and later lay out under the status bar and paint it
        // transparent, while KitKat only gets the translucent flag.
        if (sdkInt >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                WindowManager.LayoutParams attributes = window.getAttributes();
                // The OR keeps the window's existing flags while adding translucency.
                attributes.flags = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | attributes.flags;
                window.setAttributes(attributes);
            }
        }
    }

    public abstract void onForwardClick(View view);

    public abstract void onReturnClick(View view);

    public void printLog(Object object) {
        EasyLog.k.b().e(object);
    }

    public void showToast(int resId) {
        EasyToast.e().f(resId);
    }

    public void showToast(String text) {
        EasyToast.e().g(text);
    }

    public String getLoginUserId() { // not getUserId(): the framework jar compiled against has a hidden int ContextWrapper.getUserId()
        // Returns an empty string unless ISLOGIN is true; the account is read when asked, so a later login is seen.
        return AppPreferences.getInstance(context).getBoolean("ISLOGIN") ? AppPreferences.getInstance(context).getString(AppPreferences.getInstance(context).getString("USERACCOUNT") + "USERID") : "";
    }

    /**
     * Subscribes upstream on the IO scheduler and delivers on the Android main thread. Callers
     * apply it with compose() before binding to the DESTROY event.
     */
    public <T> io.reactivex.ObservableTransformer<T, T> ioToMainTransformer() {
        return upstream -> upstream.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Sends the user fields to getSmccInfo. A non-empty dataObj opens WebViewActivity with
     * "&ostype=0" appended. Failure code APP_99100026 clears ISLOGIN and opens the login page, and
     * a non-cancelled login result calls this method again with the returned fields. So each
     * expired session loops through login until the check succeeds or login is abandoned.
     */
    public void validateUser(String userId, String account, String useraccount, String createTime, String myAddress, String name, String macAddress) {
        LoginResponse.UserObjBean bean = new LoginResponse.UserObjBean(userId, account, useraccount, createTime, myAddress, name, macAddress);
        LogUtils.d(new Gson().toJson(bean));
        ApiFactory.createApi(context).getSmccInfo(bean).compose(ioToMainTransformer()).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ResponseObserver(context) {
                    @Override
                    protected void onSuccess(UserValidResponse value) throws Exception {
                        String dataObj = value.getDataObj();
                        if (!StringUtils.isEmpty(dataObj)) {
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("INTENT_DATA", dataObj + "&ostype=0");
                            startActivity(intent);
                            LogUtils.d(dataObj + "&ostype=0");
                        } else
                            showToast("登录乘车接口有误...");
                    }

                    @Override
                    protected void handleError(Throwable e, boolean isNetwork) throws Exception {
                        // isNetwork chooses between the no-connection message and the system-error
                        // message.
                        showToast(isNetwork ? R.string.network_no_connect : R.string.error_system);
                    }

                    @Override
                    protected void onFailure(UserValidResponse value) throws Exception {
                        // Only this code sends the user to log in. Any other failure just shows
                        // the server message.
                        if (value.getCode().equals("APP_99100026")){
                            preferences.saveBooleanSync("ISLOGIN", false);
                            PageRouter pageRouter = PageRouter.create(Uri.parse("cymemex://page/login").buildUpon().appendQueryParameter("isFromWeb", "1").build());
                            pageRouter.setResultCallback((resultCode, resultData) -> {
                                        // 0 is Activity.RESULT_CANCELED, meaning login was
                                        // abandoned. Any other code, including RESULT_OK (-1),
                                        // retries with the returned data.
                                        if (resultCode != 0) {
                                            intentData = resultData.getStringExtra("INTENT_DATA");
                                            String userAccount, createTime, myAddress, name;
                                            userAccount = resultData.getStringExtra("USERACCOUNT");
                                            createTime = resultData.getStringExtra("CREATETIME");
                                            myAddress = resultData.getStringExtra("MYADDRESS");
                                            name = resultData.getStringExtra("USERNAME");
                                            // The returned account is passed as both account
                                            // arguments, and the MAC address is read fresh.
                                            validateUser(intentData, userAccount, userAccount, createTime, myAddress, name, UserUtils.getInstance(context).getMacAddress().toString());
                                        }
                                    });
                            pageRouter.setAnim(R.anim.activity_bottom_in, R.anim.activity_exit_to_bottom);
                            pageRouter.open(context);
                        }else
                            showToast(value.getMsg());
                    }
                });
    }

    /**
     * Checks the routes in order, and the first match wins. Branches with extra conditions fall
     * through to the later checks when those conditions fail.
     */
    protected void openPage(String url) {
        if (url.equals(AppConfig.pagesUrl + "meituanbus")) {
            // Logged-in users go straight to validateUser with the stored fields. Others log in
            // first, and a successful result triggers the same check.
            if (preferences.getBoolean("ISLOGIN")) {
                validateUser(preferences.getString(preferences.getString("USERACCOUNT") + "USERID"), preferences.getString("USERACCOUNT"),
                        preferences.getString("USERACCOUNT"), preferences.getString("CREATETIME"), preferences.getString("MYADDRESS"), preferences.getString("USERNAME"), UserUtils.getInstance(context).getMacAddress().toString());
            } else {
                PageRouter pageRouter = PageRouter.create(Uri.parse("cymemex://page/login").buildUpon().appendQueryParameter("isFromWeb", "1").build());
                pageRouter.setResultCallback((resultCode, resultData) -> {
                            if (resultCode != 0) {
                                intentData = resultData.getStringExtra("INTENT_DATA");
                                String userAccount, createTime, myAddress, name;
                                userAccount = resultData.getStringExtra("USERACCOUNT");
                                createTime = resultData.getStringExtra("CREATETIME");
                                myAddress = resultData.getStringExtra("MYADDRESS");
                                name = resultData.getStringExtra("USERNAME");
                                validateUser(intentData, userAccount, userAccount, createTime, myAddress, name, UserUtils.getInstance(context).getMacAddress().toString());
                            }
                        });
                pageRouter.setAnim(R.anim.activity_bottom_in, R.anim.activity_exit_to_bottom);
                pageRouter.open(context);
            }
        } else if (url.equals(AppConfig.pagesUrl + "10001")) {
            Intent intent = new Intent(context, WebViewActivity.class);
            // Opens the stored GSLKURL page rather than the route itself.
            intent.putExtra("INTENT_DATA", preferences.getString("GSLKURL"));
            startActivity(intent);
        } else if (url.equals(AppConfig.pagesUrl + "schedulesearch/scheduleindex.html")) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("INTENT_DATA", AppConfig.chebadaUrl);
            startActivity(intent);
        } else if (url.equals(AppConfig.pagesUrl + "tourism/tourismservice.html") && AppPreferences.getInstance(context).getBoolean("ISVERIFIED")) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("INTENT_DATA", "http://zl.888ly.cn/Home/HomeC.aspx?userGuid=YOUR_USER_GUID&clientType=2&version=1.8.6&isAppShare=1&account_type=4&buyerStoreGuid=YOUR_BUYER_STORE_GUID&from=groupmessage");
            startActivity(intent);
        } else if (url.equals(AppConfig.pagesUrl + "CardRecharge")) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("INTENT_DATA", preferences.getString("GJKCZURL"));
            startActivity(intent);
        } else if (url.contains("cschat.antcloud.com")) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("INTENT_DATA", url);
            startActivity(intent);
        } else if (url.contains("driver/traffictrain.html")) {
            if (!AppUtils.isWechatInstalled(context)) {
                // Sets the default toast maker to white background and black text before showing
                // the install prompt.
                ToastUtils.getDefaultMaker().setBgColor(context.getResources().getColor(R.color.white));
                ToastUtils.getDefaultMaker().setTextColor(context.getResources().getColor(R.color.black));
                ToastUtils.showShort("您未安装微信，请先安装微信");
                return;
            }
            // Launches a WeChat mini program
            IWXAPI API = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "gh_4ba8a7bab71c";
            req.path = "pages/tabbar/home";
            req.miniprogramType = 0;
            API.sendReq(req);
        }
        else if (url.equals(AppConfig.pagesUrl + "wygj")) {
            if (!AppUtils.isWechatInstalled(context)) {
                ToastUtils.getDefaultMaker().setBgColor(context.getResources().getColor(R.color.white));
                ToastUtils.getDefaultMaker().setTextColor(context.getResources().getColor(R.color.black));
                ToastUtils.showShort("您未安装微信，请先安装微信");
                return;
            }
            IWXAPI API = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "gh_7a5c4141778f";
            req.path = "pages/index/index?p=wyc-carpool-minibus&dchn=bd7lebO";
            req.miniprogramType = 0;
            API.sendReq(req);
        }
        else {
            // The separator depends on an existing "?". For example "a.html" →
            // "a.html?origin=0&userId=…" and "a.html?x=1" → "a.html?x=1&origin=0&…". Stored address
            // and name are URL-encoded, and timeStamp differs on each call.
            String newUrl = url + (url.contains("?") ? "&" : "?") + "origin=0" + "&userId=" + StringUtils2.nullToEmpty(getLoginUserId()) + "&htmlVersion="+preferences.getString("HTMLVERSION")+"&timeStamp="+System.currentTimeMillis()+"&createTime="+preferences.getString("CREATETIME")+"&myAddress="+Uri.encode(preferences.getString("MYADDRESS"))+"&name="+Uri.encode(preferences.getString("USERNAME"))+"&sign=YOUR_SIGN";
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("INTENT_DATA", newUrl);
            printLog(newUrl);
            startActivity(intent);
        }
    }
}
