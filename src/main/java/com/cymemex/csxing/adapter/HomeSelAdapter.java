/*
 * Binds function entries into rows with a name, an icon found by resource name in mipmap, and a
 * new-badge shown only when isNew is set.
 */
package com.cymemex.csxing.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cymemex.csxing.R;
import com.cymemex.csxing.entity.FunctionItem;

import java.util.List;

public class HomeSelAdapter extends BaseQuickAdapter<FunctionItem, BaseViewHolder> {
    public HomeSelAdapter(int layoutResId, @Nullable List<FunctionItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FunctionItem item) {
        helper.setText(R.id.text, item.name);
        try {
            // An exception from the lookup or the setter is printed and skipped, so the badge is
            // still bound.
            int res = mContext.getResources().getIdentifier(item.imageUrl, "mipmap", mContext.getPackageName());
            helper.setImageResource(R.id.icon, res);
        } catch (Exception e) {
            e.printStackTrace();
        }

        helper.setVisible(R.id.new_icon, item.isNew);
    }
}
