/*
 * Shows a list of service points under a banner of adverts, with three filter bars for area, point
 * type and business type, each of which opens a drop-down popup. Requests go to a BannerPresenter
 * as messages tagged with an id. Replies come back through receiveMsgPresenter, which either fills
 * the filter option lists, caches the banner fields as comma-joined strings, or passes the point
 * list to the list adapter. The banner is built from those cached strings, so initBanner runs once
 * at start and again after each banner reply. Each filter pick sends the current area, point type
 * and business type ids together, so all three choices are kept in fields between requests.
 */
package com.dalsavel.tsm.cst.citybus.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalsavel.tsm.cst.citybus.R;
import com.dalsavel.tsm.cst.citybus.adapter.BusinessTypeAdapter;
import com.dalsavel.tsm.cst.citybus.adapter.NetworkAdapter;
import com.dalsavel.tsm.cst.citybus.adapter.NetworkOptionAdapter;
import com.dalsavel.tsm.cst.citybus.adapter.SpaceItemDecoration;
import com.dalsavel.tsm.cst.citybus.convenientbanner.ConvenientBanner;
import com.dalsavel.tsm.cst.citybus.frame.IPresenter;
import com.dalsavel.tsm.cst.citybus.frame.PresenterManager;
import com.dalsavel.tsm.cst.citybus.presenter.BannerPresenter;
import com.dalsavel.tsm.cst.citybus.struct.NetWorkInfo;
import com.dalsavel.tsm.cst.citybus.struct.NetWorkType;
import com.dalsavel.tsm.cst.citybus.struct.NetworBannerPicBean;
import com.dalsavel.tsm.cst.citybus.utils.AppInstallUtil;
import com.dalsavel.tsm.cst.citybus.utils.DialogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All three filters share the one window field, so the list tap handler and onClick always act on
 * whichever popup was opened last.
 */
public class SalesNetworkNewActivity extends CldBaseActivity implements View.OnClickListener {
    private static final String TAG = "SalesNetworkNewActivity";
    private IPresenter mBasePresenter = null;
    private TextView mTvarea;
    private TextView mTvnetworkType;
    private RelativeLayout mAllArea;
    private RelativeLayout mNetwork;
    private RelativeLayout mBusinessType;
    private RecyclerView mRvnetwork;
    private String businessType = "";
    private String networkAddress = "";
    private String networkType = "";
    private PopupWindow window;
    /**
     * "1" selects the area popup and "2" the point type popup; onClick sets it before calling
     * showPopWindow.
     */
    private String type = "1";
    /**
     * Stays true until the first popup is opened, and window is null until then; onClick and the
     * list tap handler check it before touching window.
     */
    private boolean firstShow = true;
    private List<NetWorkInfo> listNetwork = new ArrayList<>();
    private NetworkAdapter networkAdapter;
    private List<NetWorkType> networkAddressData = new ArrayList<>();
    private List<NetWorkType> networkTypeData = new ArrayList<>();
    private List<NetWorkType> businessTypeData = new ArrayList<>();
    /**
     * Points at networkAddressData or networkTypeData, whichever the open popup shows; item taps
     * read the displayed title from it.
     */
    private List<NetWorkType> networkInfos;
    /**
     * Area and point type ids start as "0". The business type id starts empty, is "0" after item 0
     * is switched on, and otherwise holds comma-joined levels such as "1,3".
     */
    private String networkAddressID = "0";
    private String networkTypeID = "0";
    private String businessTypeID = "";
    ImageView imageViewarrow;
    String location;
    private ConvenientBanner mConvenientBanner;
    /**
     * Image urls the banner shows. initBanner rebuilds it on each call, and onStart reads its
     * size.
     */
    private ArrayList<String> list1;

