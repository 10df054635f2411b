package customtabs;

import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.ICustomTabsCallback;

/**
 * The callback binder a new session hands the browser, which keys the session by it. The browser's
 * reports on the session are not acted on.
 */
public class CustomTabsCallbackStub extends ICustomTabsCallback.Stub {
    public final CustomTabsClient client;

    public CustomTabsCallbackStub(CustomTabsClient client) {
        this.client = client;
    }

    @Override
    public void onNavigationEvent(int navigationEvent, Bundle extras) {
    }

    @Override
    public void extraCallback(String callbackName, Bundle args) {
    }

    @Override
    public Bundle extraCallbackWithResult(String callbackName, Bundle args) {
        return null;
    }

    @Override
    public void onMessageChannelReady(Bundle extras) {
    }

    @Override
    public void onPostMessage(String message, Bundle extras) {
    }

    @Override
    public void onRelationshipValidationResult(int relation, Uri requestedOrigin, boolean result, Bundle extras) {
    }
}
