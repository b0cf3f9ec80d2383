/*
 * Binds message entries to list rows, choosing one of two row layouts per entry. Entries whose
 * title contains the reply marker show four split content fields and hide the plain content and
 * short date. Other entries show their content, a date and a status label colored by appointment
 * status. A button is registered for child clicks on every row, and its visibility and the status
 * label are then set by the title.
 */
package com.cymemex.csxing.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cymemex.csxing.R;
import com.cymemex.csxing.entity.response.MsgResponse;

import java.util.List;

public class MsgAdapter extends BaseQuickAdapter<MsgResponse.DataObjBean.ListBean, BaseViewHolder> {
    public MsgAdapter(int layoutResId, @Nullable List<MsgResponse.DataObjBean.ListBean> data) {
        super(layoutResId, data);
    }

    /**
     * Each call resets visibility on every toggled view, so a recycled row never keeps the layout
     * of the entry it showed before.
     */
    @Override
    protected void convert(BaseViewHolder helper, MsgResponse.DataObjBean.ListBean listBean) {
        try {
            // Keeps the first 16 characters of sendtime. A null or shorter value throws, the
            // exception is swallowed, and the time field is cleared.
            helper.setText(R.id.msgtime, listBean.getSendtime().substring(0, 16));
        }catch (Exception e){ helper.setText(R.id.msgtime, ""); }
        helper.setText(R.id.msgtitle, listBean.getTitle());
        // A null title throws here. The title is read again for the button rule below, so every
        // entry needs a non-null title.
        boolean isFeedback = listBean.getTitle().contains("留言回复");
        helper.getView(R.id.feedmessage1).setVisibility(isFeedback ? View.VISIBLE :  View.GONE);
        helper.getView(R.id.feedmessage2).setVisibility(isFeedback ? View.VISIBLE :  View.GONE);
        helper.getView(R.id.feedmessage3).setVisibility(isFeedback ? View.VISIBLE :  View.GONE);
        helper.getView(R.id.feedmessage4).setVisibility(isFeedback ? View.VISIBLE :  View.GONE);
        helper.getView(R.id.msgcontent).setVisibility(isFeedback ? View.GONE :  View.VISIBLE);
        helper.getView(R.id.msgtime2).setVisibility(isFeedback ? View.GONE :  View.VISIBLE);
        if (isFeedback) {
            // Reply content holds up to four parts separated by exactly four spaces. Missing
            // parts are shown as empty text.
            String[] content = listBean.getContent().split("    ");
            helper.setText(R.id.feedmessage1, content.length > 0 ? content[0] : "");
            helper.setText(R.id.feedmessage2, content.length > 1 ? content[1] : "");
            helper.setText(R.id.feedmessage3, content.length > 2 ? content[2] : "");
            helper.setText(R.id.feedmessage4, content.length > 3 ? content[3] : "");
            // Reply rows always get the fixed detail label and skip the appointment-status text
            // and color.
            helper.setText(R.id.msgstate, "详细");
        } else {
            helper.setText(R.id.msgcontent, listBean.getContent());
            // Status 0 gets the pending label. Any other value, including unexpected codes, gets
            // the confirmed label.
            helper.setText(R.id.msgstate, listBean.getAppointmentStatus() == 0 ? "待确认" : "已确认");
            // The color follows the same 0 / non-zero split as the label above.
            helper.setTextColor(R.id.msgstate, listBean.getAppointmentStatus() == 0 ? mContext.getResources().getColor(R.color.red_ie5b5b) : mContext.getResources().getColor(R.color.blue_me));
            try {
                // Keeps the date part, the first 10 characters. A failure here leaves the field
                // untouched rather than clearing it.
                helper.setText(R.id.msgtime2, listBean.getSendtime().substring(0, 10));
            }catch (Exception e){}
        }
        // Registered on every row, so the adapter's child-click listener can receive taps on the
        // button whenever it is visible.
        helper.addOnClickListener(R.id.btn_arecy);
        // The length check must come first so substring(4, 6) cannot throw. A reply title shows
        // the button whatever its length.
        if (isFeedback || (listBean.getTitle().length() == 6 && listBean.getTitle().substring(4, 6).equals("预约"))) {
            helper.getView(R.id.btn_arecy).setVisibility(View.VISIBLE);
        }else if ("新闻公告".equals(listBean.getTitle())){
            helper.getView(R.id.btn_arecy).setVisibility(View.VISIBLE);
            helper.setText(R.id.msgstate, "详细");
        } else {
            helper.getView(R.id.btn_arecy).setVisibility(View.GONE);
        }
    }
}
