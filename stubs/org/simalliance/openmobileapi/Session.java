/*
 * Stand-in for org.simalliance.openmobileapi.Session: opens logical channels to an application of
 * the card in its reader.
 */
package org.simalliance.openmobileapi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import standin.card.Device;
import standin.card.TransitCard;

public class Session {
	private final Reader mReader;
	private final TransitCard mCard;
	private final List<Channel> mChannels = new ArrayList<Channel>();
	private boolean mClosed = false;

	Session(Reader reader, TransitCard card) {
		mReader = reader;
		mCard = card;
	}

	public boolean isClosed() {
		return mClosed;
	}

	/** Throws NoSuchElementException when the card has no application with this AID. */
	public Channel openLogicalChannel(byte[] aid) throws IOException {
		if (mClosed) {
			throw new IllegalStateException("session is closed");
		}
		if (!cardPresent()) {
			throw new IOException("secure element removed");
		}
		TransitCard.Link link = mCard.open(aid);
		if (link == null) {
			throw new NoSuchElementException("no applet " + TransitCard.hex(aid));
		}
		Channel channel = new Channel(this, link);
		mChannels.add(channel);
		return channel;
	}

	boolean cardPresent() {
		return Device.cardIn(mReader.getName()) == mCard;
	}

	public void close() {
		for (Channel channel : mChannels) {
			channel.close();
		}
		mChannels.clear();
		mClosed = true;
	}
}
