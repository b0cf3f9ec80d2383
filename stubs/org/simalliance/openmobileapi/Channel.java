/*
 * Stand-in for org.simalliance.openmobileapi.Channel: a logical channel whose transmit hands the
 * APDU to the card. As with the real API, SELECT by name and MANAGE CHANNEL may not be sent here.
 */
package org.simalliance.openmobileapi;

import java.io.IOException;

import standin.card.TransitCard;

public class Channel {
	private final Session mSession;
	private final TransitCard.Link mLink;
	private boolean mClosed = false;

	Channel(Session session, TransitCard.Link link) {
		mSession = session;
		mLink = link;
	}

	public boolean isClosed() {
		return mClosed || mSession.isClosed();
	}

	public void close() {
		mClosed = true;
	}

	public byte[] transmit(byte[] command) throws IOException {
		if (isClosed()) {
			throw new IllegalStateException("channel is closed");
		}
		if (command.length >= 4 && ((command[1] & 0xFF) == 0x70
				|| ((command[1] & 0xFF) == 0xA4 && (command[2] & 0xFF) == 0x04))) {
			throw new SecurityException("MANAGE CHANNEL and SELECT by name are not allowed");
		}
		if (!mSession.cardPresent()) {
			throw new IOException("secure element removed");
		}
		return mLink.transceive(command);
	}
}
