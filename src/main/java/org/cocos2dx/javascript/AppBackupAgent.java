package org.cocos2dx.javascript;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupManager;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Backs up the app's shared preferences and records that a restore happened, so the game can
 * tell a reinstall with its data brought back from a fresh install.
 */
public class AppBackupAgent extends BackupAgentHelper {
    private static final String STATE_PREF_NAME = "backup_state";
    private static final String RESTORED = "restored";

    @Override
    public void onCreate() {
        // Every preference file the app has written, except the agent's own state.
        List<String> names = new ArrayList<>();
        String[] files = new File(getApplicationInfo().dataDir, "shared_prefs").list();
        if (files != null) {
            for (String file : files) {
                String name = file.replaceFirst("\\.xml$", "");
                if (file.endsWith(".xml") && !name.equals(STATE_PREF_NAME)) {
                    names.add(name);
                }
            }
        }
        addHelper("prefs", new SharedPreferencesBackupHelper(this, names.toArray(new String[0])));
    }

    @Override
    public void onRestoreFinished() {
        getSharedPreferences(STATE_PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(RESTORED, true).commit();
    }

    /** Asks the system to run a backup of the app's data at its next chance. */
    public static void forceBackup(Context context) {
        new BackupManager(context).dataChanged();
    }

    public static boolean isDataRestored(Context context) {
        return state(context).getBoolean(RESTORED, false);
    }

    public static void resetRestoredState(Context context) {
        state(context).edit().remove(RESTORED).apply();
    }

    private static SharedPreferences state(Context context) {
        return context.getSharedPreferences(STATE_PREF_NAME, Context.MODE_PRIVATE);
    }
}
