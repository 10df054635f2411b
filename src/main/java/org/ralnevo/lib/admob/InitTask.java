package org.ralnevo.lib.admob;

import org.json.JSONObject;

/**
 * Configures AdMob from the "init" command's config on the UI thread.
 */
public final class InitTask implements Runnable {

    public final ralnevo_Admob admob;
    public final JSONObject config;

    @Override
    public final void run() {
        ralnevo_Admob.configure(this.admob, this.config);
    }

    public InitTask(ralnevo_Admob admob, JSONObject config) {
        this.admob = admob;
        this.config = config;
    }
}