    /**
     * initUi must run first because it finds the banner view that initBanner configures. initData
     * then sends the requests and creates the list adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network);
        initUi();
        initBanner();
        initData();
    }

    /**
     * The list shows listNetwork through NetworkAdapter; tapping any row closes the current popup
     * once one has been created.
     */
    private void initAdapter() {
        mRvnetwork.setLayoutManager(new LinearLayoutManager(this));
        networkAdapter = new NetworkAdapter(this, listNetwork);
        mRvnetwork.setAdapter(networkAdapter);
        mRvnetwork.addItemDecoration(new SpaceItemDecoration(10));
        networkAdapter.setOnItemClickListener(new NetworkAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (!firstShow) {
                    window.dismiss();
                }
            }
        });
    }

    /**
     * Reads five comma-joined strings that receiveMsgPresenter cached and splits each into a list
     * indexed by banner position. For example, "a.png,b.png," splits to [a.png, b.png] because
     * plain split drops trailing empty entries.
     */
    private void initBanner() {
        String urls = mCacheHelper.getString("urls");
        String out_urls = mCacheHelper.getString("out_urls");
        String show_type = mCacheHelper.getString("showType");
        String isWechatPay = mCacheHelper.getString("isWechatPay");
        String wechatAddress = mCacheHelper.getString("wechatAddress");

        list1 = new ArrayList<>();
        final ArrayList<String> outUrls = new ArrayList<>();
        final ArrayList<String> showType = new ArrayList<>();
        final ArrayList<String> isWeChatPay = new ArrayList<>();
        final ArrayList<String> wechatAddresal = new ArrayList<>();
        // A value made only of commas, such as ",,", counts as empty here, as does the "" stored
        // after an empty reply, so the single default image is used instead.
        if (!TextUtils.isEmpty(urls) && !TextUtils.isEmpty(urls.replace(",", ""))) {
            String[] split = urls.split(",");
            list1.addAll(Arrays.asList(split));
        } else {
            // The fallback keeps the banner from ever having zero pages.
            String url = "http://test.example:8008/unionApp/img/advertisement.png";
            list1.add(url);
        }
        if (!TextUtils.isEmpty(out_urls)) {
            outUrls.addAll(Arrays.asList(out_urls.split(",")));
        }
        if (!TextUtils.isEmpty(show_type)) {
            showType.addAll(Arrays.asList(show_type.split(",")));
        }

        if (!TextUtils.isEmpty(isWechatPay)) {
            isWeChatPay.addAll(Arrays.asList(isWechatPay.split(",")));
        }

        if (!TextUtils.isEmpty(wechatAddress)) {
            // A limit of -1 keeps trailing empty entries so that a banner with an empty address at
            // the end still has an index. For two banners stored as "w1,,", this gives [w1, "",
            // ""], while a plain split would give only [w1].
            wechatAddresal.addAll(Arrays.asList(wechatAddress.split(",", -1)));
        }

        mConvenientBanner.a(new com.dalsavel.tsm.cst.citybus.convenientbanner.a.b() {
            @Override
            public Object a() {
                return createHolder();
            }

            // a() returns this holder, a NetworkImageHolderView tied to this activity.
            public com.dalsavel.tsm.cst.citybus.convenientbanner.a.NetworkImageHolderView createHolder() {
                return new com.dalsavel.tsm.cst.citybus.convenientbanner.a.NetworkImageHolderView(SalesNetworkNewActivity.this);
            }
        }, list1)
                .a(new int[]{R.mipmap.ic_indicator_advert, R.mipmap.ic_page_indicator_focused_advert})
                .a(ConvenientBanner.b.CENTER_HORIZONTAL);
        mConvenientBanner.a(new com.dalsavel.tsm.cst.citybus.convenientbanner.listener.a() {
            @Override
            public void a(int position) {
                // A showType of "0" marks a banner that does nothing when tapped. An empty
                // showType list lets every banner through.
                if (!showType.isEmpty() && "0".equals(showType.get(position))) {
                    return;
                }
                if (list1.size() <= 0) {
                    return;
                }

                // receiveMsgPresenter appends "/" to every outUrl, so a null link is stored as
                // "null/" and is skipped here, as is an empty link list.
                if (outUrls.size() <= 0 || "null/".equals(outUrls.get(position))) {
                    return;
                }

                if ("/".equals(outUrls.get(position))) {          //对服务器返回url进行判空处理，
                    return;
                }

                String url = outUrls.get(position);
                // The lists line up by position because receiveMsgPresenter appends exactly one
                // entry to each per banner item.
                String isWechat = isWeChatPay.get(position);
                // The placeholder is matched case-insensitively. Links that need the phone
                // number stop with a toast when not logged in.
                if (url.toLowerCase().contains("CLD_MobileNo".toLowerCase())) {
                    // The phone number is substituted only when the cached loginStatus flag is
                    // true.
                    if (!mCacheHelper.getBoolean("loginStatus")) {
                        Toast.makeText(SalesNetworkNewActivity.this, "账号异常，请重新登录！", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        url = replaceIgnoreCase(url, "CLD_MobileNo", mCacheHelper.getString("mResp_PhoneNumber"));
                    }
                }

                // Placeholders are matched case-insensitively; the rest of the URL keeps its
                // case. The app id is sent in lowercase.
                url = replaceIgnoreCase(url, "CLD_Platform", "android");
                url = replaceIgnoreCase(url, "CLD_AppId", "YOUR_APP_ID".toLowerCase());
                // The version name comes from AppInstallUtil for the app's own context.
                url = replaceIgnoreCase(url, "CLD_AppVersion", AppInstallUtil.getVersionName(getApplicationContext()));
                Intent intent = new Intent(SalesNetworkNewActivity.this, AdvanceActivity.class);
                intent.putExtra("out_urls", url);
                intent.putExtra("isWechatPay", isWechat);

                // The WeChat address is looked up only when isWechat is "1", so other banners
                // never read wechatAddresal.
                if ("1".equals(isWechat)) {
                    intent.putExtra("wechatAddress", wechatAddresal.get(position));
                }
                startActivity(intent);

            }
        });
    }

    /**
     * LITERAL makes characters such as "." or "?" in the target match themselves, and
     * quoteReplacement keeps "$" or "\" in the replacement from being read as group references.
     * For example, replaceIgnoreCase("p?m=cld_mobileno", "CLD_MobileNo", "123") gives "p?m=123".
     */
    private static String replaceIgnoreCase(String source, String target, String replacement) {
        return Pattern.compile(target, Pattern.LITERAL | Pattern.CASE_INSENSITIVE)
                .matcher(source).replaceAll(Matcher.quoteReplacement(replacement));
    }

    /**
     * Shows a loading dialog, then sends three requests through the presenter; receiveMsgPresenter
     * dismisses the dialog on each reply.
     */
    private void initData() {
        DialogUtils.showLoading("数据查询中", this);
        mBasePresenter = PresenterManager.getPresenter(this, BannerPresenter.class);
        Message message = getSendMessage("ui to presenter", "loadNetWorkConfig");
        mBasePresenter.sendSyncMsgPresenter(message);     //获取数据字典

        mBasePresenter = PresenterManager.getPresenter(this, BannerPresenter.class);
        Message message1 = getSendMessage("ui to presenter", "loadMiddleBanner");
        mBasePresenter.sendSyncMsgPresenter(message1);

        mBasePresenter = PresenterManager.getPresenter(this, BannerPresenter.class);
        // This first list request carries no filter ids, unlike the ones sent from the popups.
        Message message2 = getSendMessage("ui to presenter", "loadNetWorkInfo");
        mBasePresenter.sendSyncMsgPresenter(message2);
        // 初始化adapter
        initAdapter();
    }


    /**
     * Looks up the views, hides the switch button, makes back finish the screen, and routes the
     * three filter bars to onClick.
     */
    private void initUi() {
        mConvenientBanner = (ConvenientBanner) findViewById(R.id.network_banner);
        ImageView imBtnback = (ImageView) findViewById(R.id.imbtn_back);
        TextView title = (TextView) findViewById(R.id.title);
        ImageView imbtnswitch = (ImageView) findViewById(R.id.iv_switch);      //一卡通转换按钮
        imbtnswitch.setVisibility(View.GONE);

        imBtnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setText("服务网点");

        mAllArea = (RelativeLayout) findViewById(R.id.tv_allArea);
        mNetwork = (RelativeLayout) findViewById(R.id.tv_network);
        mBusinessType = (RelativeLayout) findViewById(R.id.tv_businessType);
        mRvnetwork = (RecyclerView) findViewById(R.id.rv_network);
        mTvarea = (TextView) findViewById(R.id.tv_area);
        mTvnetworkType = (TextView) findViewById(R.id.tv_networkType);

        mAllArea.setOnClickListener(this);
        mNetwork.setOnClickListener(this);
        mBusinessType.setOnClickListener(this);
    }

    /**
     * Builds a new popup on every call, with a grid over businessTypeData whose last entry is the
     * "确定" item appended in receiveMsgPresenter. Only item 0 and that last item are handled here;
     * the last one reads the enabled flags of the items in between.
     */
    private void showBusinessPopWindow(RelativeLayout layout) {
        View view = getLayoutInflater().inflate(R.layout.popwindow_network, null);
        ImageView mIVTitle = (ImageView) view.findViewById(R.id.iv_title);
        mIVTitle.setImageResource(R.mipmap.navbusiness);
        // This local final copy shadows the field and is captured by the dismiss listener below.
        final ImageView imageViewarrow = (ImageView) findViewById(R.id.iv_arrowsBusiness);
        imageViewarrow.setImageResource(R.mipmap.arrowsnetwork);
        Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.arrow_anim);
        imageViewarrow.startAnimation(loadAnimation);
        GridView mRV = (GridView) view.findViewById(R.id.rv_network);
        final BusinessTypeAdapter mPopAdapter = new BusinessTypeAdapter(this, businessTypeData);
        mRV.setAdapter(mPopAdapter);
        // Replacing window is what lets onClick and the list tap handler reach this newest popup.
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);     //内容，宽度，高度
        window.setAnimationStyle(R.style.popup_window_anim);
        //设置弹出窗体可点击
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        window.setOutsideTouchable(false);
        window.update();
        window.showAsDropDown(layout);
        // On close, the arrow image goes back to arrow2 and plays the same animation.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                imageViewarrow.setImageResource(R.mipmap.arrow2);
                Animation loadAnimation = AnimationUtils.loadAnimation(SalesNetworkNewActivity.this, R.anim.arrow_anim);
                imageViewarrow.startAnimation(loadAnimation);
            }
        });
        mPopAdapter.setOnItemClickListener(new BusinessTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, boolean status) {
                // Item 0 sets the id to "0" when its status is on and clears it when off.
                if (position == 0) {
                    if (status) {
                        businessTypeID = "0";
                    } else {
                        businessTypeID = "";
                    }
                } else if (position == businessTypeData.size() - 1) {
                    // Unless item 0 set "0", the id is rebuilt from the enabled entries between
                    // the first and last index. For example, with levels 1 and 3 enabled, the loop
                    // gives "1,3," and the trailing comma is then cut to give "1,3".
                    if (!"0".equals(businessTypeID)) {
                        businessTypeID = "";
                        for (int i = 1; i < businessTypeData.size() - 1; i++) {
                            if (businessTypeData.get(i).enabled) {
                                businessTypeID += businessTypeData.get(i).level + ",";
                            }
                        }
                        if (businessTypeID.length() >0){
                            businessTypeID = businessTypeID.substring(0, businessTypeID.length()-1);
                        }
                    }
                    // With nothing selected, no request is sent and the popup just closes.
                    if (TextUtils.isEmpty(businessTypeID)) {
                        Toast.makeText(SalesNetworkNewActivity.this, "请至少选择一个业务类型", Toast.LENGTH_SHORT).show();
                        window.dismiss();
                        return;
                    }
                    // All three ids are sent, so the area and point type choices still apply.
                    mBasePresenter = PresenterManager.getPresenter(SalesNetworkNewActivity.this, BannerPresenter.class);
                    Message message = getSendMessage("ui to presenter", "loadNetWorkInfo");
                    message.getData().putString("NetworkAddressID", networkAddressID);
                    message.getData().putString("NetworkTypeID", networkTypeID);
                    message.getData().putString("BusinessTypeID", businessTypeID);
                    mBasePresenter.sendSyncMsgPresenter(message);
                    window.dismiss();
                    // The loading dialog stays up until the next reply reaches
                    // receiveMsgPresenter.
                    DialogUtils.showLoading("数据加载中", SalesNetworkNewActivity.this);
                }
            }
        });
    }

    /**
     * type "1" shows the area options and "2" the point type options. The matching arrow is stored
     * in the imageViewarrow field, which the dismiss listener reads when the popup closes.
     */
    private void showPopWindow(RelativeLayout layout, final String type) {
        View view = getLayoutInflater().inflate(R.layout.popwindow_network_address, null);
        GridView mRV = (GridView) view.findViewById(R.id.gv_network);
        ImageView mIVTitle = (ImageView) view.findViewById(R.id.iv_title);
        if (type.equals("1")) {
            imageViewarrow = (ImageView) findViewById(R.id.iv_arrowsArea);
            imageViewarrow.setImageResource(R.mipmap.arrowsnetwork);
            Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.arrow_anim);
            imageViewarrow.startAnimation(loadAnimation);
            mIVTitle.setImageResource(R.mipmap.navarea);
            networkInfos = networkAddressData;

        } else if (type.equals("2")) {
            imageViewarrow = (ImageView) findViewById(R.id.iv_arrowsNetwork);
            imageViewarrow.setImageResource(R.mipmap.arrowsnetwork);
            Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.arrow_anim);
            imageViewarrow.startAnimation(loadAnimation);
            mIVTitle.setImageResource(R.mipmap.navnetwork);
            networkInfos = networkTypeData;
        }
        // The adapter works on networkInfos as set just above for the given type.
        final NetworkOptionAdapter mPopAdapter = new NetworkOptionAdapter(this, networkInfos);
        mRV.setAdapter(mPopAdapter);
        window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setAnimationStyle(R.style.popup_window_anim);
        //设置弹出窗体可点击
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        window.setOutsideTouchable(false);
        window.update();
        window.showAsDropDown(layout);

        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                imageViewarrow.setImageResource(R.mipmap.arrow2);
                Animation loadAnimation = AnimationUtils.loadAnimation(SalesNetworkNewActivity.this, R.anim.arrow_anim);
                imageViewarrow.startAnimation(loadAnimation);
            }
        });
        mPopAdapter.setOnItemClickListener(new NetworkOptionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The popup closes before the loading dialog opens.
                window.dismiss();
                DialogUtils.showLoading("数据加载中", SalesNetworkNewActivity.this);
                if (type.equals("1")) {
                    mTvarea.setText(networkInfos.get(position).title);
                    // The chosen level is stored as a string, so level 3 becomes "3".
                    networkAddressID = networkAddressData.get(position).level + "";
                    mBasePresenter = PresenterManager.getPresenter(SalesNetworkNewActivity.this, BannerPresenter.class);
                    Message message = getSendMessage("ui to presenter", "loadNetWorkInfo");
                    // The chosen level is kept for the requests of the other two filters too.
                    message.getData().putString("NetworkAddressID", networkAddressData.get(position).level + "");
                    message.getData().putString("NetworkTypeID", networkTypeID);
                    message.getData().putString("BusinessTypeID", businessTypeID);
                    mBasePresenter.sendSyncMsgPresenter(message);
                } else if (type.equals("2")) {
                    mTvnetworkType.setText(networkInfos.get(position).title);
                    // The area and business ids sent with this request are the values last stored
                    // in their fields.
                    networkTypeID = networkTypeData.get(position).level + "";
                    mBasePresenter = PresenterManager.getPresenter(SalesNetworkNewActivity.this, BannerPresenter.class);
                    Message message = getSendMessage("ui to presenter", "loadNetWorkInfo");
                    message.getData().putString("NetworkAddressID", networkAddressID);
                    message.getData().putString("NetworkTypeID", networkTypeData.get(position).level + "");
                    message.getData().putString("BusinessTypeID", businessTypeID);
                    mBasePresenter.sendSyncMsgPresenter(message);
                }
            }
        });
    }

    /**
     * Each bar opens its popup on the very first tap. After that, a tap opens a new popup when
     * none is showing and closes the showing one otherwise, even if it belongs to another bar, so
     * that case needs a second tap to open the tapped bar's popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_allArea:
                type = "1";
                if (firstShow) {
                    showPopWindow(mAllArea, type);
                    firstShow = false;
                    break;
                }
                if (!window.isShowing()) {
                    showPopWindow(mAllArea, type);
                    break;
                }
                window.dismiss();
                break;

            case R.id.tv_network:
                type = "2";
                if (firstShow) {
                    showPopWindow(mNetwork, type);
                    firstShow = false;
                    break;
                }
                if (!window.isShowing()) {
                    showPopWindow(mNetwork, type);
                    break;
                }
                window.dismiss();
                break;
            // The business bar leaves type unchanged because showBusinessPopWindow doesn't read
            // it.
            case R.id.tv_businessType:
                if (firstShow) {
                    showBusinessPopWindow(mBusinessType);
                    firstShow = false;
                    break;
                }
                if (!window.isShowing()) {
                    showBusinessPopWindow(mBusinessType);
                    break;
                }
                window.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * mConvenientBanner.a is called with 4 * 1000L, which is 4000, only when there are at least
     * two banner images. list1 is already set at this point because initBanner runs in onCreate.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (list1.size() >= 2) {
            mConvenientBanner.a(4 * 1000L);
        }
    }

    @Override
    public void onStop() {
        super.onStop();        //将长有图片的控件设置为不循环播放
        mConvenientBanner.c();
    }

    /**
     * Every reply first dismisses the loading dialog, then branches on the id found under
     * "presenter to ui".
     */
    @Override
    public void receiveMsgPresenter(Message message) {
        DialogUtils.dismissLoading();
        Bundle bundleReceive = message.getData();
        String msgId = bundleReceive.getString("presenter to ui");
        switch (msgId) {
            case "loadMiddleBanner":
                boolean status = bundleReceive.getBoolean("respStatus");
                String respMsg = bundleReceive.getString("respMsg");
                if (status) {
                    ArrayList list = bundleReceive.getParcelableArrayList("list");
                    // The loop builds five strings with one entry per banner item, each ending in
                    // ",". For example, outUrls "u1" and null give "u1/,null/,", which is why the
                    // tap handler checks for "null/" and "/".
                    String urls = "";
                    String out_urls = "";
                    String show_type = "";
                    String is_wxpay = "";
                    String wx_url = "";
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            NetworBannerPicBean networbanner = (NetworBannerPicBean) list.get(i);
                            urls = urls + networbanner.imageUrl + ",";
                            String weManUrl = networbanner.outUrl + "/";
                            out_urls = out_urls + weManUrl + ",";
                            show_type = show_type + networbanner.showType + ",";
                            is_wxpay = is_wxpay + networbanner.isWechatPay + ",";
                            wx_url = wx_url + networbanner.wechatAddress + ",";
                        }
                    }
                    // A null list stores "" under every key, so initBanner falls back to the
                    // default image.
                    mCacheHelper.putString("urls", urls);
                    mCacheHelper.putString("out_urls", out_urls);
                    mCacheHelper.putString("showType", show_type);
                    mCacheHelper.putString("isWechatPay", is_wxpay);
                    mCacheHelper.putString("wechatAddress", wx_url);
                    // Rebuilding from the cache reassigns list1 and sets the banner up again with
                    // the new images.
                    initBanner();

                } else {
                    Toast.makeText(this, respMsg, Toast.LENGTH_SHORT).show();
                }
                break;
            case "1032":                                                      //请求服务网点列表
                boolean status1 = bundleReceive.getBoolean("success");
                if (status1) {
                    ArrayList list = bundleReceive.getParcelableArrayList("data");
                    // The point list replaces what the adapter shows.
                    networkAdapter.setData(list);
                } else {
                    String respMsg1 = "数据请求失败,请检查网络后再重试";
                    Toast.makeText(this, respMsg1, Toast.LENGTH_SHORT).show();
                }
                break;
            case "1031":        //获取数据字典
                boolean status2 = bundleReceive.getBoolean("success");
                String reqId = bundleReceive.getString("requestId");
                if (status2) {
                    ArrayList list = bundleReceive.getParcelableArrayList("data");
                    // A null or empty reply leaves the existing options in place.
                    if (list == null) return;
                    if (list.size() == 0) return;
                    // requestId tells which of the three option lists this reply fills.
                    if ("network_address".equals(reqId)) {
                        networkAddressData = list;
                    } else if ("network_type".equals(reqId)) {
                        networkTypeData = list;
                    } else if ("business_type".equals(reqId)) {
                        businessTypeData = list;
                        // The "确定" entry is built with list.size() taken before the add, for
                        // example 4 for four types. Because it is the last index,
                        // showBusinessPopWindow treats it as the confirm item.
                        businessTypeData.add(new NetWorkType("确定", list.size(), false));
                    }
                } else {
                    String respMsg1 = "数据请求失败,请检查网络后再重试！";
                    Toast.makeText(this, respMsg1, Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }
}
