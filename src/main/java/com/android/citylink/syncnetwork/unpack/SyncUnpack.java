package com.android.citylink.syncnetwork.unpack;

/**
 * Turns a server reply into the object a request's listener hands on; the app gives its own
 * implementation for its request ids.
 */
public interface SyncUnpack {

	/**
	 * @param result the reply text, null when the request failed on the network
	 * @param requestId the id the request was sent with
	 * @param type the task's "what" value
	 * @return the unpacked reply, or null when there is none
	 */
	Object syncNetPerformUnpack(String result, String requestId, int type);
}
