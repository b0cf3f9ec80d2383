/*
 * Wait dialog that shows a progress wheel and a message, using the mDialog theme and the
 * wait_dialog layout. Each public constructor stores the message and the cancel flag before init
 * inflates the layout, binds the two views and applies the flag to both back-press and
 * outside-touch cancellation. show then makes the wheel visible and writes the message again.
 */
package com.cymemex.csxing.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cymemex.csxing.R;

import butterknife.BindView;
import butterknife.ButterKnife;

public class WaitProgressDialog extends Dialog {

    @BindView(R.id.progressWheel)
    ProgressWheel mProgressWheel;
    @BindView(R.id.wait_message)
    TextView mWaitMessage;
    private String message;
    private boolean cancelable = true;
    /**
     * Only applies the theme. The public constructors chain here and must set their fields before
     * calling init.
     */
    private WaitProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public WaitProgressDialog(Context context, String message) {
        this(context ,  R.style.mDialog);
        this.message = message;
        init();
    }

    public WaitProgressDialog(Context context, String message, boolean cancelable) {
        this(context ,  R.style.mDialog);
        this.message = message;
        this.cancelable = cancelable;
        init();
    }


    private void init() {
        setContentView(R.layout.wait_dialog);
        // Binding must follow setContentView so that the view ids can be found in the inflated
        // layout.
        ButterKnife.bind(this);
        mWaitMessage.setText(message);
        setCanceledOnTouchOutside(cancelable);
        setCancelable(cancelable);
    }

    private void showProgress() {
        mProgressWheel.setVisibility(View.VISIBLE);
    }

    @Override
    public void show() {
        //显示时调用
        super.show();
        showProgress();
        mWaitMessage.setText(message);
    }
}
