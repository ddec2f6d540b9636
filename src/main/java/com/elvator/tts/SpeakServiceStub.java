/*
 * Every proxy method follows one pattern: start writes the interface token into a fresh Parcel,
 * the arguments follow in a fixed order, and call sends the Parcel and returns the reply for the
 * method to read and recycle. Booleans travel as ints, 1 for true and 0 for false, and any nonzero
 * int read back counts as true. The codes must match the service's numbering exactly, because a
 * shifted code runs a different method on the other side.
 */
package com.elvator.tts;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of ISpeakService: asInterface wraps a bound binder in a proxy that sends each call
 * as one transaction, or returns the object itself when the binder lives in this process.
 */
public final class SpeakServiceStub {
	/**
	 * Codes count up from FIRST_CALL_TRANSACTION in the order of ISpeakService's methods: speak is
	 * +0 and putInt is +5.
	 */
	static final int TRANSACTION_SPEAK = IBinder.FIRST_CALL_TRANSACTION;
	static final int TRANSACTION_STOP = IBinder.FIRST_CALL_TRANSACTION + 1;
	static final int TRANSACTION_IS_SPEAKING = IBinder.FIRST_CALL_TRANSACTION + 2;
	static final int TRANSACTION_PLAY_EFFECT = IBinder.FIRST_CALL_TRANSACTION + 3;
	static final int TRANSACTION_GET_BOOLEAN = IBinder.FIRST_CALL_TRANSACTION + 4;
	static final int TRANSACTION_PUT_INT = IBinder.FIRST_CALL_TRANSACTION + 5;

	private SpeakServiceStub() {
	}

	/** Null for a null binder (a lost connection). */
	public static ISpeakService asInterface(IBinder binder) {
		if (binder == null) {
			return null;
		}
		// A binder in this process answers with the object itself, so its calls skip parceling. A
		// remote binder yields null here and gets a Proxy.
		IInterface local = binder.queryLocalInterface(ISpeakService.DESCRIPTOR);
		if (local instanceof ISpeakService) {
			return (ISpeakService) local;
		}
		return new Proxy(binder);
	}

	private static final class Proxy implements ISpeakService {
		private final IBinder remote;

		Proxy(IBinder remote) {
			this.remote = remote;
		}

		@Override
		public IBinder asBinder() {
			return remote;
		}

		/** Sends one call; the reply is returned unread past the exception header. */
		private Parcel call(int code, Parcel data) throws RemoteException {
			Parcel reply = Parcel.obtain();
			try {
				// Flag 0 makes the call synchronous, so the reply is filled before transact
				// returns.
				remote.transact(code, data, reply, 0);
				// Rethrows an exception the service wrote into the reply, so a failure inside the
				// service surfaces here as a thrown exception.
				reply.readException();
				return reply;
			} catch (RemoteException e) {
				// On failure the reply is recycled here because the caller never receives it; on
				// success the caller owns it and must recycle it.
				reply.recycle();
				throw e;
			} catch (RuntimeException e) {
				reply.recycle();
				throw e;
			} finally {
				// The request Parcel is always recycled, even on failure, so callers must not
				// touch data after call.
				data.recycle();
			}
		}

		private static Parcel start() {
			Parcel data = Parcel.obtain();
			data.writeInterfaceToken(ISpeakService.DESCRIPTOR);
			return data;
		}

		@Override
		public void speak(String text, boolean flush) throws RemoteException {
			Parcel data = start();
			data.writeString(text);
			// The field order (text, then flush as an int) must match what the service reads.
			data.writeInt(flush ? 1 : 0);
			call(TRANSACTION_SPEAK, data).recycle();
		}

		@Override
		public void stop() throws RemoteException {
			call(TRANSACTION_STOP, start()).recycle();
		}

		@Override
		public boolean isSpeaking() throws RemoteException {
			Parcel reply = call(TRANSACTION_IS_SPEAKING, start());
			// Read before recycling, because the reply is unusable afterwards.
			boolean speaking = reply.readInt() != 0;
			reply.recycle();
			return speaking;
		}

		@Override
		public void playEffect(int effect, float rate) throws RemoteException {
			Parcel data = start();
			data.writeInt(effect);
			data.writeFloat(rate);
			call(TRANSACTION_PLAY_EFFECT, data).recycle();
		}

		@Override
		public boolean getBoolean(String key, boolean defValue) throws RemoteException {
			Parcel data = start();
			data.writeString(key);
			// The default travels to the service, which decides when to return it.
			data.writeInt(defValue ? 1 : 0);
			Parcel reply = call(TRANSACTION_GET_BOOLEAN, data);
			boolean value = reply.readInt() != 0;
			reply.recycle();
			return value;
		}

		@Override
		public void putInt(String key, int value) throws RemoteException {
			Parcel data = start();
			data.writeString(key);
			data.writeInt(value);
			call(TRANSACTION_PUT_INT, data).recycle();
		}
	}
}
