// Stand-in for the Custom Tabs callback interface (AIDL of the Custom Tabs library): the binder a
// client hands the browser with a new session; the browser keys the session by it.
package aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface ICustomTabsCallback extends IInterface {
    String DESCRIPTOR = "android.support.customtabs.ICustomTabsCallback";

    /** The client's side of the binder. */
    abstract class Stub extends Binder implements ICustomTabsCallback {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
