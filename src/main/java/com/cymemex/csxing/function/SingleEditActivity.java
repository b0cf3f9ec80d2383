/*
 * Edits one profile text, either the name or the remark, chosen by the mTitle argument. initViews
 * picks the length limit from the title, shows the starting text with a live character count, and
 * cuts input that goes past the limit. The forward action sends the trimmed text to the
 * user-update API with only that one field set. On success the value is cached under the same
 * preference key that PersonInfoActivity reads, and the text is returned to the caller with result
 * code 1001.
 */
package com.cymemex.csxing.function;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.lzh.compiler.parceler.annotation.Arg;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.cymemex.csxing.R;
import com.cymemex.csxing.base.BaseActivity;
import com.cymemex.csxing.entity.request.UserUpdateRequest;
import com.cymemex.csxing.api.ApiFactory;
import com.cymemex.csxing.callback.DialogSubscriber;
import com.cymemex.csxing.util.StringUtils2;

/**
 * <br> ClassName:   SingleEditActivity
 * <br> Description: 个人信息单项编辑页面
 */
public class SingleEditActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.et_content)
    EditText mEtContent;
    @BindView(R.id.tv_words_num)
    TextView mTvWordNum;

    /**
     * mTitle and mContent are filled from the launch Bundle by SingleEditActivityBundleInjector,
     * which assigns each one only when the stored value is non-null.
     */
    @Arg
    String mTitle;
    @Arg
    String mContent;

    /**
     * Limit in String.length units: 8 for the name label and 30 for the remark label; any other
     * title leaves it at 0.
     */
    private int maxLength;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_singleedit;
    }

    @Override
    protected void initViews() {

        mTvTitle.setText(mTitle);
        mEtContent.setHorizontallyScrolling(false);

        // 个人信息编辑字数限制
        if (mTitle.equals(getString(R.string.label_name))) {
            maxLength = 8;
        } else if (mTitle.equals(getString(R.string.label_remark))) {
            maxLength = 30;
        }

        // The cursor goes to the end of the starting text and the counter starts at its length,
        // e.g. "Tom" under the name limit shows "3/8".
        mEtContent.setText(mContent);
        int currentCount = mContent.length();
        mEtContent.setSelection(currentCount);
        mTvWordNum.setText(currentCount + "/" + maxLength);
        mEtContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                int currentCount = content.length();

                // Over the limit, the text is cut to its first maxLength characters; that setText
                // call fires this watcher again with exactly maxLength characters, which takes the
                // else branch. Example: pasting up to 10 characters under limit 8 keeps the first
                // 8, puts the cursor after them and shows "8/8".
                if (currentCount > maxLength) {
                    mEtContent.setText(content.substring(0, maxLength));
                    mEtContent.setSelection(maxLength);
                    mTvWordNum.setText(maxLength + "/" + maxLength);
                } else {
                    mTvWordNum.setText(currentCount + "/" + maxLength);
                }
            }
        });
    }

    @Override
    public Activity getActivity() {
        return SingleEditActivity.this;
    }

    @Override
    public void onReturnClick(View view) {
        onBackPressed();
    }

    @Override
    public void onForwardClick(View view) {

        // The text is trimmed before the empty check, so whitespace alone is rejected with a
        // toast. Only the literal title "姓名" routes to the name field; every other title updates
        // the remark.
        String content = mEtContent.getText().toString().trim();
        if (StringUtils2.isNotEmpty(content)) {
            if (mTitle.equals("姓名")) {
                updateUserInfo(content, null, null, null);
            } else {
                updateUserInfo(null, null, null, content);
            }
        } else {
            showToast(R.string.error_input_nodata);
        }
    }

    private void updateUserInfo(String name, Integer gender, String birth, String remark) {

        // Exactly one of name and remark is non-null, and gender and birth are sent as null. The
        // subscription lasts until DESTROY, so the result is still handled if the screen is only
        // paused.
        ApiFactory.createApi(
                context).updateUser(
                new UserUpdateRequest(getLoginUserId(), name, gender, birth, remark))
                .compose(ioToMainTransformer())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new DialogSubscriber<String>(context) {

                    @Override
                    protected void onSuccess(String response) throws Exception {

                        // 更新信息
                        if (name != null) {
                            preferences.saveString(userAccount + "name", name);
                        } else {
                            preferences.saveString(userAccount + "remark", remark);
                        }

                        // 返回上一级界面，并传值
                        Intent intent = new Intent();
                        intent.putExtra("INTENT_DATA", mEtContent.getText().toString());
                        setResult(1001, intent);
                        closeActivity();
                    }

                    @Override
                    protected void onFailure(Throwable e, boolean isNetWorkError)
                            throws Exception {

                        // A network error gets the timeout message and any other failure gets the
                        // update-failed message; the screen stays open either way.
                        showToast(isNetWorkError ? R.string.error_server_overtime : R.string.error_user_updateinfo_failed);
                    }
                });
    }
}
