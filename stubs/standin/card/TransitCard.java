/*
 * Stand-in for a transit card (contactless IC card or the transit applet of a SIM): a small ISO 7816-4
 * file system (MF, DFs by FID and AID, binary and record EFs by FID and SFI, an e-purse balance) that
 * answers SELECT, READ BINARY, READ RECORD, GET BALANCE and the e-purse load (INITIALIZE FOR LOAD, then
 * CREDIT FOR LOAD with a MAC2 keyed as the stand-in city-bus server keys it) from the files it holds. Plain Java: the IsoDep
 * path (tests) and the SE Channel stand-in hand their APDUs to a Link of this card.
 */
package standin.card;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class TransitCard {

	/** A dedicated file: the MF, a DF or an application (DF with an AID). */
	public static final class Df {
		final String fid;
		final byte[] aid;
		final Df parent;
		final List<Df> dfs = new ArrayList<Df>();
		final List<Ef> efs = new ArrayList<Ef>();
		Long balance;
		int onlineCounter;

		Df(String fid, byte[] aid, Df parent) {
			this.fid = fid;
			this.aid = aid;
			this.parent = parent;
		}

		/** Adds a DF below this one; aidHex may be null. Returns the new DF. */
		public Df addDf(String fid, String aidHex) {
			Df df = new Df(fid, aidHex == null ? null : hex(aidHex), this);
			dfs.add(df);
			return df;
		}

		/** Adds a transparent EF. Returns this DF. */
		public Df binary(String fid, int sfi, byte[] data) {
			efs.add(new Ef(fid, sfi, data, null));
			return this;
		}

		/** Adds a record EF holding the records in order (record 1 first). Returns this DF. */
		public Df records(String fid, int sfi, byte[]... records) {
			efs.add(new Ef(fid, sfi, null, new ArrayList<byte[]>(Arrays.asList(records))));
			return this;
		}

		/** Gives this application an e-purse holding the balance in cents. Returns this DF. */
		public Df purse(long cents) {
			balance = cents;
			return this;
		}

		Ef efBySfi(int sfi) {
			for (Ef ef : efs) {
				if (ef.sfi == sfi) {
					return ef;
				}
			}
			return null;
		}
	}

	static final class Ef {
		final String fid;
		final int sfi;
		final byte[] data;
		final List<byte[]> records;

		Ef(String fid, int sfi, byte[] data, List<byte[]> records) {
			this.fid = fid;
			this.sfi = sfi;
			this.data = data;
			this.records = records;
		}
	}

	/** The load key this card shares with the stand-in city-bus server (stubs/standin/citybus). */
	static final byte[] LOAD_KEY = "standin-load-key".getBytes(StandardCharsets.US_ASCII);

	private final Df mf = new Df("3F00", null, null);

	public Df mf() {
		return mf;
	}

	/** The basic channel, on the MF (as after the card is powered). */
	public Link basic() {
		return new Link(mf);
	}

	/** A logical channel on the application with this AID, or null when the card has none. */
	public Link open(byte[] aid) {
		Df df = findByAid(mf, aid);
		return df == null ? null : new Link(df);
	}

	private static Df findByAid(Df df, byte[] aid) {
		if (df.aid != null && Arrays.equals(df.aid, aid)) {
			return df;
		}
		for (Df child : df.dfs) {
			Df found = findByAid(child, aid);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** One channel to the card with its own current DF and EF. */
	public final class Link {
		private Df df;
		private Ef ef;
		/** After INITIALIZE FOR LOAD: the purse's DF and amount(4) || 02 || terminal(6), until CREDIT FOR LOAD. */
		private Df loadDf;
		private byte[] load;

		Link(Df df) {
			this.df = df;
		}

		public synchronized byte[] transceive(byte[] apdu) {
			if (apdu == null || apdu.length < 4) {
				return sw(0x6700);
			}
			int cla = apdu[0] & 0xFF, ins = apdu[1] & 0xFF, p1 = apdu[2] & 0xFF, p2 = apdu[3] & 0xFF;
			byte[] data = new byte[0];
			int le = -1;
			if (apdu.length == 5) {
				le = apdu[4] & 0xFF;
			} else if (apdu.length > 5) {
				int lc = apdu[4] & 0xFF;
				if (apdu.length < 5 + lc) {
					return sw(0x6700);
				}
				data = Arrays.copyOfRange(apdu, 5, 5 + lc);
				if (apdu.length > 5 + lc) {
					le = apdu[5 + lc] & 0xFF;
				}
			}
			boolean iso = (cla & 0x80) == 0;
			if (iso && ins == 0xA4) {
				return select(p1, data);
			} else if (iso && ins == 0xB0) {
				return readBinary(p1, p2, le);
			} else if (iso && ins == 0xB2) {
				return readRecord(p1, p2, le);
			} else if (!iso && ins == 0x5C) {
				return getBalance(p1, p2, le);
			} else if (!iso && ins == 0x50) {
				return initializeForLoad(p1, p2, data);
			} else if (!iso && ins == 0x52) {
				return creditForLoad(data);
			}
			// a known instruction under the wrong class, or an unknown instruction
			return sw(ins == 0xA4 || ins == 0xB0 || ins == 0xB2 || ins == 0x5C ? 0x6E00 : 0x6D00);
		}

		private byte[] select(int p1, byte[] data) {
			if (p1 == 0x04) {
				Df found = findByAid(mf, data);
				if (found == null) {
					return sw(0x6A82);
				}
				df = found;
				ef = null;
				return sw(0x9000);
			}
			if (p1 != 0x00 || data.length != 2) {
				return sw(0x6A86);
			}
			String fid = hex(data);
			if (fid.equals(mf.fid)) {
				df = mf;
				ef = null;
				return sw(0x9000);
			}
			for (Ef e : df.efs) {
				if (fid.equals(e.fid)) {
					ef = e;
					return sw(0x9000);
				}
			}
			// the current DF itself, a child DF, the parent DF or a DF beside the current one
			List<Df> near = new ArrayList<Df>();
			near.add(df);
			near.addAll(df.dfs);
			if (df.parent != null) {
				near.add(df.parent);
				near.addAll(df.parent.dfs);
			}
			for (Df d : near) {
				if (fid.equals(d.fid)) {
					df = d;
					ef = null;
					return sw(0x9000);
				}
			}
			return sw(0x6A82);
		}

		private byte[] readBinary(int p1, int p2, int le) {
			int offset;
			if ((p1 & 0x80) != 0) {
				Ef bySfi = df.efBySfi(p1 & 0x1F);
				if (bySfi == null) {
					return sw(0x6A82);
				}
				ef = bySfi;
				offset = p2;
			} else {
				offset = (p1 << 8) | p2;
			}
			if (ef == null) {
				return sw(0x6986);
			}
			if (ef.data == null) {
				return sw(0x6981);
			}
			if (offset > ef.data.length) {
				return sw(0x6B00);
			}
			int avail = ef.data.length - offset;
			int want = (le <= 0) ? avail : le;
			byte[] out = Arrays.copyOfRange(ef.data, offset, offset + Math.min(want, avail));
			return concat(out, want > avail ? 0x6282 : 0x9000);
		}

		private byte[] readRecord(int p1, int p2, int le) {
			if ((p2 & 0x07) != 0x04) {
				return sw(0x6A86);
			}
			int sfi = p2 >> 3;
			if (sfi != 0) {
				Ef bySfi = df.efBySfi(sfi);
				if (bySfi == null) {
					return sw(0x6A82);
				}
				ef = bySfi;
			}
			if (ef == null) {
				return sw(0x6986);
			}
			if (ef.records == null) {
				return sw(0x6981);
			}
			if (p1 < 1 || p1 > ef.records.size()) {
				return sw(0x6A83);
			}
			byte[] record = ef.records.get(p1 - 1);
			if (le > record.length) {
				return sw(0x6C00 | record.length);
			}
			return concat(le <= 0 ? record : Arrays.copyOf(record, le), 0x9000);
		}

		private byte[] getBalance(int p1, int p2, int le) {
			if (p1 != 0x00 || (p2 != 0x01 && p2 != 0x02)) {
				return sw(0x6A86);
			}
			if (le != 4) {
				return sw(0x6700);
			}
			for (Df d = df; d != null; d = d.parent) {
				if (d.balance != null) {
					long b = d.balance;
					return concat(new byte[] { (byte) (b >> 24), (byte) (b >> 16), (byte) (b >> 8), (byte) b }, 0x9000);
				}
			}
			return sw(0x6985);
		}

		private Df purseDf() {
			for (Df d = df; d != null; d = d.parent) {
				if (d.balance != null) {
					return d;
				}
			}
			return null;
		}

		/** data: key index (1), amount in cents (4), terminal (6); answers balance, counter, key version, algorithm, random, MAC1. */
		private byte[] initializeForLoad(int p1, int p2, byte[] data) {
			if (p1 != 0x00 || p2 != 0x02 || data.length != 11) {
				return sw(0x6A86);
			}
			Df purse = purseDf();
			if (purse == null) {
				return sw(0x6985);
			}
			ByteArrayOutputStream l = new ByteArrayOutputStream();
			l.write(data, 1, 4);
			l.write(0x02);
			l.write(data, 5, 6);
			loadDf = purse;
			load = l.toByteArray();
			byte[] random = new byte[4];
			new SecureRandom().nextBytes(random);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(int4(purse.balance), 0, 4);
			out.write(purse.onlineCounter >> 8);
			out.write(purse.onlineCounter);
			out.write(data[0]);
			out.write(0x00);
			out.write(random, 0, 4);
			byte[] mac1 = mac(int4(purse.balance), load);
			out.write(mac1, 0, 4);
			return concat(out.toByteArray(), 0x9000);
		}

		/** data: date (4), time (3), MAC2 (4); credits the pending amount and keeps the load as trade record 1. */
		private byte[] creditForLoad(byte[] data) {
			if (load == null) {
				return sw(0x6985);
			}
			if (data.length != 11) {
				return sw(0x6700);
			}
			byte[] dateTime = Arrays.copyOfRange(data, 0, 7);
			byte[] mac2 = mac(load, dateTime);
			if (!Arrays.equals(Arrays.copyOf(mac2, 4), Arrays.copyOfRange(data, 7, 11))) {
				return sw(0x9302);
			}
			Df purse = loadDf;
			long amount = ((load[0] & 0xFFL) << 24) | ((load[1] & 0xFF) << 16) | ((load[2] & 0xFF) << 8) | (load[3] & 0xFF);
			purse.balance += amount;
			purse.onlineCounter++;
			ByteArrayOutputStream record = new ByteArrayOutputStream();
			record.write(purse.onlineCounter >> 8);
			record.write(purse.onlineCounter);
			record.write(new byte[3], 0, 3);
			record.write(load, 0, load.length);
			record.write(dateTime, 0, 7);
			byte[] trade = record.toByteArray();
			for (int sfi : new int[] { 0x18, 0x1A }) {
				Ef log = purse.efBySfi(sfi);
				if (log != null && log.records != null) {
					log.records.add(0, trade);
				}
			}
			load = null;
			loadDf = null;
			return concat(Arrays.copyOf(mac(int4(purse.balance), trade), 4), 0x9000);
		}
	}

	static byte[] int4(long v) {
		return new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v };
	}

	static byte[] mac(byte[] a, byte[] b) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(LOAD_KEY, "HmacSHA256"));
			mac.update(a);
			return mac.doFinal(b);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] sw(int sw) {
		return new byte[] { (byte) (sw >> 8), (byte) sw };
	}

	static byte[] concat(byte[] data, int sw) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(data, 0, data.length);
		out.write(sw >> 8);
		out.write(sw);
		return out.toByteArray();
	}

	public static byte[] hex(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	public static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02X", x & 0xFF));
		}
		return sb.toString();
	}
}
