/*
 * Profile screen that shows the avatar, name, gender, birth date, signature and phone stored in
 * preferences under keys prefixed with userAccount, and lets the user edit them. Gender and birth
 * date are edited through pickers built in initViews, whose callbacks call updateProfile; text and
 * preferences change only after the server accepts. An avatar is chosen with PhotoPicker, after a
 * storage-permission prompt when needed. onActivityResult then compresses it off the main thread,
 * and uploadAvatar posts it as multipart and stores the returned name. Name and signature open an
 * edit page through PageRouter, and its result is only displayed.
 */
package com.cymemex.csxing.function;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.haoge.easyandroid.easy.EasyPermissions;
import com.hss01248.dialog.h.c_2;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.cymemex.csxing.R;
import com.cymemex.csxing.base.AppConfig;
import com.cymemex.csxing.base.BaseActivity;
import com.cymemex.csxing.entity.request.UserUpdateRequest;
import com.cymemex.csxing.entity.response.UpdatePhotoRes;
import com.cymemex.csxing.api.ApiFactory;
import com.cymemex.csxing.callback.DialogSubscriber;
import com.cymemex.csxing.util.AppPreferences;
import com.cymemex.csxing.util.ImageCompressor;
import com.cymemex.csxing.util.ImageLoader;
import com.cymemex.csxing.util.StringUtils2;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import kotlin.Unit;

import me.iwf.photopicker.PhotoPicker;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import router.lib.page.nav.PageRouter;
import router.lib.page.nav.callback.ActivityResultCallback;

/**
 * 个人资料
 */
public class MyProfileActivity extends BaseActivity {

