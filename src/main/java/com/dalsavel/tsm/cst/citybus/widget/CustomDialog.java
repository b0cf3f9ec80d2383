/*
 * Builds a dialog in a chain: the nested builder creates one CustomDialog up front, each setter
 * stores a value on it and returns the builder, and create hands back that same instance.
 */
package com.dalsavel.tsm.cst.citybus.widget;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示或询问对话框（如“确认退款？”），由 CustomDialogBuilder 生成。
 */
public class CustomDialog extends CityBusDialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class CustomDialogBuilder {
        private final CustomDialog mDialog;

        public CustomDialogBuilder(Context context) {
            mDialog = new CustomDialog(context);
        }

        public CustomDialogBuilder setMessage(String message) {
            mDialog.message(message);
            return this;
        }

        public CustomDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mDialog.positive(text, listener);
            return this;
        }

        public CustomDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mDialog.negative(text, listener);
            return this;
        }

        /**
         * Calling create again returns the same dialog, and the builder has no title setter, so
         * the title view keeps the layout's text.
         */
        public CustomDialog create() {
            return mDialog;
        }
    }
}
