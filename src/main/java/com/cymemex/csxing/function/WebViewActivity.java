/*
 * Shows a web page inside an activity through AgentWeb and exposes native features to the page's
 * script through a bridge object registered as "nativeMethod". onCreate reads the "ghms" and
 * "TYPE" extras before the base class runs, then initViews calls setupWebView, which builds the
 * web view from the "INTENT_DATA" URL, wires the share button and registers the payment receiver.
 * While pages load, viewClient records currentUrl and decides which links the WebView opens
 * itself, and chromeClient turns page titles into the title bar text. JsBridge calls cover login,
 * navigation, image saving and viewing, location, payment and bus arrival reminders. An arrival
 * reminder polls location on a timer held in the static remindDisposable until the server accepts
 * a request or the cancel time passes; onDestroy releases the web view, timers and receiver.
 */
package com.cymemex.csxing.function;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import butterknife.BindView;

import com.amap.api.maps2d.model.LatLng;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.cymemex.csxing.R;
import com.cymemex.csxing.base.AppConfig;
import com.cymemex.csxing.base.BaseActivity;
import com.cymemex.csxing.broadcast.MyReceiver;
import com.cymemex.csxing.entity.FunctionItem;
import com.cymemex.csxing.entity.request.ArriveRemindRequest;
import com.cymemex.csxing.entity.response.H5RemindRes;
import com.cymemex.csxing.entity.response.PayResponse;
import com.cymemex.csxing.function.fragment.PhotoBrowersFragment;
import com.cymemex.csxing.api.ApiFactory;
import com.cymemex.csxing.callback.BaseSubscriber;
import com.cymemex.csxing.util.AppPreferences;
import com.cymemex.csxing.util.CoordinateConverter;
import com.cymemex.csxing.util.LocationHelper;
import com.cymemex.csxing.util.StatusBarUtil;
import com.cymemex.csxing.util.StringUtils2;
import com.cymemex.csxing.util.UserUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import router.lib.page.nav.PageRouter;

/**
 * Two display modes are chosen by pageType: 1 shows the page as a dimmed, fixed-size dialog with
 * no title bar and swallows the back key; any other value is a normal page with a title bar and
 * share button.
 */
