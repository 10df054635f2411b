// Stand-in for a Zendesk screen configuration (outside code): the screen and the extras it opens
// with; configurations handed on to it travel in its intent under their screen's class name.
// Showing a screen prints it, as the user would see it open.
package zendesk.configurations;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Arrays;
import java.util.TreeSet;

public class Configuration {
    public final Class<? extends Activity> screen;
    public final Bundle extras;

    public Configuration(Class<? extends Activity> screen, Bundle extras) {
        this.screen = screen;
        this.extras = extras;
    }

    /** Starts the screen. */
    public void show(Context context, Configuration... handedOn) {
        Intent intent = new Intent(context, screen).putExtras(extras);
        for (Configuration config : handedOn) {
            intent.putExtra(config.screen.getName(), config.extras);
        }
        context.startActivity(intent);
        System.out.println("zendesk screen " + screen.getSimpleName() + describe(intent.getExtras()));
    }

    private static String describe(Bundle extras) {
        StringBuilder out = new StringBuilder();
        for (String key : new TreeSet<>(extras.keySet())) {
            Object value = extras.get(key);
            out.append(' ').append(key.substring(key.lastIndexOf('.') + 1)).append('=')
                    .append(value instanceof long[] ? Arrays.toString((long[]) value)
                            : value instanceof Bundle ? "{" + describe((Bundle) value).trim() + "}" : value);
        }
        return out.toString();
    }
}
