// Stand-in for the app build's shrunk notification builder b0.r_2 (androidx.core's
// NotificationCompat.Builder under its shrunk names): it hands on to the served
// NotificationCompat.Builder. B is the notification the caller fills (icon, when), g the content
// intent, d/c set title and text, a() builds.
package b0;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

public class r_2 {
    public final Notification B = new Notification();
    public PendingIntent g;
    private final NotificationCompat.Builder builder;

    public r_2(Context context, String channelId) {
        builder = new NotificationCompat.Builder(context, channelId);
        B.when = System.currentTimeMillis();
    }

    public r_2 d(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    public r_2 c(CharSequence text) {
        builder.setContentText(text);
        return this;
    }

    public Notification a() {
        return builder.setSmallIcon(B.icon).setWhen(B.when).setContentIntent(g).build();
    }
}
