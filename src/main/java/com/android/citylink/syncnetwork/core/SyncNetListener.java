package com.android.citylink.syncnetwork.core;

/**
 * Callbacks of one request. syncNetPerformPack and syncNetPerformUnpack run on the worker thread
 * that sends the request, ResponseNetResultUI on the main thread.
 */
public interface SyncNetListener {

	/** The request's outcome, on the main thread, after syncNetPerformUnpack. */
	void ResponseNetResultUI(SyncNetResult result);

	/**
	 * Builds the request body when the task carries none.
	 *
	 * @param stringData the request id
	 * @param what the task's "what" value
	 */
	Object syncNetPerformPack(String stringData, int what);

	/**
	 * Unpacks the reply; the returned object becomes {@link SyncNetResult#getResult()}.
	 *
	 * @param stringData the reply text, null when the request failed on the network
	 */
	Object syncNetPerformUnpack(String stringData, String requestTaskID, int what);
}
