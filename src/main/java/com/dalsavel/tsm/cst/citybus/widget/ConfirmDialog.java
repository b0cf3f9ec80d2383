/*
 * Gives the shared dialog public setters for a title, content and two buttons; each one stores its
 * value through the base class, so all of them must be called before the dialog is first shown.
 */
package com.dalsavel.tsm.cst.citybus.widget;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 确认对话框：标题、内容、取消与确定。
 */
public class ConfirmDialog extends CityBusDialog {

    public ConfirmDialog(Context context) {
        super(context);
    }

    public void setTitleText(String title) {
        title(title);
    }

    public void setContent(String content) {
        message(content);
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        negative(text, listener);
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        positive(text, listener);
    }
}
