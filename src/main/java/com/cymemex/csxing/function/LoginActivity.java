/*
 * Shows login and register fragments in a two-tab ViewPager and completes a successful login
 * through finishLogin. When the router supplies a uri and extras, finishLogin resumes that route;
 * otherwise it hands the account data back as the activity result. Activity results and
 * destruction are passed on to UMShareAPI.
 */
package com.cymemex.csxing.function;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import router.lib.page.nav.PageRouter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lzh.compiler.parceler.annotation.Arg;
import com.lzh.nonview.router.extras.RouteBundleExtras;
import com.umeng.socialize.UMShareAPI;
import com.cymemex.csxing.R;
import com.cymemex.csxing.adapter.MyFragmentPagerAdapter;
import com.cymemex.csxing.base.BaseActivity;
import com.cymemex.csxing.function.fragment.LoginFragment;
import com.cymemex.csxing.function.fragment.RegisterFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * description： 登录页面
 */
public class LoginActivity extends BaseActivity {

    private List<Fragment> fragments;//碎片

    @BindView(R.id.lr_tabLayout)
    TabLayout mTlOrderSelector;
    @BindView(R.id.lr_viewpager)
    ViewPager mViewPager;

    //接收路由传递过来的URI和extras
    @Arg("extras") RouteBundleExtras extras;
    /**
     * Extras stored alongside uri; the bundle injector leaves both null when the bundle lacks
     * them.
     */
    public RouteBundleExtras getExtras() { return extras; }
    /**
     * The route to continue after login; when it is set, finishLogin resumes it instead of
     * returning a result.
     */
    @Arg("uri") Uri uri;
    public Uri getUri() { return uri; }

    private   LoginFragment loginFragment;
    private   RegisterFragment registerFragment;
    @Arg("isFromWeb")
    String isFromWeb;

    public void finishLogin(String data,String account,String createtime,String myaddress, String username){
        // Order matters: the login flag is saved first, then either the route resumes or result
        // code 1001 carries data, account, creation time, address and user name. After that the
        // activity closes, and the refreshReceiver broadcast is sent last.
        preferences.saveBoolean("ISLOGIN", true);

        if (uri != null)
            PageRouter.resume(uri, extras).open(this);
        else {
            Intent intent = new Intent();
            intent.putExtra("INTENT_DATA",data);
            intent.putExtra("USERACCOUNT",account);
            intent.putExtra("CREATETIME",createtime);
            intent.putExtra("MYADDRESS",myaddress);
            intent.putExtra("USERNAME", username);
            setResult(1001,intent);
        }
        closeActivity();

        sendBroadcast(new Intent("refreshReceiver"));
    }

    @Override
    public Activity getActivity() {
        return this;
    }
    @Override
    public void finish() {
        closeActivity();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {

        fragments = new ArrayList<>();
        loginFragment = new LoginFragment();
        registerFragment = new RegisterFragment();

        fragments.add(loginFragment);
        fragments.add(registerFragment);
        //adapter绑定碎片控制器
        MyFragmentPagerAdapter adapter=new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
        // With only two pages, a limit of 1 keeps the unseen page alive too, so switching tabs
        // rebuilds neither fragment.
        mViewPager.setOffscreenPageLimit(1);

        mTlOrderSelector.setTabMode(TabLayout.MODE_FIXED);
        mTlOrderSelector.setupWithViewPager(mViewPager);
        mTlOrderSelector.setTabsFromPagerAdapter(adapter);//刷新

        // Tab indices follow the order in which the fragments were added: 0 is login and 1 is
        // register.
        mTlOrderSelector.getTabAt(0).setText("登录");
        mTlOrderSelector.getTabAt(1).setText("注册");
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

            // Forwarded so UMShareAPI receives the results meant for it; the release in onDestroy
            // pairs with this.
            UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, intent);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);
       if(getActivity()!=null){
           setTranslucentStatus(this);
       }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();

    }

    @Override
    public void onForwardClick(View view) {

    }

    @Override
    public void onReturnClick(View view) {
        onBackPressed();
    }
}
