/*
 * Shows the card-recharge hub: a set of entries that each open a recharge, query, record or refund
 * screen, plus an image banner built from cached settings. onCreate stores the login passed by the
 * launching intent. It then builds the banner from whatever comma-separated lists the cache
 * already holds and asks BannerPresenter for fresh banner data. The presenter's "viewpager" reply
 * is flattened back into those same cache strings and initBanner runs again, so the cache is the
 * only channel between the reply and the banner. Banner taps fill placeholders in the target link
 * and open AdvanceActivity.
 */
package com.dalsavel.tsm.cst.citybus.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dalsavel.tsm.cst.citybus.R;
import com.dalsavel.tsm.cst.citybus.convenientbanner.ConvenientBanner;
import com.dalsavel.tsm.cst.citybus.frame.BasePresenter;
import com.dalsavel.tsm.cst.citybus.frame.PresenterManager;
import com.dalsavel.tsm.cst.citybus.presenter.BannerPresenter;
import com.dalsavel.tsm.cst.citybus.struct.CardPicInfosBean;
import com.dalsavel.tsm.cst.citybus.ui.onlineaccount.BaseInterceptActivity;
import com.huichenghe.bleControl.Ble.BluetoothLeService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 充值
 */

public class CardRechargeActivity extends BaseInterceptActivity {

    // 轮播条
    private ConvenientBanner mImageViewpager;


    // 轮播条上包含的url集合 ,ArrayList<String>
    private ArrayList<String> bannerUrls ;

    /**
     * Request code handed to requestPermission for the two location permissions asked in
     * initPermission.
     */
    private static final int REQUEST_CODE_PERMISSIONE = 3;

    /**
     * 初始化banner
     */
    private void initBanner() {
        // Each key holds one comma-separated list written by receiveMsgPresenter. Entries at the
        // same index describe the same slide, so the click handler reads all of them by the tapped
        // position.
        String imageUrlsStr        = mCacheHelper.getString("urls");
        String imageOutUrls        = mCacheHelper.getString("out_urls");
        String imageShowType       = mCacheHelper.getString("showType");
        String wechatIspay         = mCacheHelper.getString("isWechatPay");
        String wechatAddress       = mCacheHelper.getString("wechatAddress");

        // bannerUrls is a field because onStart checks its size. It is replaced with a new list on
        // every call, including the second call made after the presenter reply.
        bannerUrls                 = new ArrayList<String>();
        final ArrayList<String> outUrls          = new ArrayList<String>();
        final ArrayList<String> showType         = new ArrayList<String>();
        final ArrayList<String> isWechatPay      = new ArrayList<String>();
        final ArrayList<String> wechatAddressArr = new ArrayList<String>();

        // With nothing cached, as on a first launch or after a reply with no list (which stores
        // empty strings), three built-in image URLs are shown instead.
        if (!TextUtils.isEmpty(imageUrlsStr)){
            // split drops trailing empty strings, so the trailing comma that receiveMsgPresenter
            // appends adds no extra entry: "a,b," gives [a, b].
            String[] imagesUrlSplit = imageUrlsStr.split(",");
            bannerUrls.addAll(Arrays.asList(imagesUrlSplit));
        } else {
            bannerUrls.add("https://images.example/unionApp/img/pingdingshan10.png");
            bannerUrls.add("https://images.example/unionApp/img/pingdingshan11.png");
            bannerUrls.add("https://images.example/unionApp/img/pingdingshan12.png");
        }

        if (!TextUtils.isEmpty(imageOutUrls)){
            String outurl = imageOutUrls;
            String[] split = outurl.split(",");
            outUrls.addAll(Arrays.asList(split));
        }

        if (!TextUtils.isEmpty(imageShowType)){
            String showTypes = imageShowType;
            String[] split = showTypes.split(",");
            showType.addAll(Arrays.asList(split));
        }

        if (!TextUtils.isEmpty(wechatIspay)){
            String isWechats = wechatIspay;
            String[] split = isWechats.split(",");
            isWechatPay.addAll(Arrays.asList(split));
        }

        if (!TextUtils.isEmpty(wechatAddress)){
            String wechatAddressS = wechatAddress;
            // The -1 limit keeps trailing empty entries so that slides without a WeChat address
            // still hold their index: ",x," gives ["", "x", ""], where a plain split would give
            // only ["", "x"].
            String[] split = wechatAddressS.split(",", -1);
            wechatAddressArr.addAll(Arrays.asList(split));
        }

        //初始化图片轮播
        mImageViewpager.a(new com.dalsavel.tsm.cst.citybus.convenientbanner.a.b() {
            @Override
            public Object a() {
                return createImageHolder();
            }

            public com.dalsavel.tsm.cst.citybus.convenientbanner.a.NetworkImageHolderView createImageHolder() {
                return new com.dalsavel.tsm.cst.citybus.convenientbanner.a.NetworkImageHolderView(CardRechargeActivity.this);
            }
        }, bannerUrls)
                //设置指示器图片
                .a(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused})
                //设置指示器位置（左、中、右）
                .a(ConvenientBanner.b.ALIGN_PARENT_RIGHT);

