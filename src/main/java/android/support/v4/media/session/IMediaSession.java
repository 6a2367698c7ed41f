/*
 * Turns a raw binder into an IMediaSession. A same-process implementation registered under the
 * interface descriptor is returned directly; any other binder is wrapped in a Proxy.
 */
package android.support.v4.media.session;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IMediaSession extends IInterface {
    public static abstract class Stub extends Binder implements IMediaSession {

        public static class Proxy implements IMediaSession {
            /**
             * Holds the remote binder for the lifetime of the proxy, and asBinder hands back this
             * same object.
             */
            public IBinder mRemote;

            public Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }
        }

        public static IMediaSession asInterface(IBinder iBinder) {
            // A null binder yields null rather than a proxy around nothing.
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("android.support.v4.media.session.IMediaSession");
            // The local object is used only if it implements IMediaSession; any other result falls
            // back to a Proxy.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IMediaSession)) {
                return new Proxy(iBinder);
            }
            return (IMediaSession) queryLocalInterface;
        }
    }
}
