package com.dalsavel.tsm.cst.citybus.widget;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 询问对话框（如“确认退款？”），由 AlertDialogBuilder 生成。
 */
public class AlertDialogs extends CityBusDialog {

    public AlertDialogs(Context context) {
        super(context);
    }

    public static class AlertDialogBuilder {
        private final AlertDialogs mDialog;

        public AlertDialogBuilder(Context context) {
            mDialog = new AlertDialogs(context);
        }

        public AlertDialogBuilder setMessage(String message) {
            mDialog.message(message);
            return this;
        }

        public AlertDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mDialog.positive(text, listener);
            return this;
        }

        public AlertDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mDialog.negative(text, listener);
            return this;
        }

        public AlertDialogs create() {
            return mDialog;
        }
    }
}
