/*
 * Stand-in for com.a.a.a, the binder interface of the outside card-device service that
 * ExternDeviceImpl binds (an AIDL interface shipped by the device maker, not served by any registry):
 * open a channel to an application, ask whether it is open, send an APDU, close. a_2 is its Stub
 * (asInterface with a proxy for the service's binder).
 */
package com.a.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface a extends IInterface {

	/** Opens a channel to the application with this AID. */
	boolean a(byte[] aid) throws RemoteException;

	/** Whether the channel is open. */
	boolean a() throws RemoteException;

	/** Closes the channel. */
	void b() throws RemoteException;

	/** Sends an APDU to the application; the reply includes the status word. */
	byte[] a(byte[] aid, byte[] apdu) throws RemoteException;

	abstract class a_2 extends Binder implements a {
		private static final String DESCRIPTOR = "com.a.a.a";
		private static final int OPEN = IBinder.FIRST_CALL_TRANSACTION;
		private static final int IS_OPEN = IBinder.FIRST_CALL_TRANSACTION + 1;
		private static final int CLOSE = IBinder.FIRST_CALL_TRANSACTION + 2;
		private static final int TRANSMIT = IBinder.FIRST_CALL_TRANSACTION + 3;

		public static a a(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			if (local instanceof a) {
				return (a) local;
			}
			return new Proxy(binder);
		}

		private static final class Proxy implements a {
			private final IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			private Parcel call(int code, byte[]... args) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					for (byte[] arg : args) {
						data.writeByteArray(arg);
					}
					mRemote.transact(code, data, reply, 0);
					reply.readException();
					return reply;
				} catch (RemoteException | RuntimeException e) {
					reply.recycle();
					throw e;
				} finally {
					data.recycle();
				}
			}

			@Override
			public boolean a(byte[] aid) throws RemoteException {
				Parcel reply = call(OPEN, aid);
				boolean open = reply.readInt() != 0;
				reply.recycle();
				return open;
			}

			@Override
			public boolean a() throws RemoteException {
				Parcel reply = call(IS_OPEN);
				boolean open = reply.readInt() != 0;
				reply.recycle();
				return open;
			}

			@Override
			public void b() throws RemoteException {
				call(CLOSE).recycle();
			}

			@Override
			public byte[] a(byte[] aid, byte[] apdu) throws RemoteException {
				Parcel reply = call(TRANSMIT, aid, apdu);
				byte[] out = reply.createByteArray();
				reply.recycle();
				return out;
			}
		}
	}
}
