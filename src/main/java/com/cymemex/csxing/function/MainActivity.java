/*
 * Runs the app's home screen: it binds the views, shows the last cached first-page data at once,
 * then fetches fresh data from the API on every resume and applies it to the traffic marquee,
 * weather, banner, news carousel and the two function grids. Clicks on grid items, toolbar icons
 * and layouts mostly become web-page URLs under AppConfig.pagesUrl passed to openPage, with
 * location-based functions first checked against location permission. mSelData and mAllData are
 * shared by the two adapters, the edit-page result, applyFirstPage and refreshReceiver, while
 * infoList and infoIndex are shared by applyFirstPage and the carousel timer. initViews registers
 * refreshReceiver and onDestroy unregisters it and disposes the static carousel timer.
 */
package com.cymemex.csxing.function;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.CleanUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.haoge.easyandroid.easy.EasyPermissions;
import com.hss01248.dialog.h.c_2;
import com.hss01248.dialog.i.a_2;
import com.lzh.compiler.parceler.annotation.Arg;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.cymemex.csxing.R;
import com.cymemex.csxing.api.ApiFactory;
import com.cymemex.csxing.adapter.FunctionAdapter;
import com.cymemex.csxing.adapter.HomeSelAdapter;
import com.cymemex.csxing.base.AppConfig;
import com.cymemex.csxing.base.BaseActivity;
import com.cymemex.csxing.base.MyApplication;
import com.cymemex.csxing.callback.FirstPageSubscriber;
import com.cymemex.csxing.callback.InfoSubscriber;
import com.cymemex.csxing.entity.FunctionItem;
import com.cymemex.csxing.entity.TabItem;
import com.cymemex.csxing.entity.request.UserIdRequest;
import com.cymemex.csxing.entity.response.FirstPageResponse;
import com.cymemex.csxing.entity.response.InfoResponse;
import com.cymemex.csxing.other.update.UpdateToastCallback;
import com.cymemex.csxing.util.AppExitHelper;
import com.cymemex.csxing.util.AppPreferences;
import com.cymemex.csxing.util.AppUtils;
import com.cymemex.csxing.util.ImageLoader;
import com.cymemex.csxing.util.StringUtils2;
import com.cymemex.csxing.util.UserUtils;
import com.cymemex.csxing.widget.MarqueeView;
import com.cymemex.csxing.widget.MyBGABanner;
import com.cymemex.csxing.widget.badgeview.BadgeImageView;

import router.lib.page.nav.PageRouter;
import update.plugin.library.core.UpdateManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

public class MainActivity extends BaseActivity {

    /**
     * Cap on the carousel's pair index, read only by the timer in startNewsCarousel; the immediate
     * display in startNewsCarousel checks only the list size, not this cap.
     */
    private int pageSize = 5;

    /**
     * Shown as a toast when a tapped function item has an empty router.
     */
    private String underDevelopMsg = "该功能攻城狮正在加紧开发中...";
    /**
     * applyFirstPage compares the server's traffic status with this text; equal means there is no
     * notice, so the marquee stops and shows this text instead.
     */
    private String welcomeMsg = "欢迎使用常熟行！";
    /**
     * Appended to the traffic page URL in onViewClicked; applyFirstPage turns a null or empty
     * server value into "" so the URL never holds "null".
     */
    private String trafficTime = "";

    @BindView(R.id.tv_traffic)
    MarqueeView mTvTraffic;
    @BindView(R.id.banner)
    MyBGABanner mBanner;
    @BindView(R.id.toolbar1)
    View mToolbar1;
    @BindView(R.id.iv_red)
    ImageView mIvRed;
    @BindView(R.id.iv_code)
    ImageView mIvCode;
    @BindView(R.id.iv_card)
    ImageView mIvCard;
    @BindView(R.id.iv_kyz)
    ImageView mIvKyz;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    /**
     * Selected functions shown in the 4-column grid by homeSelAdapter; replaced by the edit-page
     * result, by applyFirstPage on a new html version and by refreshReceiver.
     */
    @Arg
    ArrayList<FunctionItem> mSelData;
    /**
     * Full function list, tab titles included, shown in the 3-column grid by functionAdapter; its
     * isTitle flags drive the span lookup in initViews.
     */
    @Arg
    ArrayList<FunctionItem> mAllData;
    @BindView(R.id.news_layout)
    RelativeLayout mNewsLayout;
    @BindView(R.id.tv_time0)
    TextView mTvTime0;
    @BindView(R.id.tv_time1)
    TextView mTvTime1;

