package setup;

import org.json.JSONObject;
import org.ralnevo.lib.admob.ralnevo_Admob;

/**
 * Configures AdMob from the "init" command's config on the UI thread.
 */
public final class InitTask implements Runnable {

    public final ralnevo_Admob admob;
    public final JSONObject config;
    // The task number the caller passes; this class runs only the configuration.
    public final int task;

    @Override
    public final void run() {
        ralnevo_Admob.configure(this.admob, this.config);
    }

    public InitTask(ralnevo_Admob admob, JSONObject config, int task) {
        this.admob = admob;
        this.config = config;
        this.task = task;
    }
}
