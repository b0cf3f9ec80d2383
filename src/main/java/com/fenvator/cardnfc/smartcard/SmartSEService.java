/*
 * Wraps the Open Mobile API for one SIM-based secure element. The constructor starts binding
 * SEService; serviceConnected then picks a SIM reader and opens a session on it. OpenChannel keeps
 * at most one logical channel: it reuses that channel when the same AID is requested again and
 * otherwise closes it before opening a new one. Opening, closing, transmitting and shutdown lock
 * on the class object, so all instances share one lock. smartServiceShutDown releases the channel,
 * the session, the reader's sessions and the service, in that order.
 */
package com.fenvator.cardnfc.smartcard;

import android.content.Context;

import com.fenvator.cardnfc.Util;
import com.fenvator.cardnfc.ZLog;

import java.io.IOException;
import java.util.NoSuchElementException;

import org.simalliance.openmobileapi.Channel;
import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;
import org.simalliance.openmobileapi.Session;

public class SmartSEService implements SEService.CallBack {
	private Reader mReader = null;
	private Context mContext = null;
	private Session mSession = null;
	private Channel mChannel = null;
	/**
	 * AID of the open channel; it is compared as a hex string, so a different array holding the
	 * same bytes reuses the channel.
	 */
	private byte[] mAid = null;
	private SEService mSEservice = null;
	private SEConnectListen mListen = null;

	public SmartSEService(Context context, SEConnectListen listen) {
		mSEservice = new SEService(context, this);
		mContext = context;
		mListen = listen;
	}

	/**
	 * Returns the first reader named SIM or SIM1 (ignoring case), or whose name starts with SIM,
	 * and null if none matches. If listing the readers throws and again is true, it retries once
	 * with again set to false.
	 */
	private Reader getSIMReader(boolean again) {
		Reader sim = null;
		try {
			for (Reader reader : mSEservice.getReaders()) {
				String readerName = reader.getName().trim();

				if ("SIM1".equalsIgnoreCase(readerName) || "SIM".equalsIgnoreCase(readerName)
						|| readerName.startsWith("SIM")) {
					sim = reader;
					break;
				}

			}
		} catch (Exception e2) {
			e2.printStackTrace();
			ZLog.e("get readers exception !");
			if (again)
				sim = getSIMReader(false);
		}

		if (sim == null) {
			ZLog.d("reader sim failed !");
		} else {
			ZLog.d("reader sim success !");
		}
		return sim;
	}

	/**
	 * Reopens the session on the chosen reader, closing any earlier session first; a session is
	 * opened only when the reader reports a secure element present. Errors are logged, and the old
	 * session may be left closed.
	 */
	private void init() {
		boolean secure = false;

		try {
			if (mSEservice != null)
				mReader = getSIMReader(true);

			secure = mReader.isSecureElementPresent();

			ZLog.d(" init of SmartSEService isSecureElementPresent secure:  " + secure);

			if (mReader != null && secure) {
				if (mSession != null)
					mSession.close();
				mSession = mReader.openSession();
			}
		} catch (IOException e) {
			e.printStackTrace();
			ZLog.e(" init of SmartSEService : IOException ");
		} catch (Exception e) {
			e.printStackTrace();
			ZLog.e(" init of SmartSEService : Exception ");
		}
	}

	/**
	 * Returns true when a channel for aid is open afterwards, and false when there is no usable
	 * session. A NoSuchElementException, which the API throws when the AID is not found on the
	 * element, returns false. Any other exception reinitializes the session through init and tries
	 * once more; an exception from that second attempt propagates to the caller.
	 */
	public boolean OpenChannel(byte[] aid) throws Exception {
		synchronized (SmartSEService.class) {
			try {
				if (mSession != null && !mSession.isClosed()) {
					if (mAid != null && Util.getHex(mAid).equals(Util.getHex(aid))) {
						if (mChannel != null && !mChannel.isClosed()) {
							ZLog.d("OpenChannel already sucess ! ");
							return true;
						}
					}

					// Closing first keeps to a single channel, because a different AID or a closed
					// channel must be replaced.
					closeChannel();

					if ((mChannel = mSession.openLogicalChannel(aid)) != null) {
						mAid = aid;
						ZLog.d("OpenChannel  sucess ! " + Util.getHex(mAid));
						return true;
					}
				}
			} catch (NoSuchElementException e) {
				ZLog.d("OpenChannel  failed ! NoSuchElementException");
			} catch (Exception e) {
				ZLog.d("second OpenChannel ! " + Util.getHex(aid));
				e.printStackTrace();
				init();
				if ((mChannel = mSession.openLogicalChannel(aid)) != null) {
					mAid = aid;
					ZLog.d("second OpenChannel  sucess ! " + Util.getHex(mAid));
					return true;
				}
			}
			ZLog.d("OpenChannel  failed !");

			return false;
		}
	}

	public void closeChannel() {
		synchronized (SmartSEService.class) {
			if (mChannel != null) {
				mChannel.close();
				mChannel = null;

				ZLog.d("closeChannel!");
			}
		}
	}

	/**
	 * Returns the response APDU including its status word, or null when no channel is open or
	 * transmit throws.
	 */
	public byte[] exeuTransmit(byte[] cmd) {
		synchronized (SmartSEService.class) {
			ZLog.e("exeuTransmit  cmd =  " + Util.getHex(cmd));
			try {
				if (mChannel != null && !mChannel.isClosed()) {
					return mChannel.transmit(cmd);
				} else {
					ZLog.e("exeuTransmit channel closed  cmd =  " + Util.getHex(cmd));
				}
			} catch (Exception e) {
				e.printStackTrace();
				ZLog.e(Util.getHex(cmd) + "exeuTransmit  Exception !");
			}
			return null;
		}
	}

	public boolean isConnected() {
		if (mSEservice != null)
			return mSEservice.isConnected();
		else
			return false;
	}

	public boolean isSEConnected() {
		if (mSEservice != null)
			return mSEservice.isConnected();
		else
			return false;
	}

	/**
	 * SEService callback once binding completes; the listener is told true even if init found no
	 * reader or session.
	 */
	public void serviceConnected(SEService seservice) {
		init();

		if (mListen != null)
			mListen.onSEConnection(true);

		ZLog.d("serviceConnected sucess !");
	}

	public void smartServiceShutDown() {
		synchronized (SmartSEService.class) {
			closeChannel();

			if (mSession != null) {
				mSession.close();
				mSession = null;
			}

			if (mReader != null) {
				mReader.closeSessions();
				mReader = null;
			}

			if (mSEservice != null) {
				mSEservice.shutdown();
				// With mSEservice null, isConnected and isSEConnected return false from then on.
				mSEservice = null;
			}

			ZLog.d("smartServiceShutDown!");
		}
	}
}
