/*
 * Contract for presenters: direct calls, messages for the background thread, and teardown.
 */
package com.dalsavel.tsm.cst.citybus.frame;

import android.os.Message;

public interface IPresenter {
	/*
	 * activity 层和异步使用同一个presenter
	 */
	public Object sendMsgPresenter(Message msg);

	public void sendSyncMsgPresenter(Message msg);

	public void onPresenterDestroy();
}
