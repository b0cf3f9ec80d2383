/*
 * Shows the signed-in user's profile screen. initViews first fills the avatar, name and remark
 * from values cached in preferences, under keys built from userAccount plus a suffix. Every
 * onResume then requests the user record from the API and redraws the same views from it. A
 * successful response is written back under those same keys, so the next initViews starts from the
 * latest server data, while a failed request leaves the cached values on screen. Taps on the menu
 * rows go through onViewClicked, which opens either an in-app route or a web page under
 * AppConfig.pagesUrl.
 */
package com.cymemex.csxing.function;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import router.lib.page.nav.PageRouter;

import butterknife.BindView;
import butterknife.OnClick;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.cymemex.csxing.R;
import com.cymemex.csxing.base.AppConfig;
import com.cymemex.csxing.base.BaseActivity;
import com.cymemex.csxing.entity.response.UserResponse;
import com.cymemex.csxing.api.ApiFactory;
import com.cymemex.csxing.callback.UserSubscriber;
import com.cymemex.csxing.util.ImageLoader;
import com.cymemex.csxing.util.StringUtils2;

/**
 * <br> ClassName:   PersonInfoActivity
 * <br> Description: 个人中心
 */
public class PersonInfoActivity extends BaseActivity {

    /**
     * Filled by PersonInfoActivity_ViewBinding from these layout ids; its unbind sets all four
     * back to null.
     */
    @BindView(R.id.iv_head)
    ImageView mIvHead;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_remark)
    TextView mTvRemark;
    @BindView(R.id.tv_carbon_credit)
    TextView mTvCarbonCredit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personinfo;
    }

    @Override
    protected void initViews() {

        // 设置头像
        String userPhoto = preferences.getString(userAccount + "userphoto");
        if (StringUtils2.isNotEmpty(userPhoto)) {
            // A value containing "http:" or "https:" is used as a full URL; anything else is treated
            // as a path relative to AppConfig.userPhotoUrl.
            boolean containHttp = userPhoto.contains("http:") || userPhoto.contains("https:");
            userPhoto = containHttp ? userPhoto : AppConfig.userPhotoUrl + userPhoto;
            ImageLoader.loadCrossFadeImage(getActivity(), userPhoto, mIvHead);
        } else {
            ImageLoader.loadResourceImage(getActivity(), R.mipmap.personinfo_head_icon, mIvHead);
        }

        // Name and remark fall back to the account string and the no-data label when nothing is
        // cached; for example, an account with no saved name shows userAccount itself.
        String userName = preferences.getString(userAccount + "name");
        String userRemark = preferences.getString(userAccount + "remark");
        mTvName.setText(StringUtils2.isEmpty(userName) ? userAccount : preferences.getString(userAccount + "name"));
        mTvRemark.setText(StringUtils2.isEmpty(userRemark) ? getString(R.string.label_nodata) : preferences.getString(userAccount + "remark"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTranslucentStatus(getActivity());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refetched on every resume, not only on create, so changes saved on other screens show up
        // when the user comes back here.
        loadUserInfo();
    }

    private void loadUserInfo() {

        // bindUntilEvent(PAUSE) ties the subscription to the PAUSE lifecycle event, so a response
        // that arrives after the activity pauses is dropped and never touches the views; the next
        // onResume starts a fresh request.
        ApiFactory.createApi(
                context).getUser(getLoginUserId())
                .compose(ioToMainTransformer())
                .compose(bindUntilEvent(ActivityEvent.PAUSE))
                .subscribe(new UserSubscriber(context) {

                    @Override
                    protected void onSuccess(UserResponse response) throws Exception {
                        UserResponse.UserObjBean userInfo = response.getUserObj();

                        mTvName.setText(StringUtils2.nullToEmpty(userInfo.getName()));
                        mTvRemark.setText(StringUtils2.nullToEmpty(userInfo.getRemark()));

                        // 设置头像
                        String userPhotoPath = userInfo.getUserFilePath();
                        if (StringUtils2.isNotEmpty(userPhotoPath)) {
                            // Same rule as initViews: a path containing "http:" or "https:" is
                            // loaded as is, and anything else gets AppConfig.userPhotoUrl
                            // prepended, e.g. "u/1.jpg" becomes AppConfig.userPhotoUrl +
                            // "u/1.jpg".
                            String imageUrl = userPhotoPath.contains("http:") || userPhotoPath.contains("https:") ?
                                    userPhotoPath : AppConfig.userPhotoUrl + userPhotoPath;
                            ImageLoader.loadCrossFadeImage(getActivity(), imageUrl, mIvHead);
                        } else {
                            ImageLoader.loadResourceImage(getActivity(), R.mipmap.personinfo_head_icon, mIvHead);
                        }

                        // These keys match the ones initViews reads, so the next screen open
                        // starts from this response. Gender is stored as text: sex 0 becomes "男"
                        // and any other value "女".
                        preferences.saveString(userAccount + "name", userInfo.getName());
                        preferences.saveString(userAccount + "gender", userInfo.getSex() == 0 ? "男" : "女");
                        preferences.saveString(userAccount + "birth", userInfo.getBirthday());
                        preferences.saveString(userAccount + "remark", userInfo.getRemark());
                        preferences.saveString(userAccount + "userphoto", userInfo.getUserFilePath());

                        // The final text uses the same fallbacks as initViews: the account when
                        // the name is empty, and the no-data label when the remark is empty.
                        mTvName.setText(StringUtils2.isEmpty(userInfo.getName()) ?
                                userAccount : userInfo.getName());
                        mTvRemark.setText(StringUtils2.isEmpty(userInfo.getRemark()) ?
                                getString(R.string.label_nodata) : userInfo.getRemark());

                        // 碳信用
                        mTvCarbonCredit.setText(StringUtils2.isEmpty(userInfo.getCarbonCredit()) ?
                                "0" : userInfo.getCarbonCredit());
                    }

                    // Nothing is done on failure, so whatever is already on screen stays.
                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError)
                            throws Exception {
                    }
                });
    }

    @Override
    public Activity getActivity() {
        return PersonInfoActivity.this;
    }

    @Override
    public void onReturnClick(View view) {
        onBackPressed();
    }

    @Override
    public void onForwardClick(View view) {
    }

    /**
     * The generated binding routes every row id here. Collection, setting and profile open in-app
     * routes with the bottom-enter animation; feedback, help, about and carbon credit open HTML
     * pages relative to AppConfig.pagesUrl through openPage.
     */
    @OnClick({R.id.tv_collection, R.id.tv_feedback, R.id.tv_help, R.id.tv_about, R.id.tv_setting, R.id.tv_profile, R.id.rl_carbon_credit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_collection: {
                PageRouter router = PageRouter.create("cymemex://page/mycollection");
                router.setAnim(R.anim.anim_enter_bottom, R.anim.anim_nochange);
                router.open(context);
                break;
            }
            case R.id.tv_feedback:
                openPage(AppConfig.pagesUrl + "personalcenter/feedback.html");
                break;
            case R.id.tv_help:
                openPage(AppConfig.pagesUrl + "personalcenter/help.html");
                break;
            case R.id.tv_about:
                openPage(AppConfig.pagesUrl + "personalcenter/about.html");
                break;
            case R.id.tv_setting: {
                PageRouter router = PageRouter.create("cymemex://page/setting");
                router.setAnim(R.anim.anim_enter_bottom, R.anim.anim_nochange);
                router.open(context);
                break;
            }
            case R.id.tv_profile: {
                PageRouter router = PageRouter.create("cymemex://page/profile");
                router.setAnim(R.anim.anim_enter_bottom, R.anim.anim_nochange);
                router.open(context);
                break;
            }
            case R.id.rl_carbon_credit:
                openPage(AppConfig.pagesUrl + "carboncredit/carboncredit.html");
                break;
        }
    }
}
