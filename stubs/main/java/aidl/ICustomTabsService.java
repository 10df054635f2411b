// Stand-in for the browser's Custom Tabs service interface (AIDL of the Custom Tabs library, with
// the minified member names of the app's build): j = new session, k = warm-up.
package aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICustomTabsService extends IInterface {
    String DESCRIPTOR = "android.support.customtabs.ICustomTabsService";

    /** Opens a session for the callback; false when the browser refuses it. */
    boolean j(ICustomTabsCallback callback) throws RemoteException;

    /** Warms the browser up; flags are reserved (0). */
    boolean k(long flags) throws RemoteException;

    /** The browser's side of the binder. */
    abstract class Stub extends Binder implements ICustomTabsService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service behind a bound binder; the stand-in browser runs in this process, so the
         *  binder is always its local object (null for any other binder). */
        public static ICustomTabsService asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ICustomTabsService ? (ICustomTabsService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
