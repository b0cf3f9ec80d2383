package com.fenvator.cardnfc.standard;

import android.nfc.tech.IsoDep;

import com.fenvator.cardnfc.Util;
import com.fenvator.cardnfc.ZLog;

import java.io.IOException;

/**
 * ISO 7816-4 exchanges over an IsoDep tag.
 */
public class Iso7816 {

	public static class Tag {
		private final IsoDep mIsoDep;

		public Tag(IsoDep isoDep) {
			mIsoDep = isoDep;
		}

		/**
		 * Connects once; a tag already connected is kept as it is.
		 */
		public void connect() throws IOException {
			if (!mIsoDep.isConnected()) {
				mIsoDep.connect();
			}
		}

		public boolean isConnected() {
			return mIsoDep.isConnected();
		}

		public void close() throws IOException {
			mIsoDep.close();
		}

		/**
		 * Returns the card's reply with its status word, or null when the exchange fails.
		 */
		public byte[] transceive(byte[] cmd) {
			try {
				return mIsoDep.transceive(cmd);
			} catch (IOException e) {
				ZLog.e("Iso7816 transceive " + Util.getHex(cmd) + " : " + e.getMessage());
				return null;
			}
		}
	}
}
