/*
 * Startup screen that either asks for policy consent or hands off to the next page. While the
 * stored "csxinit" flag is not "1", onCreate shows a dialog that cannot be cancelled; agreeing
 * stores the flag, starts Umeng and the other SDKs and navigates at once, while refusing exits the
 * app. Once the flag is "1", onCreate starts the SDKs and schedules goToMainPage through
 * SplashHandler after 400 ms. goToMainPage finishes the activity, and finish drops any queued
 * handler messages.
 */
package com.cymemex.csxing.function;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import router.lib.page.nav.PageRouter;

import com.cymemex.csxing.R;
import com.google.gson.Gson;
import com.tencent.tauth.d;
import com.umeng.commonsdk.UMConfigure;
import com.cymemex.csxing.entity.FunctionItem;
import com.cymemex.csxing.util.AppExitHelper;
import com.cymemex.csxing.util.AppPreferences;
import com.cymemex.csxing.util.SdkInitializer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SplashActivity extends Activity {
  private Context context;
  private Dialog dialog;
  View dialogView;
  private ArrayList<FunctionItem> selectedItems;
  private ArrayList<FunctionItem> allItems;
  /**
   * SplashHandler keeps only a weak reference, so a delayed message does not hold a finished
   * splash in memory.
   */
  final SplashHandler handler = new SplashHandler(this);

  /**
   * With "isghms" false, the saved selected and full function lists go as Gson JSON into the
   * mSelData and mAllData query parameters of the main route; otherwise the gh route opens with no
   * parameters.
   */
  private void goToMainPage() {
    Uri.Builder builder;
    if (!AppPreferences.getInstance(this.context).getBoolean("isghms")) {
      this.selectedItems = AppPreferences.getInstance(this.context).loadSelectedFunctions();
      this.allItems = AppPreferences.getInstance(this.context).loadAllFunctions();
      builder = Uri.parse("cymemex://page/main").buildUpon()
          .appendQueryParameter("mSelData", new Gson().toJson(this.selectedItems))
          .appendQueryParameter("mAllData", new Gson().toJson(this.allItems));
    } else {
      builder = Uri.parse("cymemex://page/gh").buildUpon();
    }
    PageRouter.create(builder.build()).open(this);
    finish();
  }

  public void showPolicyDialog() {
    this.dialog = new Dialog(this, R.style.PrivacyDialog);
    this.dialogView = LayoutInflater.from(this.context).inflate(R.layout.dialog_privacy, null);
    Spanned temp = Html.fromHtml("个人信息保护指引：为了让您更好地使用万维宝App，请充分阅读并理解：" +
        "<a href='https://www.app.example/pages/personalcenter/register-agreement.html'>《用户协议》</a>、" + "<a href='https://www.app.example/pages/personalcenter/privacy-agreement.html'>《隐私政策》</a>" +
        "我们会遵循隐私政策收集、使用信息，但不会因同意了隐私政策而进行强制捆绑式的信息收集。\n" +
        " 如果您同意，请点击下面的按钮以接受我们的服务。");
    TextView tvContent = (TextView) this.dialogView.findViewById(R.id.tv_content);
    tvContent.setText(temp);
    // Makes the two anchor links in the policy text respond to taps.
    tvContent.setMovementMethod(LinkMovementMethod.getInstance());
    TextView btnConfirm = (TextView) this.dialogView.findViewById(R.id.tv_agree);
    TextView btnRefuse = (TextView) this.dialogView.findViewById(R.id.btn_refuse);
    btnConfirm.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // onCreate shows the dialog only while this flag differs from "1", so storing it here
        // stops later launches from asking again.
        AppPreferences.getInstance(SplashActivity.this.context).saveString("csxinit", "1");
        UMConfigure.preInit(SplashActivity.this.getApplicationContext(), "YOUR_UMENG_APPKEY", "Umeng");
        // umeng common 9.4.0 has no submitPolicyGrantResult: the consent is given by UMConfigure.init (SdkInitializer)
        new SdkInitializer().initSdks(SplashActivity.this.getApplicationContext());
        d.r(true);
        SplashActivity.this.dialog.dismiss();
        SplashActivity.this.goToMainPage();
      }
    });
    btnRefuse.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        SplashActivity.this.dialog.dismiss();
        // No flag is stored on refusal, so the next launch shows the dialog again.
        AppExitHelper.exitApp(SplashActivity.this.context);
      }
    });
    this.dialog.setContentView(this.dialogView);
    Window window = this.dialog.getWindow();
    window.setGravity(Gravity.CENTER);
    // Back presses and outside taps cannot close the dialog, so only agree or refuse leaves it.
    this.dialog.setCancelable(false);
    this.dialog.show();
  }

  @Override
  public void finish() {
    super.finish();
    if (handler != null) {
      // Clearing queued messages stops a pending delayed message from calling goToMainPage after
      // the user has already backed out.
      handler.removeCallbacksAndMessages(null);
    }
    overridePendingTransition(R.anim.anim_fade, R.anim.anim_fade);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.context = this;
    String initFlag = AppPreferences.getInstance(this).getString("csxinit");
    if (!initFlag.equals("1")) {
      showPolicyDialog();
      return;
    }

    AppPreferences.getInstance(context).saveString("csxinit", "1");
    // 在调用客户端SDK之前，预初始化友盟的客户端SDK。
    UMConfigure.preInit(getApplicationContext(), "YOUR_UMENG_APPKEY", "Umeng");
    // 声明用户已同意隐私政策
    // umeng common 9.4.0 has no submitPolicyGrantResult: the consent is given by UMConfigure.init (SdkInitializer)

    new SdkInitializer().initSdks(this.getApplicationContext());

    d.r(true);

    // The 400 ms delay applies only on launches after consent; the agree button navigates without
    // it.
    handler.sendEmptyMessageDelayed(0, 400);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    handler.removeCallbacksAndMessages(null);
  }

  static class SplashHandler extends Handler {

    private final WeakReference<SplashActivity> activityRef;

    public SplashHandler(SplashActivity activity) {
      activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      SplashActivity activity = activityRef.get();
      // If the weak reference has been cleared when message 0 arrives, the message is simply
      // dropped.
      if (activity != null) {
        activity.goToMainPage();
      }
    }
  }
}
