/*
 * Hosts a screen with a toggle and three tappable areas. The confirm area reopens the main page
 * with the stored module lists, the locate area opens a bus search web page and the news area
 * opens a news list web page. Both web pages go to WebViewActivity with a URL built from
 * AppConfig.pagesUrl and values kept in preferences. The locate area first checks location
 * permissions; if any is denied, it shows a dialog whose confirm button requests them, and the
 * page opens only once all are granted. The toggle state is kept in preferences under isghms.
 */
package com.cymemex.csxing.function;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import router.lib.page.nav.PageRouter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.haoge.easyandroid.easy.EasyPermissions;
import com.hss01248.dialog.h.c_2;
import com.cymemex.csxing.R;
import com.cymemex.csxing.base.AppConfig;
import com.cymemex.csxing.base.BaseActivity;
import com.cymemex.csxing.entity.FunctionItem;
import com.cymemex.csxing.util.AppExitHelper;
import com.cymemex.csxing.util.AppPreferences;
import com.cymemex.csxing.util.StringUtils2;

import java.util.ArrayList;

import kotlin.Unit;

public class GhActivity extends BaseActivity{

    @BindView(R.id.tglBtn_default)
    ToggleButton mTglbtnDefault;
    /**
     * Coarse and fine location are checked together in onViewClicked and requested together from
     * the dialog.
     */
    private String[] locationPermissions={Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION};
    //已选的模块数据
    private ArrayList<FunctionItem> selectedItems;
    //所有模块数据
    private ArrayList<FunctionItem> allItems;

    private void openBigSearchPage() {
        // The separator test picks '&' if pagesUrl already carries a query and '?' otherwise. Only
        // myAddress and name go through Uri.encode; the other values are appended as stored.
        String ghUrl=AppConfig.pagesUrl + "bussearch/mainbig.html";
        ghUrl+=(ghUrl.contains("?")?"&":"?")+"origin="+0+
                "&userId="+StringUtils2.nullToEmpty(getLoginUserId())+
                "&htmlVersion="+preferences.getString("HTMLVERSION")+
                "&timeStamp="+preferences.getString("HTMLVERSION")+
                "&account="+preferences.getString("USERACCOUNT")+
                "&createTime="+preferences.getString("CREATETIME")+
                "&myAddress="+Uri.encode(preferences.getString("MYADDRESS"))+
                "&name="+Uri.encode(preferences.getString("USERNAME"))+
                "&sign="+"SIGN_PLACEHOLDER";

        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("INTENT_DATA", ghUrl);
        intent.putExtra("ghms",true);
        printLog(ghUrl);
        startActivity(intent);
    }


