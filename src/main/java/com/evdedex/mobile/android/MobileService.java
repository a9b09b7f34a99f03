/*
 * Binder interface with a single call that returns a service version. Stub answers the descriptor
 * query and unpacks the version transaction itself, leaving getServiceVersion to the class that
 * extends it.
 */
package com.evdedex.mobile.android;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MobileService extends IInterface {
	int getServiceVersion() throws RemoteException;

	public static abstract class Stub extends Binder implements MobileService {
		private static final String DESCRIPTOR = "com.evdedex.mobile.android.ILPMobileService";

		static final int TRANSACTION_getServiceVersion = IBinder.FIRST_CALL_TRANSACTION + 0;

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_getServiceVersion: {
				// Rejects a parcel written for a different interface descriptor before the
				// subclass method runs.
				data.enforceInterface(DESCRIPTOR);

				int result = this.getServiceVersion();
				// The exception header has to come before the result, because the calling proxy
				// reads the header first and only then the int.
				reply.writeNoException();
				reply.writeInt(result);
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}
	}
}
