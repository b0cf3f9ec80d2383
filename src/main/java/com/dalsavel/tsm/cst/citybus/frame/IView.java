/*
 * Callback through which a presenter hands messages to the view layer.
 */
package com.dalsavel.tsm.cst.citybus.frame;

import android.os.Message;

public interface IView {
	/*
	 * activity 层接受到其他层传递过来的信息
	 */
	public void receiveMsgPresenter(Message msg);
}
