// Stand-in for hss01248 DialogUtil's ConfigBean (JitPack, not served), under the name the app's code uses:
// u(f) / w(f) = width / height as a share of the screen, s(first, second) = button texts, x() = build and show.
// The dialogs are plain framework dialogs: a custom view, a two-button alert (first button -> listener c(),
// second -> h()), a grid bottom sheet and an item list (choice -> item listener b(text, position)).
package com.hss01248.dialog.h;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class c_2 {
    public static final int TYPE_CUSTOM = 1;
    public static final int TYPE_ALERT = 2;
    public static final int TYPE_GRID = 3;
    public static final int TYPE_ITEMS = 4;

    public final int type;
    public View customView;
    public int gravity = Gravity.CENTER;
    public CharSequence title;
    public CharSequence msg;
    public com.hss01248.dialog.i.a_2 listener;
    public List<com.hss01248.dialog.f.a_2> cells;
    public List<? extends CharSequence> items;
    public CharSequence bottomText;
    public int columns = 4;
    public com.hss01248.dialog.i.b_2 itemListener;
    public float widthPercent;
    public float heightPercent;
    public CharSequence firstText = "确定";
    public CharSequence secondText = "取消";

    public c_2(int type) {
        this.type = type;
    }

    public c_2 u(float percent) {
        this.widthPercent = percent;
        return this;
    }

    public c_2 w(float percent) {
        this.heightPercent = percent;
        return this;
    }

    public c_2 s(CharSequence first, CharSequence second) {
        this.firstText = first;
        this.secondText = second;
        return this;
    }

    public Dialog x() {
        Context context = customView != null ? customView.getContext() : com.hss01248.dialog.a_2.b().getTopActivity();
        if (context == null) {
            context = com.hss01248.dialog.d.getAppContext();
        }
        if (context == null) {
            throw new IllegalStateException("no activity to show the dialog on (StyledDialog not initialised)");
        }
        Dialog dialog;
        switch (type) {
            case TYPE_ALERT:
                dialog = new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setMessage(msg)
                        .setPositiveButton(firstText, (d, which) -> {
                            if (listener != null) listener.c();
                        })
                        .setNegativeButton(secondText, (d, which) -> {
                            if (listener != null) listener.h();
                        })
                        .create();
                break;
            case TYPE_ITEMS:
                CharSequence[] texts = items.toArray(new CharSequence[0]);
                dialog = new AlertDialog.Builder(context)
                        .setItems(texts, (d, which) -> {
                            if (itemListener != null) itemListener.b(texts[which], which);
                        })
                        .setNegativeButton(bottomText, null)
                        .create();
                break;
            case TYPE_GRID:
                dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(gridSheet(context, dialog));
                gravity = Gravity.BOTTOM;
                widthPercent = 1f;
                break;
            default:
                dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                if (customView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) customView.getParent()).removeView(customView);
                }
                dialog.setContentView(customView);
                break;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return dialog;
        }
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null && type != TYPE_ALERT && type != TYPE_ITEMS) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = gravity;
            params.width = widthPercent > 0 ? (int) (metrics.widthPixels * widthPercent) : ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = heightPercent > 0 ? (int) (metrics.heightPixels * heightPercent) : ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        return dialog;
    }

    private View gridSheet(Context context, Dialog dialog) {
        int pad = dp(context, 12);
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        sheet.setPadding(pad, pad, pad, pad);
        if (title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextColor(Color.DKGRAY);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(0, 0, 0, pad);
            sheet.addView(titleView);
        }
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(Math.max(1, columns));
        int cellWidth = context.getResources().getDisplayMetrics().widthPixels / Math.max(1, columns) - pad;
        for (int i = 0; i < cells.size(); i++) {
            com.hss01248.dialog.f.a_2 cell = cells.get(i);
            LinearLayout cellView = new LinearLayout(context);
            cellView.setOrientation(LinearLayout.VERTICAL);
            cellView.setGravity(Gravity.CENTER);
            cellView.setPadding(0, pad / 2, 0, pad / 2);
            ImageView icon = new ImageView(context);
            icon.setImageResource(cell.icon);
            cellView.addView(icon, new LinearLayout.LayoutParams(dp(context, 48), dp(context, 48)));
            TextView text = new TextView(context);
            text.setText(cell.text);
            text.setTextColor(Color.DKGRAY);
            text.setGravity(Gravity.CENTER);
            cellView.addView(text);
            final int position = i;
            cellView.setOnClickListener(v -> {
                dialog.dismiss();
                if (itemListener != null) itemListener.b(cell.text, position);
            });
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            lp.width = cellWidth;
            grid.addView(cellView, lp);
        }
        sheet.addView(grid);
        if (bottomText != null) {
            TextView bottom = new TextView(context);
            bottom.setText(bottomText);
            bottom.setTextColor(Color.BLACK);
            bottom.setGravity(Gravity.CENTER);
            bottom.setPadding(0, pad, 0, 0);
            bottom.setOnClickListener(v -> dialog.dismiss());
            sheet.addView(bottom);
        }
        return sheet;
    }

    private static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