    public void showLocationDialog(int i) {
        try {
            ViewGroup contentView = (ViewGroup) View.inflate(this, R.layout.view_dialog_location, null);

            TextView title = (TextView) contentView.findViewById(R.id.tv_title);
            TextView content = (TextView) contentView.findViewById(com.umeng.umcrash.R.id.content);
            Button positiveBtn = (Button) contentView.findViewById(R.id.btn_ok);
            Button negativeBtn = (Button) contentView.findViewById(R.id.btn_cancel);

            // Built from the inflated layout with Gravity.TOP. The result of x() is kept in
            // dialog, and both the cancel button and the granted path call dismissDialog.
            c_2 dialog1 = com.hss01248.dialog.d.c(contentView, Gravity.TOP);
            dialog1.u(1f);
            dialog1.w(1f);

            title.setText("定位");
            content.setText(getString(R.string.gh_location));

            dialog = dialog1.x();
            positiveBtn.setOnClickListener(v -> {
                EasyPermissions easyPermissions = EasyPermissions.g(locationPermissions);

                // The lambda receives allGranted. When it is false, a tip dialog that cannot be
                // cancelled or closed by an outside touch offers cancel or going to settings,
                // through GhDialogCallback. When it is true, CANLOCATION is saved and the search
                // page opens. Unit.INSTANCE is returned because the callback is a Kotlin function
                // type.
                easyPermissions.f(allGranted -> {
                    if (!allGranted) {
                        c_2 dialog2=com.hss01248.dialog.d.d(getString(R.string.gh_location1),
                                getString(R.string.str_access_location), new GhDialogCallback(GhActivity.this));

                        dialog2.s(   getString(R.string.str_cancel),
                                getString(R.string.permission_go_to_setting));
                        tipDialog = dialog2.x();
                        tipDialog.setCanceledOnTouchOutside(false);
                        tipDialog.setCancelable(false);
                    }else{
                        dismissDialog();
                        AppPreferences.getInstance(context).saveBoolean("CANLOCATION",true);

                        openBigSearchPage();
                    }
                    return Unit.INSTANCE;
                });
                getActivity();
                easyPermissions.h(GhActivity.this);
            });
            negativeBtn.setOnClickListener(v -> dismissDialog());
        } catch (Exception e) {
            printLog(e.toString());
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void finish() {
        // Every finish call, including the one after confirm, goes through closeActivity.
        closeActivity();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gh;
    }

    @Override
    protected void initViews() {

        // Each change is saved under isghms. The listener is set before the stored value is
        // applied, so restoring a value that differs from the current state saves it again.
        mTglbtnDefault.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if(isChecked){
                mTglbtnDefault.setChecked(true);
            }else{
                mTglbtnDefault.setChecked(false);
            }
            AppPreferences.getInstance(context).saveBoolean("isghms",  isChecked);

        });
        mTglbtnDefault.setChecked(AppPreferences.getInstance(context).getBoolean("isghms"));
    }

    @Override
    public void onBackPressed() {

            // Both the toolbar return button (via onReturnClick) and the system back key reach
            // this check.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {

                AppExitHelper.handleBackPress(this);
            } else {
                getSupportFragmentManager().popBackStack();
            }

    }

    @Override
    public void onReturnClick(View view) {
        onBackPressed();
    }

    @Override
    public void onForwardClick(View view) {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // GhActivity_ViewBinding throws if any @BindView or @OnClick id is missing from the
        // layout.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.tv_confirm, R.id.ll_locate, R.id.ll_news})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm://保存

                // Both lists are read from preferences, serialised to JSON and passed as the query
                // parameters mSelData and mAllData of the main page URI; this screen then
                // finishes.
                selectedItems=AppPreferences.getInstance(context).loadSelectedFunctions();
                allItems=AppPreferences.getInstance(context).loadAllFunctions();
                PageRouter.create(Uri.parse("cymemex://page/main").buildUpon()
                        .appendQueryParameter("mSelData",new Gson().toJson(selectedItems))
                        .appendQueryParameter("mAllData",new Gson().toJson(allItems))
                        .build())
                        .open(this);
                finish();

                break;
            case R.id.ll_locate://进入定位
                // Any denied location permission routes the tap through the dialog; with both
                // granted, the page opens at once.
                if (hasDeniedPermission(context, locationPermissions)) {
                    showLocationDialog(1);
                }else{
                    openBigSearchPage();
                }
                break;
            case R.id.ll_news://进入新闻

                    // Same query parameters as openBigSearchPage, but built on the news list page.
                    String ghUrl=AppConfig.pagesUrl + "news/newslistbig.html";
                    ghUrl+=(ghUrl.contains("?")?"&":"?")+"origin="+0+
                            "&userId="+StringUtils2.nullToEmpty(getLoginUserId())+
                            "&htmlVersion="+preferences.getString("HTMLVERSION")+
                            "&timeStamp="+preferences.getString("HTMLVERSION")+
                            "&account="+preferences.getString("USERACCOUNT")+
                            "&createTime="+preferences.getString("CREATETIME")+
                            "&myAddress="+Uri.encode(preferences.getString("MYADDRESS"))+
                            "&name="+Uri.encode(preferences.getString("USERNAME"))+
                            "&sign="+"SIGN_PLACEHOLDER";

                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("INTENT_DATA", ghUrl);
                    intent.putExtra("ghms",true);
                    printLog(ghUrl);
                    startActivity(intent);

                break;
            default:
                break;
        }
    }
}