public class WebViewActivity extends BaseActivity {
    @BindView(R.id.ib_left)
    ImageButton mIbLeft;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.ib_right2)
    ImageButton mIbRight2;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.rl_title)
    RelativeLayout mRlTitle;
    @BindView(R.id.content_layout)
    LinearLayout mContentLayout;
    /**
     * Created in setupWebView; onPause, onResume, onKeyDown, onReturnClick and onDestroy all
     * dereference it, so they rely on initViews having run first.
     */
    private AgentWeb agentWeb;
    /**
     * Shared description text used by both places that build a UMWeb share object.
     */
    private static String shareDescription = "常熟市公众智慧出行官方app";
    private IWXAPI wxApi;
    /**
     * Same instance as the AgentWeb view; onPageFinished sets text zoom on this field rather than
     * on its parameter, and destroyWebView nulls it.
     */
    private WebView webView;

    private ArrayList<FunctionItem> allItems;
    private ArrayList<FunctionItem> selectedItems;
    /**
     * Set in setupWebView and used by openUpRemind and sendArriveRemind to post notifications.
     */
    private NotificationManager notificationManager = null;
    /**
     * Starts from the "ghms" extra and can be switched later by JsGhms; onPageFinished reads it to
     * choose the text zoom.
     */
    private boolean isGhms;//是否适老化标志
    /**
     * Holds the subscription of the latest 10 second image-listener delay so onDestroy can dispose
     * it.
     */
    private Disposable injectTimer;
    private PhotoBrowersFragment photoFragment;
    /**
     * Value of the "TYPE" extra; 1 selects the dialog mode, anything else the normal page.
     */
    private int pageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read and setTheme is called before super.onCreate so the chosen theme is
        // already in place for whatever the base class sets up.
        isGhms = getIntent().getBooleanExtra("ghms", false);
        pageType = getIntent().getIntExtra("TYPE", 0);
        setTheme(pageType == 1 ? R.style.Theme_Dialog : R.style.theme_AppCompat_Explain);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initViews() {
        setupWebView();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * When a photo browser fragment is on the back stack, back pops it and resets the status bar
     * to colorPrimary instead of leaving the activity.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
        }else {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.colorPrimary),0);
            getSupportFragmentManager().popBackStack();
        }
    }

    private void setupWebView() {
        // Dialog mode: hides the title bar, dims what lies behind to 0.8, and fixes the window at
        // 1024 by 720 pixels with zero x and y offsets.
        if (pageType == 1){
            //固定窗口尺寸
            mRlTitle.setVisibility(View.GONE);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.dimAmount = 0.8f;
            lp.x = 0;//新位置X坐标
            lp.y = 0; //新位置Y坐标
            lp.width = 1024; //宽度
            lp.height = 720; //高度
            getWindow().setAttributes(lp);
        }
        // Registers payReceiver; onDestroy unregisters it, so each activity instance registers
        // exactly once here.
        registerRepeatLoginReceiver();
        wxApi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");
        // The callback keeps only a weak reference, so the share SDK holding the listener does not
        // keep this activity strongly reachable.
        shareListener = new ShareCallback(getActivity());
        mIbRight2.setOnClickListener(v -> {
            // The share object is rebuilt on every click so it carries the URL and title bar text
            // of the page shown at that moment.
            shareWeb = new UMWeb(currentUrl);
            UMImage image = new UMImage(context, R.mipmap.ic_launcher);
            shareWeb.setThumb(image);
            shareWeb.setDescription(shareDescription);
            shareWeb.setTitle(mTvTitle.getText().toString());

            ShareBoardConfig config = new ShareBoardConfig();
            config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
            config.setIndicatorVisibility(false);
            // Offers four social platforms plus a custom copy button; a real platform shares
            // shareWeb with shareListener reporting the result.
            new ShareAction(WebViewActivity.this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                    .addButton("umeng_sharebutton_copy", "umeng_sharebutton_copy", "ic_url_share", "ic_url_share")
                    .setShareboardclickCallback((snsPlatform, share_media) -> {
                        // The share board passes a null platform for custom buttons, so the
                        // keyword identifies the copy button, which puts currentUrl on the
                        // clipboard and shows a white toast with blue text.
                        if (share_media == null) {
                            if (snsPlatform.mKeyword.equals("umeng_sharebutton_copy")) {
                                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setPrimaryClip(ClipData.newPlainText("text", currentUrl));
                                ToastUtils.getDefaultMaker().setBgColor(context.getResources().getColor(R.color.white));
                                ToastUtils.getDefaultMaker().setTextColor(context.getResources().getColor(R.color.base_blue));
                                ToastUtils.showShort("复制成功!");
                            }
                        } else {
                            new ShareAction(WebViewActivity.this).setPlatform(share_media).withMedia(shareWeb).setCallback(shareListener).share();
                        }
                    }).open(config);
            // The platform dialog is built lazily on the first click and only re-shown afterwards;
            // WebViewShareDialogListener receives the choice.
            if (shareDialog == null) {
                List<com.hss01248.dialog.f.a_2> list = new ArrayList<>();
                list.add(new com.hss01248.dialog.f.a_2(R.mipmap.share_weichat, "微信"));
                list.add(new com.hss01248.dialog.f.a_2(R.mipmap.share_weichat_moments, "微信朋友圈"));
                list.add(new com.hss01248.dialog.f.a_2(R.mipmap.share_qq, "QQ"));
                list.add(new com.hss01248.dialog.f.a_2(R.mipmap.share_qzone, "QQ空间"));
                list.add(new com.hss01248.dialog.f.a_2(R.mipmap.share_copy, "复制链接"));
                shareDialog = com.hss01248.dialog.d.b("请选择分享平台", list, "取消", 4, new WebViewShareDialogListener(this)).x();
            } else {
                shareDialog.show();
            }

        });

        notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        // Stores the latest fix into latitude and longitude, which getLocation hands to the page.
        LocationHelper.requestLocation(amap -> {
            latitude = amap.getLatitude();
            longitude = amap.getLongitude();
        });

        // The URL extra must be present, because contains is called on it right away.
        currentUrl = getIntent().getStringExtra("INTENT_DATA");
        // These known URLs get a fixed categoryTitle; once categoryTitle is non-empty,
        // onReceivedTitle no longer replaces the title bar text.
        if ("https://bus.meituan.com/?ci=422&entry=changshuapp".equals(currentUrl)) {//电子公交卡
            categoryTitle = "电子公交卡";
            mTvTitle.setText(categoryTitle);
        }else if (currentUrl.contains("http://travel.example/Home/HomeC.aspx")){//旅游服务
            categoryTitle = "旅游服务";
            mTvTitle.setText(categoryTitle);
        }
        // The URL is percent-encoded before loading; see encodeUrl for which characters survive.
        String webStr = encodeUrl(currentUrl);
        // The disk cache is cleared only while FIRSTHTMLOPEN is true, and the flag is saved false
        // synchronously so later openings skip the clear.
        if (preferences.getBoolean("FIRSTHTMLOPEN")) {
            AgentWebConfig.clearDiskCache(context);
            preferences.saveBooleanSync("FIRSTHTMLOPEN", false);
        }

        // The web view fills mContentLayout (-1 is MATCH_PARENT in both directions), uses this
        // class's two clients and a custom error layout for main frame failures, and starts
        // loading the encoded URL.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(mContentLayout, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .setWebChromeClient(chromeClient)
                .setWebViewClient(viewClient)
                .setMainFrameErrorView(R.layout.agentweb_error_page, R.id.tv_error)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .createAgentWeb()
                .ready()
                .go(webStr);

        webView =agentWeb.getWebCreator().getWebView();
        // The name "nativeMethod" is what page script and the injected image script call as
        // window.nativeMethod.
        webView.addJavascriptInterface(new JsBridge(), "nativeMethod");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // WebSettings.setAppCachePath/setAppCacheMaxSize/setAppCacheEnabled (AppConfig.cacheDir, 20 MB) are gone
        // from the platform since API 33 (the app cache was removed); DOM storage and the HTTP cache below remain.
        settings.setDomStorageEnabled(true);//启用 DOM 存储
        settings.setCacheMode(WebSettings.LOAD_DEFAULT); // 设置 缓存模式
    }

    /**
     * Does nothing when the view is already gone, so calling it twice is harmless.
     */
    private void destroyWebView() {
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order: share SDK, AgentWeb lifecycle, location updates, the web view, the
        // arrival timer, the image injection delay, then the payment receiver, before the base
        // class finishes destroying.
        UMShareAPI.get(this).release();
        agentWeb.getWebLifeCycle().onDestroy();
        LocationHelper.stopLocation();
        destroyWebView();
        cancelRemindTimer();
        //取消注入JS定时器
        if (injectTimer != null && !injectTimer.isDisposed()) {
            injectTimer.dispose();
        }
        context.unregisterReceiver(payReceiver);
        super.onDestroy();
    }

    @Override
    public void onForwardClick(View view) {
        if (pageType == 1){
            closeActivity();
        }else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In dialog mode the back key is consumed and nothing happens; with a photo fragment open
        // the default handling runs, which reaches onBackPressed and pops it; otherwise the web
        // history is walked back before the activity is left.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (pageType == 1) return true;
            WebView webView = agentWeb.getWebCreator().getWebView();
            if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
                return super.onKeyDown(keyCode, event);
            }
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    public void onReturnClick(View view) {
        // Going back in web history also hides the share button; with no history left it behaves
        // like the system back button.
        WebView webView = agentWeb.getWebCreator().getWebView();
        if (webView.canGoBack()) {
            webView.goBack();
            mIbRight2.setVisibility(View.GONE);
            return;
        }
        onBackPressed();
    }

    public static String encodeUrl(String str) {
        return Uri.encode(str, "-![.:/,%?&=#]");
    }

    /**
     * 给页面中的 https 图片添加点击查看大图的监听
     */
    private void injectImageClickListener(WebView view) {
        // The script collects the src of every img whose src contains "https", then sets a click
        // handler on every image; a click is forwarded to openImage only when that image's own src
        // contains "https", together with the whole collected list.
        view.loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"img\");  var array=new Array();  for(var j=0;j<objs.length;j++){  if (objs[j].src.indexOf(\"https\") != -1) { array.push(objs[j].src); }}for(var i=0;i<objs.length;i++)  {    objs[i].onclick=function()      {          if (this.src.indexOf(\"https\") != -1) { window.nativeMethod.openImage(this.src,array);}      }  }})()");
    }

    private WebChromeClient chromeClient = new WebChromeClient() {

        // A fixed categoryTitle wins over page titles, and titles that look like a path to an html
        // file are ignored.
        @Override
        public void onReceivedTitle(WebView view, String title) {
            printLog("title:" + title);
            if (StringUtils2.isNotEmpty(categoryTitle)) return;
            if (title.contains("/") && title.contains("html")) {//标题是路径或html文件名就直接跳出来
                return;
            }
            // For a title with a dot, only the part from the last dot is checked: "Report.PDF"
            // gives ".pdf" and shows the file preview title, while "v1.2 news" matches nothing and
            // leaves the title bar unchanged.
            if (title.contains(".")) {//链接是图片或文档文件
                String subFilename = title.substring(title.lastIndexOf(".")).toLowerCase();
                if (subFilename.contains("jpg")
                        || subFilename.contains("png")
                        || subFilename.contains("word")
                        || subFilename.contains("pdf")
                        || subFilename.contains("ppt")
                        || subFilename.contains("excel")
                        || subFilename.contains("txt")) {
                    mTvTitle.setText("文件预览");
                }
                return;
            } else if (mTvTitle != null && !TextUtils.isEmpty(title)) {
                // Long titles are cut to ten characters: "abcdefghijkl" becomes "abcdefghij...",
                // and the browser's error page title is shown as a load failure.
                if (title.length() > 10) {
                    title = title.substring(0, 10).concat("...");
                }
                if (title.equals("网页无法打开")) {
                    title = "加载失败";
                }
            }
            mTvTitle.setText(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }
    };

    /**
     * Updated by the share click and by every intercepted navigation; the copy button and share
     * objects read it.
     */
    String currentUrl;
    UMWeb shareWeb;
    ShareCallback shareListener;

    /**
     * 分享结果回调类
     */
    public static class ShareCallback implements UMShareListener {
        public WeakReference<Activity> activityRef;

        public ShareCallback(Activity mActivity) {
            activityRef = new WeakReference<>(mActivity);
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(activityRef.get(), "分享成功！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(activityRef.get(), "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }
    }

    private WebViewClient viewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String s, Bitmap bitmap) {
        }

        // The request overload delegates to the string overload so both WebView callback forms
        // follow one path.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return shouldOverrideUrlLoading(view, request.getUrl() + "");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // The URL and share object are recorded before any decision, so they change even for
            // links that the WebView then does not load.
            currentUrl = url;
            shareWeb = new UMWeb(currentUrl);
            UMImage image = new UMImage(context, R.mipmap.ic_launcher);
            shareWeb.setThumb(image);
            shareWeb.setDescription(shareDescription);
            shareWeb.setTitle(mTvTitle.getText().toString());

            if (url.startsWith("intent://") && url.contains("com.youku.phone")) {
                return true;//拦截优酷scheme链接
            }
            String trustedUrl = preferences.getString("TRUSTEDIP");
            String trustedList = StringUtils2.blankToEmpty(trustedUrl).replace("*", "");
            if (StringUtils2.isNotEmpty(trustedList)) {
                String[] split = trustedList.split(";");
                for (String host : split) {
                    // An empty entry, as in "a.com;;b.com", matches every URL that reaches it.
                    if (StringUtils2.isEmpty(host) || url.contains(host)) {//信任地址由WebView加载
                        return false;
                    }
                }
                // With a trusted list set, unmatched http and https links are not loaded by the
                // WebView, but other schemes are left to it; with no list everything returns
                // false.
                return url.startsWith("http://") || url.startsWith("https://");
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            printLog(url + "执行 addImageClickListener");
            // On pages titled as an information detail page the image click script is injected 10
            // seconds later on the main thread.
            if (mTvTitle.getText().toString().contains("信息详情页面")){
                injectTimer = Observable.timer(10000, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> injectImageClickListener(view));
            }
            // Elder-friendly mode zooms text to 125% on URLs containing "weixin" and 90%
            // elsewhere; the normal mode resets to 100% on every finished page.
            if (isGhms) {//适老化模式下字体
                if (url.contains("weixin")) {
                    webView.getSettings().setTextZoom(125);
                } else {
                    webView.getSettings().setTextZoom(90);
                }
            } else {
                webView.getSettings().setTextZoom(100);
            }
        }

        // These overrides only call the base implementation, keeping its default error and request
        // handling.
        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            super.onReceivedError(webView, i, s, s1);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
        }

        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
            super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
            return super.shouldInterceptRequest(webView, webResourceRequest);
        }

    };

    /**
     * Ignores a null intent or empty action; "paySuccess" calls the page's paySuccess function
     * with no arguments.
     */
    private BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent == null ? null : intent.getAction();
            if (!StringUtils2.isNotEmpty(action)) {
                printLog("receiver.onReceive  isAlive() == false || StringUtil.isNotEmpty(action, true) == false >> return;");
                return;
            }
            switch (action) {
                case "paySuccess":
                    printLog("支付成功，调用JS");
                    agentWeb.getJsAccessEntrace().quickCallJs("paySuccess");
                    break;
            }
        }
    };

    /**
     * 注册支付成功广播接收者
     */
    private void registerRepeatLoginReceiver() {
        // Registered with a permission string, so only broadcasters holding that permission are
        // delivered; the null handler makes onReceive run on the main thread.
        IntentFilter filter = new IntentFilter();
        filter.addAction("paySuccess");
        context.registerReceiver(payReceiver, filter, "com.cymemex.csxing.receiver", null);
    }

    public class JsBridge {
        final WebViewActivity activity = WebViewActivity.this;
        /**
         * 登录
         */
        @JavascriptInterface
        public void run2LoginActivity() {
            // Opens the login page with isFromWeb=1 and slide-up animations; unless it is
            // cancelled, the returned user id is stored in userId and passed to the page's
            // returnUserId.
            PageRouter router = PageRouter.create(Uri.parse("cymemex://page/login").buildUpon().appendQueryParameter("isFromWeb", "1").build());
            router.setResultCallback((resultCode, data) -> {
                if (resultCode != RESULT_CANCELED) {
                    userId = data.getStringExtra("INTENT_DATA");
                    agentWeb.getJsAccessEntrace().quickCallJs("returnUserId", userId);
                }
            });
            router.setAnim(R.anim.activity_bottom_in, R.anim.activity_exit_to_bottom);
            router.open(context);
        }

        @JavascriptInterface
        public void run2LoginActivity(String str) {
            PageRouter router = PageRouter.create(Uri.parse("cymemex://page/login").buildUpon().appendQueryParameter("isFromWeb", "1").build());
            router.setResultCallback((resultCode, data) -> {
                if (resultCode != RESULT_CANCELED) {
                    userId = data.getStringExtra("INTENT_DATA");
                    agentWeb.getJsAccessEntrace().quickCallJs("returnUserId", userId, str);
                }
            });
            router.setAnim(R.anim.activity_bottom_in, R.anim.activity_exit_to_bottom);
            router.open(context);
        }

        /**
         * 登录并回传用户信息
         */
        @JavascriptInterface
        public void smccLoginActivity() {
            // On a successful login the page's returnSmcc receives the id, account, create time,
            // address and user name in that fixed order.
            PageRouter router = PageRouter.create(Uri.parse("cymemex://page/login").buildUpon().appendQueryParameter("isFromWeb", "1").build());
            router.setResultCallback((resultCode, data) -> {
                if (resultCode != RESULT_CANCELED) {
                    userId = data.getStringExtra("INTENT_DATA");
                    String userAccount = data.getStringExtra("USERACCOUNT");
                    String createTime = data.getStringExtra("CREATETIME");
                    String myAddress = data.getStringExtra("MYADDRESS");
                    String userName = data.getStringExtra("USERNAME");
                    agentWeb.getJsAccessEntrace().quickCallJs("returnSmcc", userId, userAccount, createTime, myAddress, userName);
                }
            });
            router.setAnim(R.anim.activity_bottom_in, R.anim.activity_exit_to_bottom);
            router.open(context);
        }

        /**
         * 加载原生界面
         */
        @JavascriptInterface
        public void run2Navtive(final String routerPath) {
            // The route path is appended to AppConfig.pagesUrl; dialog mode is closed before the
            // new page is opened.
            printLog("run2Navtive:" + routerPath);
            if (pageType == 1){
                closeActivity();
            }
            openPage(AppConfig.pagesUrl + routerPath);
        }

        /**
         * 去首页
         */
        @JavascriptInterface
        public void JsToMainActivity() {
            // Starts MainActivity and finishes this page.
            startActivity(new Intent(context, MainActivity.class));
            finish();
        }

        /**
         * 去首页
         */
        @JavascriptInterface
        public void JsToMainActivity(String pageType) {
            // "1" opens the gh page; any other value opens the main page with the saved selected
            // and all function lists serialized to JSON as query parameters; this page finishes in
            // both cases.
            if ("1".equals(pageType)) {
                PageRouter.create(Uri.parse("cymemex://page/gh").buildUpon().build()).open(context);
            } else {
                selectedItems = AppPreferences.getInstance(context).loadSelectedFunctions();
                allItems = AppPreferences.getInstance(context).loadAllFunctions();
                PageRouter router = PageRouter.create(Uri.parse("cymemex://page/main").buildUpon()
                        .appendQueryParameter("mSelData", new Gson().toJson(selectedItems))
                        .appendQueryParameter("mAllData", new Gson().toJson(allItems))
                        .build());
                router.open(context);
            }
            finish();
            finish();
        }

        /**
         * 保存图片至本地
         */
        @JavascriptInterface
        public void saveImg(String url) {
            printLog("saveImg:" + url);
            Observable.just("")
                    .subscribeOn(Schedulers.io())
                    .subscribe(o -> {
                        try {
                            File file = com.bumptech.glide.Glide.with(context)
                                    .download(url)
                                    .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                                    .get();
                            // The copy is named from StringUtils2.now() under AppConfig.cameraDir,
                            // and the replace listener returning true overwrites a file of the
                            // same name.
                            String picPath = AppConfig.cameraDir + StringUtils2.now() + ".jpg";
                            File destFilename = new File(picPath);
                            FileUtils.copy(file, destFilename, (src, dst) -> true);
                            // The media scanner broadcast lets the gallery index the new file; the
                            // toasts are posted back to the main thread.
                            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.fromFile(new File(destFilename.getPath()))));
                            Observable.just("")
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(integer -> showToast("图片已保存到DCIM/Camera"));
                        } catch (Exception e) {
                            LogUtils.e(e.getMessage());
                            Observable.just("")
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(integer -> showToast("图片保存失败！"));
                        }
                    });
        }

        /**
         * 查看大图
         */
        @JavascriptInterface
        public void openImage(String thisUrl, String[] picUrls) {
            // Adds the photo browser with the full list and the tapped URL, on the back stack so
            // back navigation removes it.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            photoFragment = new PhotoBrowersFragment();
            Bundle bundle = new Bundle();
            bundle.putStringArray("photos", picUrls);
            bundle.putString("photo", thisUrl);
            photoFragment.setArguments(bundle);
            transaction.add(android.support.design.R.id.container, photoFragment, photoFragment.getTag());
            transaction.addToBackStack(null);
            transaction.commit();
        }

        @JavascriptInterface
        public String getLocation() {
            // Returns "latitude,longitude"; while no fix has been stored (either value still zero)
            // a fixed default pair is returned, printed as "31.676397,120.75089".
            if (latitude == 0 || longitude == 0) {
                latitude = 31.676397;
                longitude = 120.750890;
            }
            return latitude + "," + longitude;
        }

        @JavascriptInterface
        public void closeRemind() {
            // Clears the flag and stops any running arrival timer.
            remindOn = false;
            cancelRemindTimer();
        }

        /**
         * 到站提醒
         *
         * @param message 到站提醒启动指令
         */
        @JavascriptInterface
        public void openRemind(String message) {
            // The flag is set before parsing, and a message Gson cannot parse into H5RemindRes is
            // dropped silently without starting a timer.
            remindOn = true;
            try {
                H5RemindRes remind = new Gson().fromJson(message, H5RemindRes.class);
                startRemindTimer(remind.getLname(), remind.getSname(), remind.getLestdname(), remind.getReminno());
            } catch (Exception e) {

            }

        }

        /**
         * 即将上车发送推送
         */
        @JavascriptInterface
        public void openUpRemind(String sname) {
            // Tapping the notification sends a broadcast to MyReceiver with INTENT_DATA set to
            // "remind".
            Intent intent = new Intent(context, MyReceiver.class);
            intent.putExtra("INTENT_DATA", "remind");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            Notification notification;
            // On Android 8 and later a channel is required; creating the same "channelid" again
            // does not change an existing channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel("channelid", "常熟行消息推送",
                        NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(mChannel);
                notification = new Notification.Builder(WebViewActivity.this)
                        .setSmallIcon(R.mipmap.ic_launcher_round)
                        .setTicker("显示第一个通知")
                        .setContentTitle(getString(R.string.board_remind_title))
                        .setContentText("即将到达上车站点\"" + sname + "\"，请您做好上车准备")
                        .setWhen(System.currentTimeMillis())
                        .setChannelId("channelid")//设置渠道
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .build();
            } else {
                notification = new NotificationCompat.Builder(WebViewActivity.this)
                        .setContentTitle(getString(R.string.board_remind_title))
                        .setContentText("即将到达上车站点\"" + sname + "\"，请您做好上车准备")
                        .setSmallIcon(R.mipmap.notification_icon)
                        .setChannelId("channelid")//设置渠道
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent)
                        .setWhen(System.currentTimeMillis())
                        .setDefaults(Notification.DEFAULT_ALL)
                        .build();
            }
            // The id lies between 100000 and 999999: a random 0.5 gives 5.5 times 100000, so
            // 550000, which keeps separate reminders from usually replacing each other.
            notificationManager.notify((int) ((Math.random() * 9 + 1) * 100000), notification);
        }

        /**
         * 获取用户token
         */
        @JavascriptInterface
        public String getToken() {
            // Returns the value UserUtils gives from getMacAddress as a string.
            return UserUtils.getInstance(context).getMacAddress().toString();
        }

        /**
         * 是否适老化
         */
        @JavascriptInterface
        public void JsGhms(String type) {
            // Only "1" turns the mode on; the new zoom applies at the next finished page load.
            isGhms = "1".equals(type);
        }

        /**
         * 关闭Activity
         */
        @JavascriptInterface
        public void JsFinish() {
            // Same close logic as onForwardClick.
            if (pageType == 1){
                closeActivity();
            }else {
                finish();
            }
        }

        @JavascriptInterface
        public void goToNav(String latitude, String longitude, String address, int keepUrl) {
            // The choice dialog is shown on the main thread; WebViewMapDialogListener receives the
            // address, the coordinates as strings and keepUrl.
            List<String> list = Arrays.asList("高德地图", "百度地图");
            Observable.just("")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(o -> com.hss01248.dialog.d.a(list, "取消", new WebViewMapDialogListener(this, address, latitude, longitude, keepUrl)).x());
        }

        /**
         * 执行js传过来的微信支付参数
         *
         * @param responseStr 微信支付json传输
         */
        @JavascriptInterface
        public void goToPay(String responseStr) {
            printLog("goToPay");
            // Each JSON field is copied into a PayReq and sent through wxApi; unlike openRemind, a
            // parse failure here is not caught.
            PayResponse response = new Gson().fromJson(responseStr, PayResponse.class);
            com.tencent.mm.opensdk.modelpay.PayReq request = new com.tencent.mm.opensdk.modelpay.PayReq();
            request.appId = response.getAppid();
            request.partnerId = response.getPartnerId();
            request.prepayId = response.getPrepayId();
            request.nonceStr = response.getNonceStr();
            request.timeStamp = response.getTimeStamp();
            request.packageValue = response.getPackageX();
            request.sign = response.getPaySign();
            wxApi.sendReq(request);
        }
    }

    private String userId;//登录id
    private String categoryTitle;
    /**
     * Set by openRemind and cleared by closeRemind.
     */
    private Boolean remindOn;//到达提醒是否启动
    /**
     * Static so that the static cancelRemindTimer can reach it; starting a timer in any instance
     * first cancels the one stored here.
     */
    private static Disposable remindDisposable;//到达提醒定时器
    /**
     * Built on the first share click and reused afterwards.
     */
    private Dialog shareDialog;


    /**
     * 发送到站提醒指令
     */
    private void sendArriveRemind(String lname, String sname, String lestdname, int reminno, double latitude, double longitude) {
        // Sends the line, stop and position to the server, off the main thread with results on it,
        // and unsubscribes when the activity is destroyed.
        ArriveRemindRequest request = new ArriveRemindRequest(lname, sname, lestdname, reminno, latitude, longitude);
        ApiFactory.createApi(context).sendArriveRemind(request)
                .compose(ioToMainTransformer())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseSubscriber(context) {

                    @Override
                    protected void onSuccess(Object t) throws Exception {
                        // Only a successful response ends polling: the page's resetTipButton is
                        // called, the timer stops and a drop-off notification is posted the same
                        // way as in openUpRemind, but titled with the app name.
                        agentWeb.getJsAccessEntrace().quickCallJs("resetTipButton");
                        cancelRemindTimer();
                        //推送到系统通知栏
                        Intent intent = new Intent(context, MyReceiver.class);
                        intent.putExtra("INTENT_DATA", "remind");
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
                        Notification notification;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationChannel mChannel = new NotificationChannel("channelid", "常熟行消息推送",
                                    NotificationManager.IMPORTANCE_LOW);
                            notificationManager.createNotificationChannel(mChannel);
                            notification = new Notification.Builder(WebViewActivity.this)
                                    .setSmallIcon(R.mipmap.ic_launcher_round)
                                    .setTicker("显示第一个通知")
                                    .setContentTitle(WebViewActivity.this.getString(R.string.app_name))
                                    .setContentText("即将到达下车站点\"" + sname + "\"，请您做好下车准备")
                                    .setWhen(System.currentTimeMillis())
                                    .setChannelId("channelid")//设置渠道
                                    .setAutoCancel(true)
                                    .setContentIntent(pendingIntent)
                                    .setDefaults(Notification.DEFAULT_ALL)
                                    .build();
                        } else {
                            notification = new NotificationCompat.Builder(WebViewActivity.this)
                                    .setContentTitle(WebViewActivity.this.getString(R.string.app_name))
                                    .setContentText("即将到达下车站点\"" + sname + "\"，请您做好下车准备")
                                    .setSmallIcon(R.mipmap.notification_icon)
                                    .setChannelId("channelid")//设置渠道
                                    .setAutoCancel(true)
                                    .setContentIntent(pendingIntent)
                                    .setWhen(System.currentTimeMillis())
                                    .setDefaults(Notification.DEFAULT_ALL)
                                    .build();
                        }
                        notificationManager.notify((int) ((Math.random() * 9 + 1) * 100000), notification);
                    }

                    // Failures are ignored, so the timer simply tries again on its next tick.
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) throws Exception {

                    }
                });
    }

    /**
     * 开启到达提醒定时器
     */
    private void startRemindTimer(final String lname, final String sname, final String lestdname, final int reminno) {
        // Any earlier reminder timer is cancelled first, so only one runs at a time.
        cancelRemindTimer();
        final long startTime = Calendar.getInstance().getTimeInMillis();
        int refreshTimeChild = preferences.getInt("REFRESHTIME");
        final int cancelTimeChild = preferences.getInt("CANCELTIME");
        // REFRESHTIME is in seconds with 0 meaning 10 seconds, so 15 gives 15000 ms; the first
        // tick comes after one full interval, not at once.
        long refreshTime = refreshTimeChild == 0 ? 10000 : refreshTimeChild * 1000;
        Observable.interval(refreshTime, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stores the subscription in the static field so cancelRemindTimer and the
                        // next start can stop it.
                        remindDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        //超过取消时长(默认两小时)后自动取消
                        long currentTime = Calendar.getInstance().getTimeInMillis();
                        // CANCELTIME is in hours with 0 meaning two hours, so 3 gives 10,800,000
                        // ms measured from when the timer started.
                        long cancelTime = cancelTimeChild == 0 ? 7200000 : cancelTimeChild * 60 * 60 * 1000;
                        if (currentTime - startTime > cancelTime) {
                            cancelRemindTimer();
                        } else {
                            // Each tick asks for a fresh fix and converts it from GCJ-02 to WGS-84
                            // before sending, while the stored latitude and longitude keep the
                            // unconverted values.
                            LocationHelper.requestLocation(amap -> {
                                latitude = amap.getLatitude();
                                longitude = amap.getLongitude();
                                LatLng latLng = CoordinateConverter.gcj02ToWgs84(latitude, longitude);
                                sendArriveRemind(lname, sname, lestdname, reminno, latLng.latitude, latLng.longitude);
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Does nothing when no timer was started or it is already disposed.
     */
    public static void cancelRemindTimer() {
        if (remindDisposable != null && !remindDisposable.isDisposed()) {
            remindDisposable.dispose();
        }
    }

}