    @BindView(R.id.iv_head)
    ImageView mIvHead;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_gender)
    TextView mTvGender;
    @BindView(R.id.tv_dateOfBirth)
    TextView mTvDateOfBirth;
    @BindView(R.id.tv_signature)
    TextView mTvSignature;
    @BindView(R.id.tv_phone)
    TextView mTvPhone;

    /**
     * Options are index 0 "男" and index 1 "女". The selection callback and updateProfile both rely
     * on that order to map them to gender codes 0 and 1.
     */
    private OptionsPickerView<String> genderPicker;

    private TimePickerView datePicker;

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myprofile;
    }

    @Override
    protected void initViews() {
        //和偏好设置里面的保存数据绑定
        String Headphotourl = preferences.getString(userAccount+"userphoto");
        // Stored photo names without "http:" or "https:" are relative: "a.jpg" becomes
        // AppConfig.userPhotoUrl + "a.jpg". With no stored photo, the placeholder is shown.
        if (StringUtils2.isNotEmpty(Headphotourl)) {
            if (!Headphotourl.contains("http:") && !Headphotourl.contains("https:")){
                Headphotourl = AppConfig.userPhotoUrl + Headphotourl;
            }
            ImageLoader.loadCrossFadeImage(getActivity(), Headphotourl, mIvHead);
        } else {
            ImageLoader.loadResourceImage(getActivity(), R.mipmap.ic_placeholder_user, mIvHead);
        }
        // An empty stored name falls back to the account itself, and an empty signature shows the
        // edit hint instead.
        mTvName.setText(StringUtils2.isEmpty(preferences.getString(userAccount+"name")) ? userAccount : preferences.getString(userAccount+"name"));
        mTvSignature.setText(StringUtils2.isEmpty(preferences.getString(userAccount+"remark")) ? getString(R.string.tips_editSignature) : preferences.getString(userAccount+"remark"));
        mTvDateOfBirth.setText(StringUtils2.nullToEmpty(preferences.getString(userAccount+"birth")));
        mTvGender.setText(StringUtils2.nullToEmpty(preferences.getString(userAccount+"gender")));
        mTvPhone.setText(userAccount);
        // c starts at the current time and is replaced by the stored birth date when that parses
        // as yyyy-MM-dd. Text such as "1990/05/01" is logged and the current time is kept; c is
        // then handed to the date picker builder below.
        Calendar c=Calendar.getInstance();
        try {
            if (StringUtils2.isNotEmpty(mTvDateOfBirth.getText().toString())) {
                c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(mTvDateOfBirth.getText().toString()));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        TimePickerBuilder timePickerBuilder = new TimePickerBuilder(context, (date, v) -> {
            // A chosen date is sent on its own: nickname, gender and plate number are passed as
            // null, and birthdate is the formatted date.
            updateProfile(null, null, StringUtils2.formatDate(date),null);
        });
        timePickerBuilder.c(true);
        timePickerBuilder.d(getString(R.string.tips_editDate));
        timePickerBuilder.b(c);
        datePicker=timePickerBuilder.a();
        OptionsPickerBuilder optPickerBuilder = new OptionsPickerBuilder(context, (i1, i2, i3, v) -> {
            // Index 0 ("男") becomes gender 0 and any other index becomes 1; i2 and i3 are not
            // used.
            updateProfile(null, i1 == 0 ? 0 : 1, null,null);
        });
        optPickerBuilder.d(getString(R.string.tips_editGender));
        optPickerBuilder.b(false,true,true);
        optPickerBuilder.c(true);
        genderPicker = optPickerBuilder.a();
        genderPicker.z(Arrays.asList("男", "女"));
        // Preselection follows the shown text. Only "女" picks index 1; anything else, including an
        // empty gender, picks index 0.
        if (mTvGender.getText().equals("女")){
            genderPicker.B(1);
        }else {
            genderPicker.B(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results with request code 233 are handled, so a cancelled pick leaves
        // the avatar untouched.
        if (resultCode == RESULT_OK && requestCode == 233) {
            AppPreferences.getInstance(context).saveBoolean("CANCAMERA", true);
            if (data != null) {
                // The picker is limited to one photo, so only the first selected path is used. A
                // null intent or a missing extra does nothing and shows no wait dialog.
                ArrayList<String> selectedPhotos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                if (selectedPhotos != null) {
                    printLog(selectedPhotos);
                    showWaitDialog();
                    compressAndUploadAvatar(selectedPhotos.get(0));
                }
            }
        }
    }

    /**
     * 压缩头像, 并上传
     */
    private void compressAndUploadAvatar(final String filePath) {
        Observable.create((ObservableOnSubscribe<File>) emitter -> {
            // The compressed copy goes to the cache directory under the source file's name, so
            // "/x/y/a.jpg" gives cacheDir + "/a.jpg". A path without "/" keeps its whole name,
            // because lastIndexOf returns -1.
            String path = AppConfig.cacheDir + File.separator + filePath.substring(filePath.lastIndexOf("/") + 1);
            printLog("targetPath:" + path);
            String targetPath = ImageCompressor.compress(filePath, path, 30);
            File dstFile = new File(targetPath);
            // If no compressed file exists at the returned path, the original file is uploaded
            // instead.
            if (!dstFile.exists()) dstFile = new File(filePath);
            emitter.onNext(dstFile);

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(dstFile -> {
                    printLog("上传头像");
                    // The wait dialog closes as soon as the upload starts, not when it finishes;
                    // the upload's own subscriber handles the outcome.
                    uploadAvatar(dstFile, filePath);
                    dismissWaitDialog();
                }, throwable -> {
                    printLog(throwable.toString());
                    dismissWaitDialog();
                });
    }


    private void uploadAvatar(File imageFile, String filePath) {
        // The request carries two parts: userId as plain text and userPhoto as the image file.
        // bindUntilEvent(DESTROY) disposes the call if the activity is destroyed first.
        List<MultipartBody.Part> partList = new ArrayList<>();
        partList.add(this.createTextPart("userId", getLoginUserId()));
        partList.add(this.createFilePart("userPhoto", imageFile));
        ApiFactory.createApi(context).uploadUserPhoto(partList)
                .compose(ioToMainTransformer())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DialogSubscriber<UpdatePhotoRes>(context) {
                    @Override
                    protected void onFailure(Throwable e, boolean isNetError) throws Exception {
                        // Network failures and server failures show different messages, and the
                        // stored photo is left as it was.
                        showToast(isNetError ? R.string.error_network : R.string.error_webService);
                    }

                    @Override
                    protected void onSuccess(UpdatePhotoRes data) throws Exception {
                        showToast("更新头像成功");
                        // The raw returned name is stored, so initViews must add the same prefix
                        // when it lacks "http:" or "https:".
                        String x = data.getFilefullname();
                        preferences.saveString(userAccount+"userphoto", data.getFilefullname());
                        // The display URL is built as in initViews: "b.png" becomes
                        // AppConfig.userPhotoUrl + "b.png", while a full http or https address is
                        // used unchanged.
                        if (x.contains("http:") || x.contains("https:")){
                            ImageLoader.loadCrossFadeImage(getActivity(), x, mIvHead);
                        }else {
                            x = AppConfig.userPhotoUrl + x;
                            ImageLoader.loadCrossFadeImage(getActivity(), x, mIvHead);
                        }
                    }
                });
    }

    /**
     * 除了文字之外的文件
     */
    private MultipartBody.Part createFilePart(String key, File file) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        return MultipartBody.Part.createFormData(key, file.getName(), requestBody);
    }

    /**
     * 文字
     */
    private MultipartBody.Part createTextPart(String key, String data) {
        // A null file name makes this a plain form field, and a null media type sends the text
        // without a Content-Type.
        return MultipartBody.Part.createFormData(key, null, RequestBody.create(null, data));
    }



    /**
     * Any argument may be null, and callers here set only gender or only birthdate. On success
     * only gender and birthdate are written back to the view and preferences, so a nickname or
     * plate number sent here would not appear locally.
     */
    private void updateProfile(String nickname, Integer gender, String birthdate,String plateNumber) {
        ApiFactory.createApi(context).updateUser(
                new UserUpdateRequest(getLoginUserId(), nickname, gender,birthdate,plateNumber))
                .compose(ioToMainTransformer())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DialogSubscriber<String>(context) {
                    @Override
                    protected void onFailure(Throwable e, boolean isNetError) throws Exception {
                        showToast(isNetError ? R.string.error_network : R.string.error_webService);
                    }

                    @Override
                    protected void onSuccess(String data) throws Exception {
                        // Gender 0 shows and stores "男", and any other code stores "女", matching
                        // the picker's option order.
                        if (gender != null){
                            if (gender == 0) {
                                mTvGender.setText("男");
                                preferences.saveString(userAccount+"gender","男");
                            } else {
                                mTvGender.setText("女");
                                preferences.saveString(userAccount+"gender","女");
                            }
                        }
                        // A null or empty birthdate leaves the shown and stored date unchanged.
                        if (StringUtils2.isNotEmpty(birthdate)){
                            mTvDateOfBirth.setText(birthdate);
                            preferences.saveString(userAccount+"birth",birthdate);
                        }
                    }
                });
    }

    /**
     * Explains why storage access is needed, then requests read and write storage when the user
     * confirms. If refused, a second dialog that cannot be dismissed by touch or back offers
     * settings through MyProfileDialogCallback. If granted, the picker opens. Any exception while
     * building the dialog is logged and no dialog appears.
     */
    public void showAvatarDialog() {
        try {
            /*1.加载view*/
            ViewGroup view = (ViewGroup) View.inflate(this, R.layout.dialog_basic, null);
            TextView tvTitle = (TextView) view.findViewById(R.id.title);
            TextView tvMsg = (TextView) view.findViewById(R.id.content);
            Button btYes = (Button) view.findViewById(R.id.left);
            Button btNo = (Button) view.findViewById(R.id.right);

            /*2.创建*/
            c_2 customDialog = com.hss01248.dialog.d.c(view, Gravity.TOP);
            //平铺
            customDialog.u(1.0F);
            customDialog.w(1.0F);
            tvTitle.setText("手机存储");
            tvMsg.setText(getString(R.string.real_permission));

            /*4.show弹窗弹窗*/
            dialog = customDialog.x();

            btYes.setOnClickListener(v -> {
                EasyPermissions permissions = EasyPermissions.g(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // The callback receives whether the permissions were granted and returns
                // Unit.INSTANCE, as a Kotlin function type requires.
                permissions.f(isPass -> {
                    if (!isPass) {
                        c_2 dialog1 = com.hss01248.dialog.d.d(getString(R.string.title_permissionSetting), getString(R.string.real_permission), new MyProfileDialogCallback(this));
                        dialog1.s(getString(R.string.action_cancel), getString(R.string.action_goSetting));
                        tipDialog = dialog1.x();
                        tipDialog.setCanceledOnTouchOutside(false);
                        tipDialog.setCancelable(false);
                    } else {
                        // When access is granted, the explanation dialog closes first, then the
                        // same single-photo picker as in onViewClicked starts.
                        dismissDialog();
                        AppPreferences.getInstance(context).saveBoolean("CANCAMERA", true);
                        PhotoPicker.builder()
                                .setPhotoCount(1)
                                .setShowCamera(true)
                                .setShowGif(false)
                                .setPreviewEnabled(false)
                                .start(this, PhotoPicker.REQUEST_CODE);
                    }
                    return Unit.INSTANCE;
                });
                getActivity();
                permissions.h(this);
            });
            // Declining only closes the explanation dialog; no permission is requested.
            btNo.setOnClickListener(v -> {
                dismissDialog();
            });

        } catch (Exception e) {
            printLog(e.toString());
        }
    }

    @Override
    public void onReturnClick(View view) {
        onBackPressed();
    }

    @Override
    public void onForwardClick(View view) {

    }

    @OnClick({R.id.layout_editAvatar, R.id.layout_editName, R.id.layout_editGender, R.id.layout_editDateOfBirth, R.id.layout_editSignature})
    public void onViewClicked(View view) {
        PageRouter pageRouter;
        ActivityResultCallback editListener;
        switch (view.getId()) {
            case R.id.layout_editAvatar:
                String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // When hasDeniedPermission reports true for the storage permissions, the
                // explanation dialog comes first. Otherwise the picker opens directly with one
                // photo, camera allowed, no GIFs and no preview.
                if (BaseActivity.hasDeniedPermission(context, permissions)) {
                    showAvatarDialog();
                } else {
                    AppPreferences.getInstance(context).saveBoolean("CANCAMERA", true);
                    PhotoPicker.builder()
                            .setPhotoCount(1)
                            .setShowCamera(true)
                            .setShowGif(false)
                            .setPreviewEnabled(false)
                            .start(this, PhotoPicker.REQUEST_CODE);
                }
                break;
            case R.id.layout_editName:
                // The edit page gets a title and the current text as the query parameters mTitle
                // and mContent, which Uri.Builder encodes, so it opens pre-filled.
                pageRouter = PageRouter.create(Uri.parse("cymemex://page/single/edit").buildUpon().appendQueryParameter("mTitle", "姓名").appendQueryParameter("mContent", mTvName.getText().toString()).build());
                editListener = (resultCode, data) -> {
                    // Any non-zero result code counts as a save, so RESULT_OK (-1) qualifies. The
                    // new text is only shown; it is not sent to the server or stored in
                    // preferences.
                    if (resultCode != 0) {
                        mTvName.setText(data.getStringExtra("INTENT_DATA"));
                    }
                };
                pageRouter.setResultCallback(editListener);
                pageRouter.setAnim(R.anim.enter_right_in, R.anim.slide_out_left);
                pageRouter.open(this);
                break;
            // The gender and date rows act on the pickers built in initViews, so those pickers
            // must exist before these rows can be clicked.
            case R.id.layout_editGender:
                genderPicker.u();
                break;
            case R.id.layout_editDateOfBirth:
                datePicker.u();
                break;
            case R.id.layout_editSignature:
                pageRouter = PageRouter.create(Uri.parse("cymemex://page/single/edit").buildUpon().appendQueryParameter("mTitle", "个性签名").appendQueryParameter("mContent", mTvSignature.getText().toString()).build());
                editListener = (resultCode, data) -> {
                    if (resultCode != 0) {
                        mTvSignature.setText(data.getStringExtra("INTENT_DATA"));
                    }
                };
                pageRouter.setResultCallback(editListener);
                pageRouter.setAnim(R.anim.enter_right_in, R.anim.slide_out_left);
                pageRouter.open(this);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, the gender picker is checked before the date picker. When either check
        // passes, that picker is acted on and the key is consumed; otherwise default back handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (genderPicker.p()) {
                genderPicker.f();
                return true;
            } else if (datePicker.p()) {
                datePicker.f();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
