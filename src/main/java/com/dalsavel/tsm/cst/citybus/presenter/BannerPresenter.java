/*
 * Turns screen commands into server requests and server replies into screen messages.
 * syncHandlerUIMsg maps each command name to one request, or to three for the outlet filters.
 * responseResultUI picks out the reply by its result type, copies its list into the message Bundle
 * under the key the screen reads, and sends it with toView. A reply of any other type goes back
 * through replyMessage under its own request id.
 */
package com.dalsavel.tsm.cst.citybus.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.android.citylink.syncnetwork.core.SyncNetResult;
import com.dalsavel.tsm.cst.citybus.frame.IView;
import com.dalsavel.tsm.cst.citybus.struct.CardPicInfosBean;
import com.dalsavel.tsm.cst.citybus.struct.NetWorkInfo;
import com.dalsavel.tsm.cst.citybus.struct.NetWorkType;
import com.dalsavel.tsm.cst.citybus.struct.NetworBannerPicBean;
import com.dalsavel.tsm.cst.citybus.struct.Struct_Card_Advance;
import com.dalsavel.tsm.cst.citybus.struct.Struct_NetWorkConfig;
import com.dalsavel.tsm.cst.citybus.struct.Struct_NetWork_Banner;
import com.dalsavel.tsm.cst.citybus.struct.Struct_Network_Info;

import java.util.ArrayList;

/**
 * Banners of the recharge hub ("viewpager" -> 1034) and of the service-outlet screen
 * ("loadMiddleBanner" -> 1033), the outlet filters ("loadNetWorkConfig" -> network_address,
 * network_type, business_type, answered as "1031") and the outlet list ("loadNetWorkInfo" -> 1032).
 */
public class BannerPresenter extends RequestPresenter {
    /**
     * Sent for any filter id that is missing from the screen's Bundle.
     */
    private static final String ALL = "0";

    public BannerPresenter(Context context, IView view) {
        super(context, view);
    }

    @Override
    public void syncHandlerUIMsg(Message msg) {
        Bundle data = msg.getData();
        String command = data.getString(UI_MSG_ID);
        if ("viewpager".equals(command)) {
            request("1034", ServerConfig.body("mobileNo", mobileNo()));
        } else if ("loadMiddleBanner".equals(command)) {
            request("1033", ServerConfig.body("mobileNo", mobileNo()));
        } else if ("loadNetWorkConfig".equals(command)) {
            // Three separate requests with empty JSON bodies; each answer arrives on its own in
            // responseResultUI, and the screen tells them apart by the requestId put into the
            // reply.
            request("network_address", "{}");
            request("network_type", "{}");
            request("business_type", "{}");
        } else if ("loadNetWorkInfo".equals(command)) {
            // Each filter id falls back to ALL when absent, so a first load with an empty Bundle
            // sends "0" for all three ids.
            request("1032", ServerConfig.body(
                    "NetworkAddressID", data.getString("NetworkAddressID", ALL),
                    "NetworkTypeID", data.getString("NetworkTypeID", ALL),
                    "BusinessTypeID", data.getString("BusinessTypeID", ALL)));
        }
    }

    @Override
    public void responseResultUI(SyncNetResult result) {
        Object reply = result.getResult();
        Message msg;
        if (reply instanceof Struct_Card_Advance) {
            Struct_Card_Advance advance = (Struct_Card_Advance) reply;
            // A failed answer keeps the banner the hub has cached.
            if (!"true".equals(advance.success)) {
                return;
            }
            msg = getSendMessage(PRESENT_MSG_ID, "viewpager");
            // A successful answer with no pictures is sent without a "list" key, so the screen has
            // to handle a missing list.
            if (advance.picInfos != null) {
                msg.getData().putParcelableArrayList("list", new ArrayList<CardPicInfosBean>(advance.picInfos));
            }
        } else if (reply instanceof Struct_NetWork_Banner) {
            Struct_NetWork_Banner banner = (Struct_NetWork_Banner) reply;
            msg = getSendMessage(PRESENT_MSG_ID, "loadMiddleBanner");
            // Unlike the hub banner, a failure is passed on with its status and message so that
            // the screen can show it.
            msg.getData().putBoolean("respStatus", banner.success);
            msg.getData().putString("respMsg", banner.message);
            if (banner.bannerPics != null) {
                msg.getData().putParcelableArrayList("list", new ArrayList<NetworBannerPicBean>(banner.bannerPics));
            }
        } else if (reply instanceof Struct_NetWorkConfig) {
            Struct_NetWorkConfig config = (Struct_NetWorkConfig) reply;
            // All three filter replies share the name "1031"; requestId tells which of
            // network_address, network_type or business_type it answers.
            msg = getSendMessage(PRESENT_MSG_ID, "1031");
            msg.getData().putBoolean("success", config.success);
            msg.getData().putString("requestId", result.getRequestId());
            if (config.networkTypes != null) {
                msg.getData().putParcelableArrayList("data", new ArrayList<NetWorkType>(config.networkTypes));
            }
        } else if (reply instanceof Struct_Network_Info) {
            Struct_Network_Info info = (Struct_Network_Info) reply;
            msg = getSendMessage(PRESENT_MSG_ID, "1032");
            msg.getData().putBoolean("success", info.success);
            // An empty answer empties the outlet list.
            msg.getData().putParcelableArrayList("data", info.networkInfos == null
                    ? new ArrayList<NetWorkInfo>() : new ArrayList<NetWorkInfo>(info.networkInfos));
        } else {
            msg = replyMessage(result.getRequestId(), result);
        }
        // Reached by every branch except a failed hub banner, which returns early.
        toView(msg);
    }
}
