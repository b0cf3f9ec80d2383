/*
 * Shared base of the city-bus dialogs. The package-private setters only store the title, message,
 * button texts and listeners in fields, and onCreate copies them into the cb_dialog views once,
 * when the dialog is first built. The setters must therefore run before the first show, because
 * later calls change the fields but not the views. bind wires each button so that a click calls
 * its listener, if there is one, with this dialog and the button's which code, then dismisses.
 */
package com.dalsavel.tsm.cst.citybus.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dalsavel.tsm.cst.citybus.R;

/**
 * 标题、内容和两个按钮的对话框（布局 cb_dialog），ConfirmDialog、CustomDialog 共用。
 * 没有设置的按钮不显示；按钮点击先调用其监听（可为 null），再关闭对话框。
 */
class CityBusDialog extends Dialog {

    private String mTitle;
    private String mMessage;
    private String mPositiveText;
    private String mNegativeText;
    private DialogInterface.OnClickListener mPositive;
    private DialogInterface.OnClickListener mNegative;

    CityBusDialog(Context context) {
        super(context);
    }

    void title(String title) {
        mTitle = title;
    }

    void message(String message) {
        mMessage = message;
    }

    void positive(String text, DialogInterface.OnClickListener listener) {
        mPositiveText = text;
        mPositive = listener;
    }

    void negative(String text, DialogInterface.OnClickListener listener) {
        mNegativeText = text;
        mNegative = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, because Android rejects a
        // window feature once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cb_dialog);
        // A null title leaves the title view with whatever text the layout gives it.
        if (mTitle != null) {
            ((TextView) findViewById(R.id.dialog_title)).setText(mTitle);
        }
        ((TextView) findViewById(R.id.dialog_message)).setText(mMessage);
        bind((Button) findViewById(R.id.dialog_positive), mPositiveText, mPositive, DialogInterface.BUTTON_POSITIVE);
        bind((Button) findViewById(R.id.dialog_negative), mNegativeText, mNegative, DialogInterface.BUTTON_NEGATIVE);
    }

    private void bind(Button button, String text, final DialogInterface.OnClickListener listener, final int which) {
        // No text means no button, so a listener passed with null text is never used.
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(CityBusDialog.this, which);
                }
                // Dismissal comes after the listener, so the listener still sees the dialog
                // showing.
                dismiss();
            }
        });
    }
}