    /**
     * true selects the broadcast icon, colour and broadcasting page; false selects the urgent
     * ones.
     */
    private boolean trafficType = true;
    /**
     * Static, so it outlives any one instance; startNewsCarousel starts no new timer while this
     * one is still live, and onDestroy disposes it.
     */
    private static Disposable carouselDisposable;
    private GridLayoutManager allLayoutManager;
    /**
     * Index of the news pair on screen; pair i shows infoList entries 2i and 2i+1.
     */
    private int infoIndex;
    private List<FirstPageResponse.DataObjBean.InfoListBean> infoList;
    private FunctionAdapter functionAdapter;
    /**
     * Re-entry guard for grid clicks; onResume sets it to false and each handled click resets it
     * at the end.
     */
    private Boolean clickBusy;
    @BindView(R.id.toolbar2)
    View mToolbar2;
    @BindView(R.id.iv_bus)
    ImageView mIvBus;
    @BindView(R.id.iv_chat)
    ImageView mIvChat;
    @BindView(R.id.iv_weather)
    ImageView mIvWeather;
    @BindView(R.id.tv_weather)
    TextView mTvWeather;
    @BindView(R.id.iv_traffic)
    ImageView mIvTraffic;
    @BindView(R.id.iv_img1)
    ImageView mIvImg1;
    @BindView(R.id.iv_title)
    TextView mIvTitle;
    @BindView(R.id.iv_img2)
    ImageView mIvImg2;
    @BindView(R.id.iv_img3)
    ImageView mIvImg3;
    @BindView(R.id.iv_img4)
    ImageView mIvImg4;
    @BindView(R.id.iv_tag3)
    ImageView mIvTag3;
    @BindView(R.id.iv_news)
    ImageView mIvNews;
    @BindView(R.id.tv_title0)
    TextView mTvTitle0;
    @BindView(R.id.tv_title1)
    TextView mTvTitle1;
    @BindView(R.id.tvbtn1)
    TextView mTvBtn1;
    @BindView(R.id.tvbtn2)
    TextView mTvBtn2;
    @BindView(R.id.tvbtn3)
    TextView mTvBtn3;
    @BindView(R.id.tvbtn4)
    TextView mTvBtn4;
    @BindView(R.id.recyclerview_sel)
    RecyclerView mRecyclerViewSel;
    @BindView(R.id.recyclerview_all)
    RecyclerView mRecyclerViewAll;
    @BindView(R.id.appbar)
    AppBarLayout mAppBar;
    @BindView(R.id.iv_badge_inform)
    BadgeImageView mBadgeInformView;

