/*
 * Base for presenters that sit between a view and the network and card layers. Messages posted
 * through sendSyncMsgPresenter run syncHandlerUIMsg on the shared SyncFrameThread, while
 * mUIHandler forwards messages to the IView on the main looper. Requests go out through
 * mSyncNetManager with mNetCallBack as listener: packing goes to syncPerformPack, unpacking to
 * SyncUnpackImpl, and successful results reach responseResultUI. After onClear the view and both
 * handlers are null, so UI forwarding and sendSyncMsgPresenter do nothing.
 */
package com.dalsavel.tsm.cst.citybus.frame;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.android.citylink.syncnetwork.core.SyncNetFactory;
import com.android.citylink.syncnetwork.core.SyncNetListener;
import com.android.citylink.syncnetwork.core.SyncNetResult;
import com.android.citylink.syncnetwork.core.SyncNetSession;
import com.android.citylink.syncnetwork.request.HttpTask;
import com.android.citylink.syncnetwork.request.SoapTask;
import com.android.citylink.syncnetwork.request.XmlBuilder;
import com.dalsavel.tsm.blecitycard.blecard.BleBaseCityCard;
import com.dalsavel.tsm.blecitycard.blecard.BleCardManager;
import com.dalsavel.tsm.cst.citybus.utils.CacheHelper;
import com.dalsavel.tsm.cst.citybus.utils.DialogUtils;
import com.dalsavel.tsm.cst.citybus.utils.LogUtils;
import com.fenvator.cardnfc.BaseCityCard;
import com.fenvator.cardnfc.NFCCardManager;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public abstract class BasePresenter implements IPresenter {
	/**
	 * Taken from getClass, so it holds the concrete subclass name, not BasePresenter.
	 */
	protected final String TAG = getClass().getSimpleName();
	protected CacheHelper mCacheHelper = null;
	/**
	 * Bound to the SyncFrameThread looper in syncHandlerThread, so its messages never run on the
	 * main thread.
	 */
	protected Handler mSyncHandler = null;
	protected Handler mUIHandler = null;
	private IView mIView = null;
	protected Context mContext = null;
	public static final String UI_MSG_ID = "ui to presenter";
	public static final String PRESENT_MSG_ID = "presenter to ui";
	public static final String NETWORK_EXCEPTION = "request_net_exception";
	public static final String RESULT_ERROR = "网络繁忙,请稍后重试！";
	/**
	 * Request ids whose error should not raise the RESULT_ERROR toast; the first error reported
	 * for an id consumes its entry.
	 */
	public ArrayList<String> mRequestId = null;
	public SyncNetSession mSyncNetManager = null;
	/**
	 * Given to every task built below, so all responses for this presenter come back through these
	 * three methods.
	 */
	SyncNetListener mNetCallBack = new SyncNetListener() {

		@Override
		public void ResponseNetResultUI(SyncNetResult result) {
			// The loading dialog is dismissed on every error, whether or not the toast is then
			// shown.
			if (result.getError() != null) {
				DialogUtils.dismissLoading();
				/* 判断排除已经返回的结果 */
				boolean isError = true;
				if (mRequestId != null) {
					for (String req : mRequestId) {
						if (result.getRequestId().equals(req)) {
							isError = false;
							// The break right after the removal stops iteration, so the loop never
							// continues over the changed list.
							mRequestId.remove(req);
							break;
						}
					}
				}
				if (isError) {
					showToast(RESULT_ERROR);
				}
			} else {
				LogUtils.log("ResponseNetResultUI -- stratus code =  "
						+ result.getStatusCode());
				responseResultUI(result);
			}
		}

		@Override
		public Object syncNetPerformPack(String stringData, int what) {
			// Delegates to the overridable syncPerformPack, whose default returns an empty string.
			return syncPerformPack(stringData, what);
		}

		@Override
		public Object syncNetPerformUnpack(String stringData,
				String requestTaskID, int what) {
			/** 请求已经返回，移除列表 **/
			mSyncNetManager.cancelRequest(requestTaskID);
			/** 网络异常处理 **/
			if (stringData == null) {
				// onClear may run on another thread, so the handler is read once and checked
				// before the send below.
				Handler uiHandler = mUIHandler;
				// A null stringData marks a network failure; the view gets a message keyed
				// PRESENT_MSG_ID with value NETWORK_EXCEPTION plus the failing id under
				// "requestid".
				if (mIView != null && uiHandler != null) {
					/** 网络异常 **/
					Message msg = getSendMessage(PRESENT_MSG_ID,
							NETWORK_EXCEPTION);
					msg.getData().putString("requestid", requestTaskID);
					uiHandler.sendMessage(msg);
				}
			}
			// Unpacking is delegated even when stringData is null, after any failure message has
			// been queued.
			return SyncUnpackImpl.getInstance().syncNetPerformUnpack(
					stringData, requestTaskID, what);
		}
	};

	public BasePresenter(Context context, IView view) {
		mIView = view;
		mRequestId = new ArrayList<String>();
		// Only the application context is kept, while CacheHelper and SyncNetFactory receive the
		// context as passed.
		mContext = context.getApplicationContext();
		mCacheHelper = CacheHelper.getInstance(context);
		syncHandlerThread();
		// Built on the main looper, so handleMessage reaches the view on the UI thread whichever
		// thread sent the message.
		mUIHandler = new Handler(context.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				/* 消息到UI层处理 */
				if (mIView != null) {
					mIView.receiveMsgPresenter(msg);
				}
			}
		};
		mSyncNetManager = SyncNetFactory.create(context);
	}

	private void syncHandlerThread() {
		// The thread is a shared singleton, so only the first presenter starts it and later ones
		// reuse its looper.
		if (!SyncFrameThread.getInstance().isAlive()) {
			SyncFrameThread.getInstance().start();
		}
		mSyncHandler = new Handler(SyncFrameThread.getInstance().getLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				/* 消息在异步线程处理 */
				syncHandlerUIMsg(msg);
			}

		};
	}

	/**
	 * Builds the namespace and schema attributes, then hands them with the "cld:" prefix to
	 * XmlBuilder.wrap, which produces the returned text.
	 */
	protected String createrXmL(XmlBuilder builde) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(" xmlns:cld=\"http://www.tsm-vendor.example/tsm/\"")
				.append(" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ")
				.append(" xsi:schemaLocation=\"http://www.tsm-vendor.example..\\xsds\\online-resp.xsd\"");
		return builde.wrap("cld:", buffer.toString());
	}

	/**
	 * The request methods below differ only in task type, body or parameters, and the protocol
	 * code passed to setProtocol.
	 */
	protected void requestHTTP(String url, String requestId, String body) {
		HttpTask task = new HttpTask(url, mNetCallBack, requestId, 0);
		task.setProtocol(1);
		task.setBody(body);
		mSyncNetManager.sendRequest(task);
		LogUtils.log(url + "\n" + body);
	}

	protected void requestHTTPS(String url, String requestId, String body) {
		HttpTask task = new HttpTask(url, mNetCallBack, requestId, 0);
		task.setProtocol(3);
		task.setBody(body);
		mSyncNetManager.sendRequest(task);
		LogUtils.log(url + "\n" + body);
	}

	/**
	 * Sends name-value parameters in a SoapTask; unlike the other senders, it does not log the
	 * request.
	 */
	protected void requestPairHTTP(String url, String requestId,
			ArrayList<NameValuePair> body) {
		SoapTask task = new SoapTask(url, mNetCallBack, requestId, 0);
		task.setProtocol(1);
		task.setParams(body);
		mSyncNetManager.sendRequest(task);
	}

	protected void requestHTTPS(String url, String requestId,
			ArrayList<NameValuePair> nameValuePair) {
		SoapTask task = new SoapTask(url, mNetCallBack, requestId, 0);
		task.setProtocol(3);
		task.setParams(nameValuePair);
		mSyncNetManager.sendRequest(task);
		LogUtils.log(url + "\n" + nameValuePair);
	}

	/**
	 * Default pack step returning an empty string; subclasses override it to build request data.
	 */
	public Object syncPerformPack(String stringData, int type) {
		return "";
	}

	@Override
	public abstract Object sendMsgPresenter(Message msg);

	/**
	 * Calls the view directly on the caller's thread, unlike messages that go through mUIHandler.
	 */
	protected void sendMessageToUI(Message tmsg) {
		if (mIView != null)
			mIView.receiveMsgPresenter(tmsg);
		else
			LogUtils.log(" mIView  is  null " + this.getClass().getSimpleName());
	}

	/**
	 * Runs on SyncFrameThread for each message sent through sendSyncMsgPresenter.
	 */
	public abstract void syncHandlerUIMsg(Message msg);

	/**
	 * Called from ResponseNetResultUI only for results without an error.
	 */
	public abstract void responseResultUI(SyncNetResult result);

	protected void showToast(String content) {
		Toast tMsg = Toast.makeText(mContext, content, Toast.LENGTH_LONG);
		tMsg.setGravity(Gravity.CENTER, 0, 0);
		tMsg.show();
	}

	/**
	 * Takes a pooled Message and attaches a fresh Bundle that holds the single key and value.
	 */
	public Message getSendMessage(String key, String value) {
		Message msg = Message.obtain();
		Bundle data = new Bundle();
		data.putString(key, value);
		msg.setData(data);
		return msg;
	}

	/**
	 * 获取城市交通一卡通实例对象，NFC方式，未检测到卡片时返回 null
	 * 
	 * @return BaseCityCard
	 */
	public BaseCityCard getBaseCityCard() {
		BaseCityCard baseCityCard = null;
		// A card is returned only when one of the two NFC flags is set; otherwise the result is
		// null.
		if (NFCCardManager.isNFCardIcTag() || NFCCardManager.isIcFlag()) {
			baseCityCard = NFCCardManager.getCityCard();
		}
		return baseCityCard;
	}

	/**
	 * 获取城市交通一卡通实例对象，BLE蓝牙方式
	 * 
	 * @return BleBaseCityCard
	 */
	public BleBaseCityCard getBleBaseCityCard() {
		BleBaseCityCard bleBaseCityCard = null;
		// No flag check here, so the result is whatever BleCardManager currently holds.
		bleBaseCityCard = BleCardManager.getBaseCityBleCard();
		return bleBaseCityCard;
	}

	/**
	 * 取NFC卡片数据信息
	 * 
	 * @return 卡片数据，无卡片时返回空 Bundle
	 */
	public Bundle getCardInfo(String[] apdus) {
		BaseCityCard baseCityCard = getBaseCityCard();
		if (baseCityCard == null) {
			return new Bundle();
		}
		// Returns the data Bundle of the result that the card produces for the given APDU
		// commands.
		return baseCityCard.getCardInfo(apdus).getData();
	}

	/**
	 * 取BLE卡片数据信息
	 * 
	 * @return 卡片数据，无卡片时返回空 Bundle
	 */
	public Bundle getBleCardInfo(String[] apdus) {
		BleBaseCityCard bleBaseCard = getBleBaseCityCard();
		if (bleBaseCard == null) {
			return new Bundle();
		}
		return bleBaseCard.getCardInfo(apdus).getData();
	}

	@Override
	public void sendSyncMsgPresenter(Message msg) {
		// After onClear the handler is null, so messages are dropped silently.
		if (null != mSyncHandler) {
			mSyncHandler.sendMessage(msg);
		}
	}

	/**
	 * Nulls the view, both handlers and the listener; tasks already sent keep their own reference
	 * to the listener.
	 */
	public void onClear() {
		mNetCallBack = null;
		mSyncHandler = null;
		mUIHandler = null;
		mIView = null;
	}

}
