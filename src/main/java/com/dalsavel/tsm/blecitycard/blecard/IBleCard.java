package com.dalsavel.tsm.blecitycard.blecard;

import android.content.Context;

/**
 * 蓝牙读卡操作
 */
public interface IBleCard {

    /**
     * 需要在使用之前先调用，在使用之后，调用 unRegistBleCardServer() 解绑
     * @param pContext
     * @param pMechCo
     */
    void registBleCardServer(Context pContext, String pMechCo);

    /**
     *
     * @param pContext
     * @param pMechCo 商户id
     * @param onConnectListener
     */
    void registBleCardServer(Context pContext, String pMechCo, BleConnectListener onConnectListener);
    /**
     * 解绑蓝牙服务
     */
    void unRegistBleCardServer();

    /**
     * 执行16进制的指令
     * @param pCmd
     * @return
     */
    String execuBleCmd(String pCmd , String aid);

    /**
     * Same as execuBleCmd, but no AID is passed in.
     */
    String execuBleAidCmd(String pCmd);

    /**
     * 按XML配置执行指令
     * @param pArrValue
     */
    void execuBleXmlCmd(String pArrValue);

    /**
     * 关闭通道
     */
    void closeChannel();

    /**
     * 判断并打开通道
     * @param aid
     * @return
     */
    boolean jugementOpenChannel(String aid);


    /**
     * platform is typed Object, so the caller must pass whatever type the implementation expects.
     */
    void initBlueHelper(String pMechCo, Object platform , String serviceUrl);

    /**
     * 设置地市公交定义类
     * @param pBleCityCard
     */
    void setBleCityCard(BleBaseCityCard pBleCityCard);

    /**
     * 获取地市公交定义类
     * @return
     */
    BleBaseCityCard getBaseCityCard();

    BleCityStruct getBleCityStruct();

    /** 是否有已连接的蓝牙卡片设备 */
    boolean isConnected();

}