        // Tap handler for a slide position; it indexes the parallel lists captured above, so their
        // entries must line up with bannerUrls.
        mImageViewpager.a(new com.dalsavel.tsm.cst.citybus.convenientbanner.listener.a() {
            @Override
            public void a(int position) {
                // A cached show type of "0" marks a slide that ignores taps.
                if (!showType.isEmpty() && "0".equals(showType.get(position))){ //showtype为null时，此条件不成立
                    return;
                }

                if (bannerUrls.size() <= 0) {
                    return;
                }
                if (outUrls.size() <= 0) {
                    return;
                }
                // receiveMsgPresenter appends "/" to every link, so a missing link arrives as
                // "null/" and an empty one as "/"; both leave nowhere to go.
                if ("null/".equals(outUrls.get(position))) {
                    return;
                }
                if ("/".equals(outUrls.get(position))) {
                    return;
                }

                String urls = outUrls.get(position);
                String isWechat = isWechatPay.get(position);
                // Links containing the CLD_MobileNo placeholder, matched ignoring case, need the
                // cached phone number. Without a logged-in state the tap only shows a toast.
                if ( urls.toLowerCase().contains("CLD_MobileNo".toLowerCase())) {
                    if (!mCacheHelper.getBoolean("loginStatus")) {
                        Toast.makeText(CardRechargeActivity.this, "账号异常，请重新登录！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Reaching here with the placeholder implies loginStatus is true. "(?i)" plus
                // Pattern.quote matches the placeholder literally in any case, and
                // Matcher.quoteReplacement stops a "$" or "\" in the value from being read as a
                // group reference.
                if (urls.toLowerCase().contains("CLD_MobileNo".toLowerCase()) && mCacheHelper.getBoolean("loginStatus")) {
                    urls = urls.replaceAll("(?i)" + Pattern.quote("CLD_MobileNo"), Matcher.quoteReplacement(mCacheHelper.getString("mResp_PhoneNumber")));
                }

                // Platform, app id and version are substituted the same way on every tap; a link
                // without these placeholders passes through unchanged.
                urls = urls.replaceAll("(?i)" + Pattern.quote("CLD_Platform"), "android");

                // The inserted app id is the lower-cased form of the same constant that
                // initIntentData prefixes to the login id.
                urls = urls.replaceAll("(?i)" + Pattern.quote("CLD_AppId"), "YOUR_APP_ID".toLowerCase());

                // If the version lookup fails it returns an empty string, and the placeholder is
                // then simply removed.
                urls = urls.replaceAll("(?i)" + Pattern.quote("CLD_AppVersion"), Matcher.quoteReplacement(getVersionName(getApplicationContext())));

                    // AdvanceActivity receives the final link and the pay flag; only a flag of "1"
                    // also passes this slide's WeChat address.
                    Intent intent = new Intent(CardRechargeActivity.this, AdvanceActivity.class);
                    intent.putExtra("out_urls", urls);
                    intent.putExtra("isWechatPay", isWechat);
                    if ("1".equals(isWechat)) {
                        String wechatAd = wechatAddressArr.get(position);
                        intent.putExtra("wechatAddress", wechatAd);
                    }
                    startActivity(intent);
            }
        });
    }


    /**
     * 获取APP的版本号
     *
     * @param context 上下文
     * @return 版本名，获取失败时为空串
     */
    public String getVersionName(Context context) {
        // 获取packagemanager的实例
        String packageName;
        // Reads versionName for this app's own package with no extra flags. A
        // NameNotFoundException is caught and turned into "", so callers never see it.
        PackageManager packageManager = context.getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            packageName = packInfo.versionName;
            return packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Each entry opens its own screen. The NFC, Bluetooth, bracelet and card-query entries
        // first log an analytics event id; records and refunds log none.
        switch (view.getId()) {
            case R.id.item_nfc:
                MobclickAgent.onEvent(CardRechargeActivity.this, "042");
                intent = new Intent(CardRechargeActivity.this, RechargeTwoActivity.class);
                startActivity(intent);
                break;
            case R.id.item_bluetooth:
                MobclickAgent.onEvent(CardRechargeActivity.this, "010");
                intent = new Intent(CardRechargeActivity.this, BlueRechargeActivity.class);
                startActivity(intent);
                break;
            case R.id.item_bracelet:
                MobclickAgent.onEvent(CardRechargeActivity.this, "002");
                intent = new Intent(CardRechargeActivity.this, BraceletRechargeActivity.class);
                startActivity(intent);
                break;
            case R.id.item_card_query:
                MobclickAgent.onEvent(CardRechargeActivity.this, "012");
                intent = new Intent(CardRechargeActivity.this, CardQueryActivity.class);
                startActivity(intent);
                break;
            case R.id.item_recharge_record:
                intent = new Intent(CardRechargeActivity.this, ChargeRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.item_back_money:
                intent = new Intent(CardRechargeActivity.this, RefundsActivity.class);
                startActivity(intent);
                break;
            case R.id.imbtn_back:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: initUI must find the banner view before initBanner uses it, and
        // initIntentData stores the loginStatus that banner taps check.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_recharge);
        initPermission();//权限申请
        initIntentData();//初始化传入的数据
        initUI();//初始化ui
        initBanner();//初始化图片轮播
        initViewpager();//请求轮播图数据

    }

    /**
     * 初始化传入的数据
     */
    private void initIntentData() {
        // Login comes only from the launching intent. Both "phoneNum" and "password" must be
        // non-empty; otherwise loginStatus is set to false and a toast asks the user to log in
        // again.
        Intent intent = getIntent();
        String userno = intent.getStringExtra("phoneNum");
        String password = intent.getStringExtra("password");
        if (!TextUtils.isEmpty(userno) && !TextUtils.isEmpty(password)) {
            // The stored login id is the phone number prefixed with the app id constant unless it
            // already contains that constant; for example "123" becomes the constant followed by
            // "123".
            String res = userno;
            if (!res.contains("YOUR_APP_ID")) {
                res = "YOUR_APP_ID" + userno;
            }
            mCacheHelper.putString("mResp_PhoneNumber", userno);
            mCacheHelper.putString("passwordkey", password);
            mCacheHelper.putString("nicknamekey", res);//臆造的loginid
            mCacheHelper.putString("usernamekey", userno);
            mCacheHelper.putBoolean("loginStatus", true);
        } else {
            Toast.makeText(CardRechargeActivity.this, "账号异常，请重新登录！", Toast.LENGTH_SHORT).show();
            mCacheHelper.putBoolean("loginStatus", false);

        }
    }

    /**
     * 申请定位权限
     */
    private void initPermission() {
        //获取GPS权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Runs only on API 23 and later, where runtime permissions exist. Both location
            // permissions go in one request under REQUEST_CODE_PERMISSIONE.
            String[] permissions = {
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
            requestPermission(permissions, REQUEST_CODE_PERMISSIONE);
        }
    }

    /**
     * 初始化UI
     */
    private void initUI() {
        mImageViewpager = (ConvenientBanner) findViewById(R.id.index_imageView_pager);//轮播条
    }

    /**
     * 初始化viewpager
     */
    private void initViewpager() {
        // Sends "viewpager" under "ui to presenter" to BannerPresenter; the reply carrying the
        // same tag is handled in receiveMsgPresenter.
        BasePresenter bannerPresenter = PresenterManager.getPresenter(this, BannerPresenter.class);
        Message message = getSendMessage("ui to presenter", "viewpager");
        bannerPresenter.sendSyncMsgPresenter(message);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to this screen tears down any existing Bluetooth LE connection and stops
        // the service, whether or not it was started here.
        if (BluetoothLeService.getInstance() != null) {
            BluetoothLeService.getInstance().disconnect();
            BluetoothLeService.getInstance().close(false);
        }
        Intent intentService = new Intent(getApplicationContext(), BluetoothLeService.class);
        stopService(intentService);
    }

    /**
     * 开始轮播（手动控制自动轮播）
     */
    @Override
    protected void onStart() {
        // bannerUrls is already set here because onCreate runs initBanner before onStart. a(4000L)
        // is called only when there are at least two slides.
        super.onStart();
        // 开始自动翻页
        if (bannerUrls.size()>=2){
            mImageViewpager.a(4000L);
        }

    }

    /**
     * 停止轮播（手动控制不自动轮播）
     */
    @Override
    protected void onStop() {
        // Mirrors onStart: c() is called on the banner and the sync handler thread is quit each
        // time the screen leaves view.
        super.onStop();
        //停止翻页
        mImageViewpager.c();
        quitSyncHandlerThread();
    }

    /**
     * 在这里receive presenter传过来的message
     *
     * @param msg presenter传过来的消息
     */
    @Override
    public void receiveMsgPresenter(Message msg) {
        Bundle data = msg.getData();
        String presenter2UiMsg = data.getString("presenter to ui");
        // Messages without the "presenter to ui" key are ignored.
        if (null == presenter2UiMsg) return;
        switch (presenter2UiMsg){
            case "viewpager":
                ArrayList<CardPicInfosBean> cardPicInfosBeen = data.getParcelableArrayList("list");

                // Each bean adds one entry plus a comma to each of the five strings, which keeps
                // them index-aligned; e.g. two beans with outUrl "p" and null give out_urls
                // "p/,null/,". A null list leaves all five empty, so initBanner falls back to the
                // default images.
                String urls = "";
                String out_urls = "";
                String showtype = "";
                String wechatIstrue = "";
                String wechatAddress = "";
                if (cardPicInfosBeen != null) {
                    for (int i = 0; i < cardPicInfosBeen.size(); i++) {
                        CardPicInfosBean cardPicInfosBean = cardPicInfosBeen.get(i);
                        String url = cardPicInfosBean.picUrl; //urls
                        urls = urls + url + ",";
                        String out_uri = cardPicInfosBean.outUrl + "/";  //out_urls
                        out_urls = out_urls + out_uri + ",";
                        int showtypeS = cardPicInfosBean.showType; //showtype
                        showtype = showtype + showtypeS + ",";

                        int iswechatpay = cardPicInfosBean.isWechatPay;
                        wechatIstrue = wechatIstrue + iswechatpay + ",";

                        String wechatAddressA = cardPicInfosBean.wechatAddress;

                        wechatAddress = wechatAddress + wechatAddressA + ",";
                    }
                }
                // The reply is kept only in the cache. initBanner then rebuilds the banner from
                // it, and the same values are reused on the next launch before the presenter
                // answers.
                mCacheHelper.putString("urls", urls);
                mCacheHelper.putString("out_urls", out_urls);
                mCacheHelper.putString("showType", showtype);
                mCacheHelper.putString("isWechatPay", wechatIstrue);
                mCacheHelper.putString("wechatAddress", wechatAddress);
                initBanner();
                break;
        }

    }
}
