/*
 * Stand-in for org.simalliance.openmobileapi.Reader: one secure-element slot of the device
 * (standin.card.Device); a session reaches the card in that slot.
 */
package org.simalliance.openmobileapi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import standin.card.Device;
import standin.card.TransitCard;

public class Reader {
	private final SEService mService;
	private final String mName;
	private final List<Session> mSessions = new ArrayList<Session>();

	Reader(SEService service, String name) {
		mService = service;
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public boolean isSecureElementPresent() {
		return Device.cardIn(mName) != null;
	}

	public Session openSession() throws IOException {
		if (!mService.isConnected()) {
			throw new IllegalStateException("service not connected");
		}
		TransitCard card = Device.cardIn(mName);
		if (card == null) {
			throw new IOException("no secure element in " + mName);
		}
		Session session = new Session(this, card);
		synchronized (mSessions) {
			mSessions.add(session);
		}
		return session;
	}

	public void closeSessions() {
		synchronized (mSessions) {
			for (Session session : mSessions) {
				session.close();
			}
			mSessions.clear();
		}
	}
}