    /**
     * Checked before opening any location-based function or the bus search page.
     */
    private String[] locationPermissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    private HomeSelAdapter homeSelAdapter;
    /**
     * Latest news id from the server; it decides the red dot and is stored as NEWSID when the news
     * layout is tapped.
     */
    private String newsId;
    /**
     * Latest message id from the server; the badge shows while it differs from the id stored per
     * account under MESSAGEID.
     */
    private String currentMessageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills every @BindView field; the listeners and adapters that use them are set up in
        // initViews.
        ButterKnife.bind(this);
    }

    /**
     * a runs from 0 to 255; the title TextView takes a float alpha, so a / 255f maps it, e.g. a =
     * 145 gives about 0.57, while the drawables take the int as is. Each ImageView here must
     * already hold a drawable, since getDrawable() is used without a null check.
     */
    public void setTitleAlpha(int a) {
        mIvTitle.setAlpha(a / 255f);
        mIvImg1.getDrawable().setAlpha(a);
        mIvImg2.getDrawable().setAlpha(a);
        mIvImg3.getDrawable().setAlpha(a);
        mIvTag3.getDrawable().setAlpha(a);
        mIvImg4.getDrawable().setAlpha(a);
    }

    @Override
    public void finish() {
        // overridePendingTransition must follow super.finish() so the fade applies to this exit.
        super.finish();
        overridePendingTransition(R.anim.anim_fade, R.anim.anim_fade);
    }

    /**
     * Same fade as setTitleAlpha, for the icons of the collapsed toolbar.
     */
    public void setToolbarAlpha(int a) {
        mIvCode.getDrawable().setAlpha(a);
        mIvCard.getDrawable().setAlpha(a);
        mIvBus.getDrawable().setAlpha(a);
        mIvKyz.getDrawable().setAlpha(a);
    }

    /**
     * 定位权限提示弹框，授权后打开 url 页面
     */
    public void showLocationDialog(String url) {
        try {
            // Builds the location dialog from its own layout; the confirm button runs the runtime
            // permission request and the cancel button only dismisses.
            ViewGroup vp = (ViewGroup) View.inflate(this, R.layout.dialog_location, null);
            TextView title = vp.findViewById(R.id.title);
            TextView content = vp.findViewById(R.id.content);
            Button confirmBtn = vp.findViewById(R.id.confirm_button);
            Button cancelBtn = vp.findViewById(R.id.cancel_button);

            // The resulting dialog object is kept in the dialog field, which dismissDialog later
            // closes.
            c_2 cdialog = com.hss01248.dialog.d.c(vp, Gravity.TOP);
            cdialog.u(1f);
            cdialog.w(1f);
            title.setText("定位");
            content.setText(getString(R.string.location_explain));
            dialog = cdialog.x();


            // Asks for both coarse and fine location in one request.
            confirmBtn.setOnClickListener(v -> {
                // 获取系统权限
                EasyPermissions permissions = EasyPermissions.g(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                );

                permissions.f(aBoolean -> {
                    // 权限授予结果
                    if (!aBoolean) {
                        //拒绝权限
                        c_2 tipConfig = com.hss01248.dialog.d.d(getString(R.string.tip_title), getString(R.string.location_denied_msg), new MainDialogCallback(MainActivity.this));
                        tipConfig.s(getString(R.string.action_goSetting),
                                getString(R.string.no));
                        tipDialog = tipConfig.x();
                        tipDialog.setCanceledOnTouchOutside(false);
                        tipDialog.setCancelable(false);
                    } else {
                        //授予权限
                        dismissDialog();
                        // Records that location is allowed before the page opens; the grid and bus
                        // click paths save the same flag when the permission is already held.
                        AppPreferences.getInstance(context).saveBoolean("CANLOCATION", true);
                        openPage(url);
                    }
                    // 返回平台必须为 Unit 类型
                    return Unit.INSTANCE;
                });
                // 发起请求
                permissions.h(getActivity());
            });

            cancelBtn.setOnClickListener(v -> dismissDialog());
        } catch (Exception e) {
            // Any exception while building the dialog is only logged, so no dialog appears and url
            // is not opened.
            printLog(e.toString());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        intentData = getLoginUserId(); // the user id the message badge needs; refreshReceiver renews it after a login
        // Starts the notice check; loadPopUpInfo decides from the server answer whether the notice
        // page opens.
        loadPopUpInfo();
        ImageLoader.loadGifImage(context, R.mipmap.ic_chat, mIvChat);

        // Runs only when both the FIRSTOPEN and ISVERIFIED flags are true: it requests
        // install-packages and Wi-Fi-state permissions, then warns if notifications are off.
        if (preferences.getBoolean("FIRSTOPEN") && AppPreferences.getInstance(context).getBoolean("ISVERIFIED")) {
            // 获取软件安装权限
            EasyPermissions permissions = EasyPermissions.g(
                    Manifest.permission.REQUEST_INSTALL_PACKAGES,
                    Manifest.permission.CHANGE_WIFI_STATE
            );
            permissions.h(getActivity());

            if (!AppUtils.areNotificationsEnabled(context)) {
                // c() closes the tip and opens the system notification settings; h() only closes
                // it.
                c_2 tipConfig = com.hss01248.dialog.d.d(getString(R.string.tip_title), getString(R.string.open_notification_msg), new a_2() {
                    @Override
                    public void h() {
                        tipDialog.dismiss();
                    }

                    @Override
                    public void c() {
                        tipDialog.dismiss();
                        openNotificationSettings();
                    }
                });
                tipConfig.s(getString(R.string.open),
                        getString(R.string.no));
                tipDialog = tipConfig.x();
                // Not cancellable, so one of the two buttons must be pressed.
                tipDialog.setCanceledOnTouchOutside(false);
                tipDialog.setCancelable(false);
            }
        }


        // onDestroy unregisters this receiver.
        registerRepeatLoginReceiver();

        mTvBtn1.setText("扫码乘车");
        mTvBtn2.setText("网约公交");
        mTvBtn3.setText("掌上公交");
        mTvBtn4.setText("长途信息");

        // verticalOffset is 0 when fully expanded and minus the total scroll range when fully
        // collapsed. Between those, a = 145 - |offset| picks the bar: at offset -100, a = 45 and
        // the title stays visible at alpha 45; at offset -200, a = -55, so the toolbar shows with
        // alpha 200.
        mAppBar.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
            int maxHeight = appBarLayout.getTotalScrollRange();
            if (verticalOffset == 0) {
                mToolbar1.setVisibility(View.VISIBLE);
                mToolbar2.setVisibility(View.GONE);
                setTitleAlpha(255);
            } else if (Math.abs(verticalOffset) == maxHeight) {
                //最后没有了，从标题变成了工具栏
                mToolbar1.setVisibility(View.GONE);
                mToolbar2.setVisibility(View.VISIBLE);
                setToolbarAlpha(255);
            } else {
                int a = 145 - Math.abs(verticalOffset);
                if (a < 0) {
                    //即将最后没有了，从标题变成了工具栏
                    mToolbar1.setVisibility(View.GONE);
                    mToolbar2.setVisibility(View.VISIBLE);
                    setToolbarAlpha(Math.abs(verticalOffset));
                } else {
                    mToolbar1.setVisibility(View.VISIBLE);
                    mToolbar2.setVisibility(View.GONE);
                    setTitleAlpha(a);
                }
            }
        });

        // mSelData is read by position in the click listener, so it must stay the list the adapter
        // shows.
        homeSelAdapter = new HomeSelAdapter(R.layout.item_function, mSelData);
        mRecyclerViewSel.setLayoutManager(new GridLayoutManager(this, 4));
        homeSelAdapter.setOnItemClickListener((adapter, view, position) -> {
            FunctionItem content = mSelData.get(position);
            if (!clickBusy) {
                clickBusy = true;
                // The "更多" item opens the edit page with both lists as JSON query parameters; any
                // result other than RESULT_CANCELED replaces both lists and refreshes both
                // adapters, while a cancel leaves them as they were.
                if (content.name.equals("更多")) {
                    PageRouter router = PageRouter.create(Uri.parse("cymemex://page/editfunction").buildUpon().appendQueryParameter("mSelData", new Gson().toJson(mSelData)).appendQueryParameter("mAllData", new Gson().toJson(mAllData)).build());
                    router.setResultCallback((resultCode, data) -> {
                        if (resultCode != Activity.RESULT_CANCELED) {
                            mSelData = data.getParcelableArrayListExtra("selData");
                            homeSelAdapter.setNewData(mSelData);
                            mAllData = data.getParcelableArrayListExtra("allData");
                            functionAdapter.setItems(mAllData);
                            functionAdapter.notifyDataSetChanged();
                        }
                    });
                    router.setAnim(R.anim.anim_enter_bottom, R.anim.anim_nochange);
                    router.open(MainActivity.this);
                } else {
                    // An empty router means the function has no page yet, so only the toast
                    // appears.
                    if (StringUtils2.isNotEmpty(mSelData.get(position).router)) {
                        // These eight functions need location: with permission still denied the
                        // explain dialog opens first, otherwise CANLOCATION is saved and the page
                        // opens directly.
                        if (content.name.equals("实时路况") || content.name.equals("掌上公交") || content.name.equals("公交线网") || content.name.equals("停车场") || content.name.equals("公共自行车") || content.name.equals("公共卫生间") || content.name.equals("服务网点") || content.name.equals("网红线路")) {
                            if (BaseActivity.hasDeniedPermission(context, locationPermissions)) {
                                showLocationDialog(AppConfig.pagesUrl + content.router);
                            } else {
                                AppPreferences.getInstance(context).saveBoolean("CANLOCATION", true);
                                openPage(AppConfig.pagesUrl + content.router);
                            }
                        } else {
                            openPage(AppConfig.pagesUrl + content.router);
                        }
                    } else {
                        showToast(underDevelopMsg);
                    }
                }
                // Released as soon as the synchronous handling above returns, so the guard only
                // blocks clicks that arrive while this handler is still running.
                clickBusy = false;
            }
        });
        mRecyclerViewSel.setAdapter(homeSelAdapter);

        allLayoutManager = new GridLayoutManager(this, 3);
        // Title rows take all 3 columns and items take one; e.g. [title, a, b, c, d] lays out as
        // title alone, then a b c, then d.
        allLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mAllData.get(position).isTitle ? 3 : 1;
            }
        });
        functionAdapter = new FunctionAdapter(this, mAllData);
        mRecyclerViewAll.setLayoutManager(allLayoutManager);
        mRecyclerViewAll.setAdapter(functionAdapter);
        // Same router and location rules as the selected grid, plus two special routers: "etc"
        // opens the native ETCActivity and "wygj" goes through the confirmation dialog.
        functionAdapter.setOnItemClickListener(selData -> {
            if (!clickBusy) {
                if (StringUtils2.isNotEmpty(selData.router)) {
                    if (selData.name.equals("实时路况") || selData.name.equals("掌上公交") || selData.name.equals("公交线网") || selData.name.equals("停车场") || selData.name.equals("公共自行车") || selData.name.equals("公共卫生间") || selData.name.equals("服务网点") || selData.name.equals("网红线路")) {
                        if (BaseActivity.hasDeniedPermission(context, locationPermissions)) {
                            showLocationDialog(AppConfig.pagesUrl + selData.router);
                        } else {
                            AppPreferences.getInstance(context).saveBoolean("CANLOCATION", true);
                            openPage(AppConfig.pagesUrl + selData.router);
                        }
                    } else {
                        if (selData.router.equals("etc")) {
                            startActivity(new Intent(context, ETCActivity.class));
                        } else if (selData.router.equals("wygj")) {
                            showWxMiniProgramDialog();
                        } else {
                            openPage(AppConfig.pagesUrl + selData.router);

                        }
                    }
                } else {
                    showToast(underDevelopMsg);
                }
                clickBusy = false;
            }
        });
        // The spinner stops in applyFirstPage on success or in onFailure.
        mRefreshLayout.setOnRefreshListener(() -> {
            loadFirstPage();
        });

        // 检查更新
        UpdateToastCallback updateChecker = new UpdateToastCallback(context);
        UpdateManager updateManager = UpdateManager.create();
        updateManager.setCheckCallback(updateChecker);
        updateManager.setDownloadCallback(updateChecker);
        updateManager.check();

        // Shows the last successful response, cached by loadFirstPage, so the screen has content
        // before the network reply arrives.
        String firstPageResponse = preferences.getString("FirstPageResponse");
        if (StringUtils2.isNotEmpty(firstPageResponse)) {
            applyFirstPage(new Gson().fromJson(firstPageResponse, FirstPageResponse.DataObjBean.class));
        }
    }


    /**
     * 小程序跳转提示弹框
     */
    private void showWxMiniProgramDialog() {
        // The WXLAUNCHMINIPROGRAM flag remembers consent: once c() has run it is saved and later
        // calls open the page directly, while h() only closes the dialog, so the question comes
        // back next time.
        if (preferences.getBoolean("WXLAUNCHMINIPROGRAM")) {
            openPage(AppConfig.pagesUrl + "wygj");
        } else {
            c_2 tipConfig = com.hss01248.dialog.d.d("跳转请求", "是否允许跳转到微信小程序", new a_2() {
                @Override
                public void c() {
                    preferences.saveBoolean("WXLAUNCHMINIPROGRAM", true);
                    tipDialog.dismiss();
                    openPage(AppConfig.pagesUrl + "wygj");

                }

                @Override
                public void h() {
                    tipDialog.dismiss();
                }
            });
            tipConfig.s(getString(R.string.open),
                    getString(R.string.no));
            tipDialog = tipConfig.x();
            tipDialog.setCanceledOnTouchOutside(false);
            tipDialog.setCancelable(false);
        }
    }

    /**
     * 引导用户去设置中打开系统通知权限
     */
    private void openNotificationSettings() {
        Intent intent = new Intent();
        // API 26 and later use the official notification-settings action with EXTRA_APP_PACKAGE;
        // API 21 to 25 use the string action with app_package and app_uid extras; older versions
        // fall back to the app details screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
            intent.setData(uri);
        }
        // NEW_TASK is set because the start goes through context rather than the activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开公告弹窗页面
     */
    private void openNoticeDialog() {
        String url = AppConfig.pagesUrl + "noticedialog/noticedialog.html";
        // Chooses "?" or "&" by whether the base URL already has a query, so the parameters below
        // always join correctly.
        if (url.contains("?")) {
            url += "&";
        } else {
            url += "?";
        }

        StringBuilder sb = new StringBuilder(url);
        // userId becomes "" when no user is logged in; only the address and name are URI-encoded,
        // and htmlVersion and timeStamp both carry the stored HTMLVERSION value.
        sb.append("origin=0")
                .append("&userId=").append(StringUtils2.nullToEmpty(getLoginUserId()))
                .append("&htmlVersion=").append(preferences.getString("HTMLVERSION"))
                .append("&timeStamp=").append(preferences.getString("HTMLVERSION"))
                .append("&account=").append(preferences.getString("USERACCOUNT"))
                .append("&createTime=").append(preferences.getString("CREATETIME"))
                .append("&myAddress=").append(Uri.encode(preferences.getString("MYADDRESS")))
                .append("&name=").append(Uri.encode(preferences.getString("USERNAME")))
                .append("&sign=YOUR_SIGN");
        // TYPE 1 is passed to WebViewActivity along with the full URL in INTENT_DATA.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("INTENT_DATA", sb.toString());
        intent.putExtra("TYPE", 1);
        startActivity(intent);
    }

    /**
     * 加载首页数据
     */
    private void loadFirstPage() {

        // Sends the logged-in user id, or "" when there is none. bindUntilEvent(PAUSE) drops the
        // reply if the activity pauses first, and onResume calls this again, so each return to the
        // screen triggers a new request.
        ApiFactory.createApi(context).
                getFirstPage(new UserIdRequest(StringUtils2.nullToEmpty(getLoginUserId()), null))
                .compose(ioToMainTransformer())
                .compose(bindUntilEvent(ActivityEvent.PAUSE))
                .subscribe(new FirstPageSubscriber(context) {

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) {
                        mRefreshLayout.setRefreshing(false);
                        showToast(isNetWorkError ? R.string.network_no_connect : R.string.error_system);
                    }

                    @Override
                    protected void onSuccess(FirstPageResponse.DataObjBean firstPageResponse) {
                        // Caches the raw result as JSON before applying it; initViews reads this
                        // cache on the next start.
                        String firstPageJson = new Gson().toJson(firstPageResponse);
                        preferences.saveString("FirstPageResponse", firstPageJson);
                        applyFirstPage(firstPageResponse);
                    }

                });
    }


    private void loadPopUpInfo() {
        // Also bound to PAUSE, so a reply that arrives after the activity pauses is not handled.
        ApiFactory.createApi(context).getInfoList()
                .compose(ioToMainTransformer())
                .compose(bindUntilEvent(ActivityEvent.PAUSE))
                .subscribe(new InfoSubscriber(context) {

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError) {
                        showToast(isNetWorkError ? R.string.network_no_connect : R.string.error_system);
                    }

                    @Override
                    protected void onSuccess(InfoResponse.DataObjBean infoBean) {
                        if (!StringUtils2.isEmpty(infoBean.getId())) {
                            // "0" shows the notice once per notice id, "1" once per calendar day,
                            // and any other value never. E.g. with "1" and poptime still holding
                            // yesterday, the page opens and today is stored, so a second launch
                            // the same day skips it.
                            switch (infoBean.getPopUpWindowFrequency()) {
                                case "0":
                                    if (!infoBean.getId().equals(preferences.getString("popid"))) {
                                        openNoticeDialog();
                                    }
                                    break;
                                case "1":
                                    if (!StringUtils2.today().equals(preferences.getString("poptime"))) {
                                        openNoticeDialog();
                                    }
                                    break;
                                default:
                                    break;
                            }
                            // Both keys are written whenever the id is non-empty, even if the
                            // notice was not shown this time.
                            preferences.saveString("popid", infoBean.getId());
                            preferences.saveString("poptime", StringUtils2.today());
                        }
                    }

                });
    }

    /**
     * Stores server settings, fills every home widget from one response, and when the html version
     * changes it clears caches and rebuilds both function lists. Callers are the API success path
     * and the cached JSON in initViews.
     */
    private void applyFirstPage(FirstPageResponse.DataObjBean firstPageResponse) {
        preferences.saveString("GJKCZURL", firstPageResponse.getUrlGjkcz());
        preferences.saveString("GSLKURL", firstPageResponse.getUrlGslk());
        preferences.saveString("SIGN", firstPageResponse.getSign());
        preferences.saveStringSync("TRUSTEDIP", firstPageResponse.getWhitelist());
        mRefreshLayout.setRefreshing(false);
        List<FirstPageResponse.DataObjBean.WeatherModelsBean> todayWeather = firstPageResponse.getWeatherModels();
        // The weather list must hold at least one entry; only the first one is shown.
        FirstPageResponse.DataObjBean.WeatherModelsBean weather = todayWeather.get(0);
        trafficType = firstPageResponse.getTrafficType();
        trafficTime = firstPageResponse.getTrafficTime();
        trafficTime = StringUtils2.isNotEmpty(trafficTime) ? trafficTime : "";

        // Any status other than the welcome text scrolls in the marquee, with icon and colour
        // taken from trafficType.
        if (!firstPageResponse.getTrafficStatus().equals(welcomeMsg)) {
            if (trafficType) {
                ImageLoader.loadResourceImage(context, R.mipmap.ic_traffic_broadcast, mIvTraffic);
                mTvTraffic.setTextColor(getResources().getColor(R.color.traffic_broadcast_text));
            } else {
                ImageLoader.loadResourceImage(context, R.mipmap.ic_traffic_urgent, mIvTraffic);
                mTvTraffic.setTextColor(getResources().getColor(R.color.traffic_urgent_text));
            }
            mTvTraffic.setContent(firstPageResponse.getTrafficStatus(), true);
            mTvTraffic.startRoll();
        } else {
            ImageLoader.loadResourceImage(context, R.mipmap.ic_traffic_welcome, mIvTraffic);
            mTvTraffic.stopRoll();
            mTvTraffic.setContent(welcomeMsg, false);
            mTvTraffic.setTextColor(getResources().getColor(R.color.traffic_welcome_text));
        }

        infoList = firstPageResponse.getInfoList();
        // Takes the new infoList; the carousel shows its first pair at once and reuses a
        // still-live timer.
        startNewsCarousel();
        mTvWeather.setText(weather.getTemperature() + "℃");
        ImageLoader.loadAssetBitmap(context, weather.getIcon(), mIvWeather);

        // Each banner item loads its picture with a placeholder; a tap opens the news detail page
        // for that item's id.
        mBanner.setAdapter((MyBGABanner.ViewAdapter<ImageView, FirstPageResponse.DataObjBean.GgListBean>) (banner, itemView, model, position) -> {
            ImageLoader.loadPlaceholderImage(getActivity(), model.getPic(), R.mipmap.banner_placeholder, itemView);

        });

        mBanner.setDelegate((MyBGABanner.ItemClickDelegate<ImageView, FirstPageResponse.DataObjBean.GgListBean>) (banner, itemView, model, position) -> {
            openPage(AppConfig.pagesUrl + "news/newsdetail.html?newsId=" + model.getId());

        });
        // Stored for other screens; nothing in this class reads them back.
        preferences.saveInt("REFRESHTIME", firstPageResponse.getRefreshTime());
        preferences.saveInt("CANCELTIME", firstPageResponse.getCancelTime());

        List<FirstPageResponse.DataObjBean.GgListBean> ggList = firstPageResponse.getGgList();
        mBanner.setData(ggList, Arrays.asList("", "", "", "", ""));
        currentMessageId = firstPageResponse.getCurrentMessageId();
        newsId = firstPageResponse.getNewsId();

        //首页功能列表
        printLog("htmlVersion:" + firstPageResponse.getHtmlVersion());
        // Runs only when the server html version differs from the stored one; once it is stored,
        // later responses skip this block until the version changes again.
        if (!firstPageResponse.getHtmlVersion().equals(preferences.getString("HTMLVERSION"))) {
            // With debugMode set, refreshReceiver stops reloading the lists from preferences and
            // instead saves the current lists under the account keys.
            MyApplication.debugMode = true;
            CleanUtils.cleanInternalCache();
            CleanUtils.cleanInternalFiles();
            CleanUtils.cleanCustomDir(AppConfig.cacheDir);
            printLog("存储html版本");
            preferences.saveStringSync("HTMLVERSION", firstPageResponse.getHtmlVersion());
            ArrayList<FunctionItem> allItems = new ArrayList<>();
            // Each tab adds one title item followed by its function items; e.g. two tabs with 3
            // and 2 items give 7 entries. A null parse leaves the list empty.
            ArrayList<TabItem> tabItems = new Gson().fromJson((firstPageResponse.getCustomModuleAll()), new TypeToken<List<TabItem>>() {
            }.getType());
            if (null != tabItems) {
                for (int i = 0; i < tabItems.size(); i++) {
                    allItems.add(new FunctionItem(tabItems.get(i).getTabName(), true));
                    allItems.addAll(tabItems.get(i).getFunctionItems());
                }
            }
            mAllData = allItems;
            functionAdapter.setItems(mAllData);
            functionAdapter.notifyDataSetChanged();

            mSelData = new Gson().fromJson((firstPageResponse.getCustomModuleSel()), new TypeToken<List<FunctionItem>>() {
            }.getType());
            homeSelAdapter.setNewData(mSelData);
            homeSelAdapter.notifyDataSetChanged();

            String userAccount = AppPreferences.getInstance(context).getString("USERACCOUNT");
            // Logged-in users get the lists stored under keys prefixed with their account;
            // otherwise the plain allData and selData keys are used.
            if (AppPreferences.getInstance(context).getBoolean("ISLOGIN")) {
                AppPreferences.getInstance(context).saveStringSync(userAccount + "allData", new Gson().toJson(mAllData));
                AppPreferences.getInstance(context).saveStringSync(userAccount + "selData", new Gson().toJson(mSelData));
            } else {
                AppPreferences.getInstance(context).saveStringSync("allData", new Gson().toJson(mAllData));
                AppPreferences.getInstance(context).saveStringSync("selData", new Gson().toJson(mSelData));

            }
        }

        // The red dot hides only when a stored NEWSID exists and equals the server's newsId;
        // tapping the news layout stores it.
        if (!StringUtils2.isEmpty(preferences.getString("NEWSID")) && preferences.getString("NEWSID").equals(newsId)) {
            mIvRed.setVisibility(View.GONE);
        } else {
            mIvRed.setVisibility(View.VISIBLE);
        }

        // The badge shows only when a user id is known, the server sent a message id and the
        // stored per-account MESSAGEID is missing or different.
        if (StringUtils2.isNotEmpty(intentData) && StringUtils2.isNotEmpty(currentMessageId) && (StringUtils2.isEmpty(preferences.getString(userAccount + "MESSAGEID")) || !preferences.getString(userAccount + "MESSAGEID").equals(currentMessageId))) {
            mBadgeInformView.setBadgeCount(0);
            mBadgeInformView.setBadgeVisible(true);
        } else {
            mBadgeInformView.setBadgeVisible(false);
        }
    }

    /**
     * Shows the current news pair at once, then keeps a 5-second timer advancing the pair while
     * the activity is not paused.
     */
    private void startNewsCarousel() {
        // With one entry or none, nothing is shown and the news layout keeps its current state.
        if (null != infoList && infoList.size() > 1) {
            // Wraps when the pair would run past the end; e.g. with 5 entries and infoIndex 2,
            // 2*2+1 = 5 >= 5, so index 0 is shown and entry 4 is never reached.
            if (infoIndex * 2 + 1 >= infoList.size()) {
                infoIndex = 0;
            }
            FirstPageResponse.DataObjBean.InfoListBean info0 = infoList.get(infoIndex * 2);
            mTvTitle0.setText(info0.getTitle());
            mTvTime0.setText(StringUtils2.nullToEmpty(info0.getPublishTime2()));
            FirstPageResponse.DataObjBean.InfoListBean info1 = infoList.get(infoIndex * 2 + 1);
            mTvTitle1.setText(info1.getTitle());
            mTvTime1.setText(StringUtils2.nullToEmpty(info1.getPublishTime2()));

            // The placeholder image gives way to the news layout once there is at least one pair.
            mIvNews.setVisibility(View.GONE);
            if (null != mNewsLayout && mNewsLayout.getVisibility() == View.GONE) {
                mNewsLayout.setVisibility(View.VISIBLE);
            }
        }

        // Only one timer runs at a time: a live disposable means ticks are already coming.
        if (null != carouselDisposable && !carouselDisposable.isDisposed()) {
            return;
        }

        // Bound to PAUSE, so the timer ends on pause; the next resume reloads the first page,
        // which calls this method again and starts a new timer.
        Observable.interval(5000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.PAUSE))
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onNext(Long statusResponse) {
                        // A later refresh can shrink infoList, so each tick checks again for at
                        // least one pair.
                        if (null == infoList || infoList.size() < 2) {
                            return;
                        }
                        infoIndex++;
                        // infoIndex cycles 0..4 with pageSize 5 (wrapping sooner when infoList
                        // holds fewer pairs), and each tick shows the pair at
                        // infoIndex*2 and infoIndex*2+1. For example, infoIndex 4 shows entries 8
                        // and 9, so a full cycle reads the first ten entries of infoList.
                        if (infoIndex == pageSize || infoIndex * 2 + 1 >= infoList.size()) {
                            infoIndex = 0;
                        }
                        FirstPageResponse.DataObjBean.InfoListBean info0 = infoList.get(infoIndex * 2);
                        mTvTitle0.setText(info0.getTitle());
                        mTvTime0.setText(StringUtils2.nullToEmpty(info0.getPublishTime2()));
                        FirstPageResponse.DataObjBean.InfoListBean info1 = infoList.get(infoIndex * 2 + 1);
                        mTvTitle1.setText(info1.getTitle());
                        mTvTime1.setText(StringUtils2.nullToEmpty(info1.getPublishTime2()));
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Kept so startNewsCarousel and onDestroy can check and dispose it.
                        carouselDisposable = disposable;
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Listens for the two actions added in registerRepeatLoginReceiver; an intent with no action
     * is ignored.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!StringUtils2.isNotEmpty(intent != null ? intent.getAction() : null)) {
                return;
            }
            switch (intent.getAction()) {
                case "refreshReceiver":
                    //sync login status
                    if (AppPreferences.getInstance(MainActivity.this.context).getBoolean("ISLOGIN")) {
                        userAccount = preferences.getString("USERACCOUNT");
                        intentData = preferences.getString(userAccount + "USERID");
                    }

                    // After an html-version change the rebuilt lists are saved under the account
                    // keys; otherwise the account's saved lists are loaded into both adapters.
                    if (MyApplication.debugMode) {
                        AppPreferences.getInstance(MainActivity.this.context).saveStringSync(userAccount + "allData", new Gson().toJson(mAllData));
                        AppPreferences.getInstance(MainActivity.this.context).saveStringSync(userAccount + "selData", new Gson().toJson(mSelData));
                    } else {
                        mSelData = preferences.loadSelectedFunctions();
                        mAllData = preferences.loadAllFunctions();
                        homeSelAdapter.setNewData(mSelData);
                        homeSelAdapter.notifyDataSetChanged();
                        functionAdapter.setItems(mAllData);
                        functionAdapter.notifyDataSetChanged();
                    }
                    break;
                case "pushReceiver":
                    // A push only shows the badge without a count; opening the message page hides
                    // it again.
                    mBadgeInformView.setBadgeCount(0);
                    mBadgeInformView.setBadgeVisible(true);
                    break;
                default:
                    break;
            }
        }
    };

    @OnClick({R.id.iv_chat, R.id.tv_info, R.id.iv_badge_inform, R.id.news_layout, R.id.search_layout, R.id.iv_code,
            R.id.scan_ewm, R.id.iv_card, R.id.iv_ewm, R.id.iv_bus, R.id.scan_bus, R.id.iv_kyz, R.id.scan_kyz,
            R.id.traffic_layout, R.id.btn_notice, R.id.iv_red1})
    public void onViewClicked(View view) {
        // Cases that end with break leave a URL here for openPage at the end; cases that return
        // handle everything themselves.
        String url = "";
        switch (view.getId()) {
            case R.id.iv_chat:
                Uri uri = Uri.parse("https://cschat.antcloud.com.cn/index.htm?tntInstId=YOUR_TNT_INST_ID&scene=YOUR_SCENE_ID");
                url = uri.toString();
                break;
            // Opens the message page and, when logged in, records currentMessageId as read under
            // the account key, so applyFirstPage also keeps the badge hidden later.
            case R.id.iv_badge_inform:
                PageRouter router = PageRouter.create("cymemex://page/msg");
                router.setAnim(R.anim.anim_enter_bottom, R.anim.anim_nochange);
                router.open(MainActivity.this);
                if (preferences.getBoolean("ISLOGIN")) {
                    preferences.saveStringSync(userAccount + "MESSAGEID", currentMessageId);
                    mBadgeInformView.setBadgeVisible(false);
                }
                return;
            case R.id.iv_code:
            case R.id.scan_ewm:
                // Logged-in users are validated from stored values, with the account passed twice;
                // others go to the login page first and are validated with the values it returns.
                if (preferences.getBoolean("ISLOGIN")) {
                    validateUser(preferences.getString(preferences.getString("USERACCOUNT") + "USERID"),
                            preferences.getString("USERACCOUNT"),
                            preferences.getString("USERACCOUNT"),
                            preferences.getString("CREATETIME"),
                            preferences.getString("MYADDRESS"),
                            preferences.getString("USERNAME"),
                            UserUtils.getInstance(context).getMacAddress().toString());
                } else {
                    PageRouter router1 = PageRouter.create(Uri.parse("cymemex://page/login").buildUpon().appendQueryParameter("isFromWeb", "1").build());
                    router1.setResultCallback((resultCode, data) -> {
                        if (resultCode != Activity.RESULT_CANCELED) {
                            // The login result also updates intentData, the user id that the badge
                            // check in applyFirstPage needs.
                            intentData = data.getStringExtra("INTENT_DATA");
                            String name = data.getStringExtra("USERACCOUNT");
                            String createTime = data.getStringExtra("CREATETIME");
                            String address = data.getStringExtra("MYADDRESS");
                            String userName = data.getStringExtra("USERNAME");
                            validateUser(intentData, name, name, createTime, address, userName, UserUtils.getInstance(context).getMacAddress().toString());
                        }
                    });
                    router1.setAnim(R.anim.activity_bottom_in, R.anim.activity_exit_to_bottom);
                    router1.open(context);
                }
                return;
            case R.id.iv_card:
            case R.id.iv_ewm:
                showWxMiniProgramDialog();
                return;
            case R.id.iv_bus:
            case R.id.scan_bus:
                // Same location rule as the grids: the explain dialog opens the bus page after a
                // grant.
                if (BaseActivity.hasDeniedPermission(context, locationPermissions)) {
                    showLocationDialog(AppConfig.pagesUrl + "bussearch/main.html?tabIndex=1");
                    return;
                } else {
                    AppPreferences.getInstance(context).saveBoolean("CANLOCATION", true);
                    url = AppConfig.pagesUrl + "bussearch/main.html?tabIndex=1";
                }
                break;
            case R.id.scan_kyz:
            case R.id.iv_kyz:
                url = AppConfig.pagesUrl + "schedulesearch/scheduleindex.html";
                break;
            case R.id.tv_info:
                PageRouter infoRouter = PageRouter.create("cymemex://page/info");
                infoRouter.setAnim(R.anim.anim_enter_bottom, R.anim.anim_nochange);
                infoRouter.open(MainActivity.this);
                return;
            case R.id.news_layout:
                // Stores the current newsId so later refreshes keep the red dot hidden until the
                // server sends a different id.
                preferences.saveStringSync("NEWSID", newsId);
                mIvRed.setVisibility(View.GONE);
                url = AppConfig.pagesUrl + "news/newslist.html";
                break;
            case R.id.search_layout:
                url = AppConfig.pagesUrl + "home/searchall.html";
                break;
            case R.id.traffic_layout:
                // Picks the broadcast or urgent page from trafficType and appends trafficTime as
                // it is.
                url = trafficType ? (AppConfig.pagesUrl + "trafficcondition/broadcasting.html?trafficStatus=&trafficTime=" + trafficTime) : (AppConfig.pagesUrl + "trafficcondition/urgentnotice.html?trafficStatus=&trafficTime=" + trafficTime);
                break;
            case R.id.iv_red1:
                PageRouter.create(Uri.parse("cymemex://page/gh").buildUpon().build()).open(MainActivity.this);
                // Opens the gh page and closes the home screen.
                MainActivity.this.finish();
                return;
            case R.id.btn_notice:
                openNoticeDialog();
                return;
            default:
                return;
        }

        // Reached only by cases that set url and end with break.
        openPage(url);

    }

    @Override
    public Activity getActivity() {
        // Used wherever the permission requests and image loader need the activity.
        return this;
    }

    @Override
    protected void onDestroy() {
        // Disposes the static timer so it cannot keep updating views of a destroyed activity.
        if (carouselDisposable != null) {
            carouselDisposable.dispose();
        }
        // Pairs with the registration in initViews; it has to happen before super.onDestroy().
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    @Override
    public void onForwardClick(View v) {

    }

    @Override
    public void onReturnClick(View v) {

    }

    @Override
    public void onBackPressed() {
        // With no fragments on the back stack, AppExitHelper decides what happens; otherwise only
        // the top fragment is popped.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            AppExitHelper.handleBackPress(MainActivity.this);
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        printLog("onResume,mUserId" + intentData);
        // Clears the click guard on every return to the screen.
        clickBusy = false;
        // Restarts the marquee only if it was rolling before the pause.
        if (mTvTraffic.getRoll()) {
            mTvTraffic.startRoll();
        }
        // Refreshes all home data; the success path also restarts the news timer that the pause
        // ended.
        loadFirstPage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the marquee; the API calls and carousel timer bound to PAUSE end at the same time.
        mTvTraffic.stopRoll();
    }

    private void registerRepeatLoginReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refreshReceiver");
        intentFilter.addAction("pushReceiver");
        // Only senders holding the "com.cymemex.csxing.receiver" permission can deliver these
        // broadcasts to refreshReceiver.
        context.registerReceiver(refreshReceiver, intentFilter, "com.cymemex.csxing.receiver", null);
    }

}
