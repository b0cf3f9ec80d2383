/*
 * Shows a screen with a back button and a submit button: back closes it at once, while submit
 * shows a confirmation dialog through DialogUtils and then closes the screen after a delay.
 */
package com.dalsavel.tsm.cst.citybus.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.dalsavel.tsm.cst.citybus.R;
import com.dalsavel.tsm.cst.citybus.utils.DialogUtils;

public class SendMailActivity extends CldBaseActivity implements View.OnClickListener {

  
    /** 返回 */
    private ImageButton imbtn_back;
    
    /** 提交 */
    private Button mBtn_Submit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_mail);
        initView();
    }

    @Override
    public void receiveMsgPresenter(Message msg) {}


    /** 初始化界面  */
    private void initView() {
    	  imbtn_back = (ImageButton) findViewById(R.id.imbtn_back);
          mBtn_Submit=(Button) findViewById(R.id.btn_submit);

          imbtn_back.setOnClickListener(this);
          mBtn_Submit.setOnClickListener(this);
	}
    
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
          case R.id.imbtn_back:
              finish();
              break;
          case R.id.btn_submit:
        	  // Nothing disables the button, so each further tap during the wait shows another
        	  // dialog and schedules another finish.
        	  DialogUtils.show("申请成功", " 发票7个工作日内为您\n寄出,请注意查收");  
        	  
        	  // 3000 is in milliseconds. The Handler binds to the looper of the thread that
        	  // creates it, which is the UI thread in onClick, so finish runs on that thread about
        	  // three seconds after the tap.
        	  new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						finish();
					}
				}, 3000);
        	  
              break;
       
        }
    }
}
