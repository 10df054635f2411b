/*
 * Opens a URL by putting it on a prepared intent and starting that intent as an activity.
 */
package customtabs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

public final class CustomTabsIntentLauncher {

    public final Intent intent;

    public CustomTabsIntentLauncher(Intent intent, Bundle extras) {
        this.intent = intent;
    }

    public void launchUrl(Context context, Uri url) {
        // This overwrites the data on the shared intent, so every launch replaces the URL set by
        // the one before.
        intent.setData(url);
        ContextCompat.startActivity(context, intent, null);
    }
}
