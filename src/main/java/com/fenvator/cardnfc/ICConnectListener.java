/*
 * Callback reporting, through one boolean, whether an IC connection succeeded.
 */
package com.fenvator.cardnfc;

public interface ICConnectListener {
	public void onICConnection(boolean isSuccess);
}
