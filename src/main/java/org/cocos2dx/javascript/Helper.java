package org.cocos2dx.javascript;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ralnevo.lib.core.ralnevo;

public class Helper {
    public static float DPToPX(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public enum Orientation {
        UNKNOWN, PORTRAIT, LANDSCAPE
    };

    private static int defaultOrientation;
    private static Orientation lastOrientation;
    private static final String NOTIFICATION_ID = "notification-id";
    private static final String NOTIFICATION = "notification";
    private static final String GAME_VERSION = "game-version";
    private static final String SHARED_PREF_NAME = "notification_data";
    private static final String SHARED_PREF_MIN_NOTIFICATION = "min_n";
    private static final String SHARED_PREF_MAX_NOTIFICATION = "max_n";
    private static SharedPreferences notificationSharedPref;
    private static int mCurrentNotificationID = 0;
    private static PowerManager.WakeLock interactionWakeLock = null;
    private static long lockDelayMS = 0L;
    private static boolean isWakeLockSet = false;

    public static void clearAllNotifications() {
        NotificationManager notifManager = (NotificationManager) ralnevo.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        notifManager.cancelAll();

        SharedPreferences pref = getNotificationSharedPref();
        int maxNotifications = pref.getInt(SHARED_PREF_MAX_NOTIFICATION, 0);
        int minNotifications = pref.getInt(SHARED_PREF_MIN_NOTIFICATION, 1);

        // Cancel walks every request code from min to max because alarms can only be cancelled by
        // rebuilding an equal PendingIntent. With the defaults min 1 and max 0 the loop does not
        // run at all.
        for (int i = minNotifications; i <= maxNotifications; i++) {
            Log.d("cocos2d-x", " clear notification " + String.valueOf(i));
            AlarmManager am = (AlarmManager) ralnevo.getActivity().getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(ralnevo.getActivity(), NotificationsPublisher.class);

            PendingIntent pendingIntent = null;


            try {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                    // The request code and target class must match the ones used when scheduling,
                    // or cancel finds no alarm. Extras are ignored when PendingIntents are
                    // compared, so a bare intent is enough here.
                    pendingIntent = PendingIntent.getBroadcast(ralnevo.getActivity(), i, intent, PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pendingIntent = PendingIntent.getBroadcast(ralnevo.getActivity(), i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
            }
            catch (SecurityException e){
                Log.e("cocos2d-x", "PendingIntent.getBroadcast() failed. " + e.toString());
            }

            try {
                if (pendingIntent != null) {
                    am.cancel(pendingIntent);
                }
            } catch (Exception e) {
                Log.e("cocos2d-x", "AlarmManager update was not canceled. " + e.toString());
            }
        }

        SharedPreferences.Editor edit = pref.edit();
        // Moves the lower bound past every id issued so far, so the next clear starts after this
        // one. In a fresh process the counter is 0, so the bound becomes 1.
        edit.putInt(SHARED_PREF_MIN_NOTIFICATION, mCurrentNotificationID + 1);
        edit.apply();
    }

    public static String convertCStringToJniSafeString(byte[] data) {
        try {
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("convertCStringToJniSafeString", "Couldn't convert the jbyteArray to jstring");
            return "";
        }
    }

    public static void copyToClipboard(final String text) {
        ralnevo.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) ralnevo.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Copied Content", text);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(ralnevo.getActivity(), "Content copied to clipboard", Toast.LENGTH_SHORT).show();

            }
        });
    }

    public static long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    public static void forceBackup() {
        AppBackupAgent.forceBackup(ralnevo.getActivity());
        Log.d("cocos2d-x", "forceBackup");
    }

    /**
     * Returns "" when the lookup fails or gives no info, and null when the user has limited ad
     * tracking, so callers must handle both. The Play Services call blocks, so it must not run on
     * the main thread.
     */
    public static String getAdvertiserId() {
        String advertiser_id = "";
        try {
            AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(ralnevo.getActivity());

            if (advertisingIdInfo != null) {
                if (advertisingIdInfo.isLimitAdTrackingEnabled() == false) {
                    advertiser_id = advertisingIdInfo.getId();
                } else {
                    advertiser_id = null;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return advertiser_id;
    }

    public static int getAndroidVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    public static String getAppStartupParams() {
        return AppActivity.getExtraParams();
    }

    /**
     * The null branch returns a fixed value rather than defaultValue.
     */
    public static boolean getBooleanPropertyFromPreferences(String fileId, String propId, boolean defaultValue) {
        SharedPreferences settings = ralnevo.getActivity().getSharedPreferences(fileId, Context.MODE_PRIVATE);
        if (settings == null)
            return false;
        return settings.getBoolean(propId, defaultValue);
    }

    public static String getCountryCode() {
        String locale;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            locale = ralnevo.getActivity().getResources().getConfiguration().getLocales().get(0).getCountry();
        } else {
            locale = ralnevo.getActivity().getResources().getConfiguration().locale.getCountry();
        }

        return locale;
    }

    /**
     * Bit 1 searches the internal files dir, bit 2 the internal cache, bit 4 the external cache
     * and bit 8 the external files dir. These are only tried when dirPath is not itself a
     * directory. Options 3, for example, adds the sizes of both internal matches. Returns -1 when
     * an external dir is unavailable and getAbsolutePath throws.
     */
    public static double getDirectorySize(String dirPath, int options) {
        double directorySize = 0;

        try {
            File dir = new File(dirPath);
            if(!dir.isDirectory())
            {
                if ((options & 1) == 1) {
                    String filePath = ralnevo.getActivity().getFilesDir().getAbsolutePath();
                    File dirFiles = new File(filePath, dirPath);
                    if(dirFiles.isDirectory())
                        directorySize += getDirectorySizeRecursive(dirFiles);
                }

                if ((options & 2) == 2) {
                    String cachePath = ralnevo.getActivity().getCacheDir().getAbsolutePath();
                    File dirFiles = new File(cachePath, dirPath);
                    if(dirFiles.isDirectory())
                        directorySize += getDirectorySizeRecursive(dirFiles);
                }

                if ((options & 4) == 4) {
                    String cachePath = ralnevo.getActivity().getExternalCacheDir().getAbsolutePath();
                    File dirFiles = new File(cachePath, dirPath);
                    if(dirFiles.isDirectory())
                        directorySize += getDirectorySizeRecursive(dirFiles);
                }

                if ((options & 8) == 8) {
                    String filePath = ralnevo.getActivity().getExternalFilesDir(null).getAbsolutePath();
                    File dirFiles = new File(filePath, dirPath);
                    if(dirFiles.isDirectory())
                        directorySize += getDirectorySizeRecursive(dirFiles);
                }
            }
            else
            {
                directorySize = getDirectorySizeRecursive(dir);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            return -1;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

        return directorySize;
    }

    /**
     * Returns 0 for an unreadable or non-directory path, since listFiles then returns null.
     * Symlinked directories are followed as well.
     */
    public static double getDirectorySizeRecursive(File dir) {
        double dirSize = 0;
        File[] list = null;

        try {
            list = dir.listFiles();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

        if (list == null) {
            return 0;
        }

        for (File file : list) {
            if (file.isDirectory()) {
                dirSize += getDirectorySizeRecursive(file);
            } else {
                dirSize += file.length();
            }
        }

        return dirSize;
    }

    public static String getExternalCacheDirPath() {
        String path = "";

        try {
            path = ralnevo.getActivity().getExternalCacheDir().getAbsolutePath();
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return path;
    }

    public static String getExternalFilesDirPath() {
        String path = "";

        try {
            path = ralnevo.getActivity().getExternalFilesDir(null).getAbsolutePath();
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return path;
    }

    public static float getFloatPropertyFromPreferences(String fileId, String propId, float defaultValue) {
        SharedPreferences settings = ralnevo.getActivity().getSharedPreferences(fileId, Context.MODE_PRIVATE);
        if (settings == null)
            return 0;
        return settings.getFloat(propId, defaultValue);
    }

    public static long getInstallationDate() {
        Context context = Cocos2dxActivity.getContext().getApplicationContext();
        long time = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            time = packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return time;
    }

    public static int getIntPropertyFromPreferences(String fileId, String propId, int defaultValue) {
        SharedPreferences settings = ralnevo.getActivity().getSharedPreferences(fileId, Context.MODE_PRIVATE);
        if (settings == null)
            return 0;
        return settings.getInt(propId, defaultValue);
    }

    /**
     * Loaded once and cached. Every notification id range read and written above goes through this
     * one file.
     */
    private static SharedPreferences getNotificationSharedPref() {
        if (notificationSharedPref == null) {
            notificationSharedPref = ralnevo.getActivity().getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        }
        return notificationSharedPref;
    }

    public static String getStringPropertyFromPreferences(String fileId, String propId, String defaultValue) {
        SharedPreferences settings = ralnevo.getActivity().getSharedPreferences(fileId, Context.MODE_PRIVATE);
        if (settings == null)
            return "";
        return settings.getString(propId, defaultValue);
    }

    /**
     * Order: SIM country, then network country (skipped on CDMA, where the value can be
     * unreliable), then the locale. Only two-letter codes are accepted. Returns "" when all of
     * them fail.
     */
    public static String getUserCountry() {
        try {
            final TelephonyManager tm = (TelephonyManager) ralnevo.getActivity().getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) return simCountry.toUpperCase(Locale.US);

            if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                final String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) return networkCountry.toUpperCase(Locale.US);
            }

        } catch (Exception e) {

        }
        try {

            return getCountryCode().toUpperCase(Locale.US);

        } catch (Exception e2) {
        }
        return "";
    }


    public static String getVersionCode() {
        long verNum;
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                verNum = ralnevo.getActivity().getPackageManager().getPackageInfo(ralnevo.getActivity().getPackageName(), 0).getLongVersionCode();
            } else {
                verNum = ralnevo.getActivity().getPackageManager().getPackageInfo(ralnevo.getActivity().getPackageName(), 0).versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("[HELPER]", "Can't get version code");
            verNum = 0;
        }
        String strVerNum = String.valueOf(verNum);
        Log.e("[HELPER]", "Version code is: " + strVerNum);
        return strVerNum;
    }


    /**
     * Mode 0 expects pattern.timings and an optional amplitudes array, which must then be the same
     * length as timings. Mode 1 expects composition.primitives. A -1 repeat index plays the effect
     * once. On older API levels nothing happens, and malformed JSON is only logged.
     */
    public static void haptic_effect(String data) {
        try {
            JSONObject supertype = new JSONObject(data);
            int mode = supertype.getInt("mode");
            if (mode == 0) {
                JSONObject pattern = supertype.getJSONObject("pattern");
                JSONArray timings_arr = pattern.optJSONArray("timings");
                // A missing "timings" array makes optJSONArray return null, and this line then
                // throws a NullPointerException that the JSONException catch does not handle.
                long[] timings = new long[timings_arr.length()];
                for (int i = 0; i < timings_arr.length(); ++i) {
                    timings[i] = timings_arr.optInt(i);
                }

                JSONArray amplitudes_arr = pattern.optJSONArray("amplitudes");
                if (amplitudes_arr == null) amplitudes_arr = new JSONArray();
                int[] amplitudes = new int[amplitudes_arr.length()];
                for (int i = 0; i < amplitudes_arr.length(); ++i) {
                    amplitudes[i] = amplitudes_arr.optInt(i);
                }
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    Vibrator vibrator = ralnevo.getActivity().getSystemService(Vibrator.class);
                    if (amplitudes.length > 0) {
                        vibrator.vibrate(VibrationEffect.createWaveform(timings, amplitudes, -1));
                    } else {
                        vibrator.vibrate(VibrationEffect.createWaveform(timings, -1));
                    }
                }

            } else if (mode == 1) {
                JSONObject primitives_container = supertype.getJSONObject("composition");
                JSONArray primitives_array = primitives_container.optJSONArray("primitives");

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    VibrationEffect.Composition composition = VibrationEffect.startComposition();
                    for (int i = 0; i < primitives_array.length(); ++i) {
                        JSONObject primitive = primitives_array.optJSONObject(i);
                        composition.addPrimitive(primitive.getInt("id"), (float) primitive.getDouble("scale"), primitive.getInt("delay"));
                    }
                    Vibrator vibrator = ralnevo.getActivity().getSystemService(Vibrator.class);
                    vibrator.vibrate(composition.compose());
                }
            } else {
                Log.e("Helper::haptic_effect", "Unknown mode");
            }

        } catch (JSONException e) {
            Log.d("Helper::haptic_effect", e.toString());
        }
    }

    public static boolean isAndroidDataRestored(boolean reset) {
        boolean restored = AppBackupAgent.isDataRestored(ralnevo.getActivity());
        Log.d("cocos2d-x", "isAndroidDataRestored : " + String.valueOf(restored));
        if (reset) {
            AppBackupAgent.resetRestoredState(ralnevo.getActivity());
        }
        return restored;
    }

    // Forced orientation
    public static void lockOrientation() {
        Orientation orientation = null;

        // The requested orientation is saved before it is overridden, so unlockOrientation can
        // restore it.
        defaultOrientation = ralnevo.getActivity().getRequestedOrientation();


        DisplayMetrics dm = new DisplayMetrics();
        ralnevo.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // A square screen counts as landscape.
        if (width < height) {
            orientation = Orientation.PORTRAIT;

        } else {
            orientation = Orientation.LANDSCAPE;
        }

        if (orientation == Orientation.LANDSCAPE) {
            ralnevo.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            lastOrientation = Orientation.LANDSCAPE;
        } else if (orientation == Orientation.PORTRAIT) {
            ralnevo.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            lastOrientation = Orientation.PORTRAIT;
        }
    }

    /**
     * Always returns true at once. The real result reaches JS later through callbackSetter as
     * "true" or "false", which tells whether the review info request succeeded, not whether a
     * review was shown.
     */
    public static boolean openStoreReviewController(final String callbackSetter) {
        ralnevo.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Context baseContext = ralnevo.getActivity().getBaseContext();

                // GET Application Context
                Context ctx = baseContext.getApplicationContext();

                if (ctx == null) {
                    ctx = baseContext;
                }

                ReviewManager manager = ReviewManagerFactory.create(ctx);
                Task<ReviewInfo> request = manager.requestReviewFlow();
                request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
                    @Override
                    public void onComplete(@NonNull Task<ReviewInfo> task) {
                        //approve case
                        if (task.isSuccessful()) {
                            ((AppActivity) ralnevo.getActivity()).invokeJS(callbackSetter, "true");
                        }else{
                            ((AppActivity) ralnevo.getActivity()).invokeJS(callbackSetter, "false");
                        }
                    }
                });
            }
        });
        return true;
    }

    // ALARM MANAGER

    public static class NotificationsPublisher extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("cocos2d-x", "got notification id : " + String.valueOf(intent.getIntExtra(NOTIFICATION_ID, -1)));

            // A missing version extra reads as 0, which counts as older than any installed version
            // on the API levels checked below.
            int version = intent.getIntExtra(GAME_VERSION, 0);
            int currentVersion = 0;
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                currentVersion = packageInfo.versionCode;
            } catch (Exception e) {
            }

            // Drop notifications scheduled by an older app version on API 27 and below
            if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.O_MR1)
            {
                if ( version < currentVersion )
                return;
            }

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // A broadcast without a built notification has nothing to post and is dropped.
            Notification notification = intent.getParcelableExtra(NOTIFICATION);

            if (notification == null) {
                return;
            }

            // Posting under the scheduled id lets a later notify or cancelAll with the same id act
            // on this notification.
            int id = intent.getIntExtra(NOTIFICATION_ID, -1);
            notificationManager.notify(id, notification);
        }
    }

    public static void scheduleLocalNotification(String title, String message, long executeTimeSeconds, boolean wakeFromSleep, long channelId, String channelName, String channelDescription, String extraParams) {
        NotificationManager notifManager = (NotificationManager) ralnevo.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        SharedPreferences pref = getNotificationSharedPref();

        // Delay is in seconds and is added to wall-clock time, so 30 gives now + 30000 ms; this
        // absolute time is both the alarm trigger and the time shown on the notification.
        long timestamp = executeTimeSeconds * 1000 + System.currentTimeMillis();

        // Channel ids are derived from the number, e.g. 3 gives "channel-3". Creating a channel
        // that already exists keeps the user's settings and only updates the name and description.
        String channelIdStr = String.format("channel-%d", channelId);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(channelIdStr, channelName, importance);
            notificationChannel.setDescription(channelDescription);
            notifManager.createNotificationChannel(notificationChannel);
        }

        // Returns 0 when the drawable is not present in the package, and 0 is then used as the
        // icon.
        int resIcon = ralnevo.getActivity().getResources().getIdentifier("ic_stat_onesignal_default", "drawable", ralnevo.getActivity().getPackageName());

        NotificationCompat.Builder builder = new NotificationCompat.Builder(ralnevo.getActivity(), channelIdStr);
        builder.setSmallIcon(resIcon);
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setWhen(timestamp);

        Intent intent = new Intent(ralnevo.getActivity(), ralnevo.getActivity().getClass());
        intent.putExtra("extraParams", extraParams);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(ralnevo.getActivity());
        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addParentStack(ralnevo.getActivity().getClass());

        stackBuilder.addNextIntent(intent);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            // The request code is the current time masked to 28 bits, so it stays non-negative
            // when cast to int. It differs for each call, which keeps one notification's content
            // intent from overwriting another's extraParams.
            builder.setContentIntent(stackBuilder.getPendingIntent((int) (System.currentTimeMillis() & 0xfffffff), PendingIntent.FLAG_IMMUTABLE));
        } else {
            builder.setContentIntent(stackBuilder.getPendingIntent((int) (System.currentTimeMillis() & 0xfffffff), PendingIntent.FLAG_UPDATE_CURRENT));
        }

        // The id advances before the alarm is built and also serves as the PendingIntent request
        // code, so each scheduled notification gets its own alarm instead of replacing the
        // previous one. The modulo keeps it below Integer.MAX_VALUE, but the counter is static and
        // starts at 0 in each process, so ids begin again at 1 after a restart.
        mCurrentNotificationID = (mCurrentNotificationID + 1) % Integer.MAX_VALUE;

        SharedPreferences.Editor edit = pref.edit();
        // Records the highest id handed out, so clearAllNotifications knows the upper end of the
        // request-code range to cancel.
        edit.putInt(SHARED_PREF_MAX_NOTIFICATION, mCurrentNotificationID);
        edit.apply();


        AlarmManager am = (AlarmManager) ralnevo.getActivity().getSystemService(Context.ALARM_SERVICE);
        // GET APP VERSION CODE
        int version = 0;
        try {
            PackageInfo packageInfo = ralnevo.getActivity().getPackageManager().getPackageInfo(ralnevo.getActivity().getPackageName(), 0);
            version = packageInfo.versionCode;
        } catch (Exception e) {
        }

        // A delay of zero or less skips the alarm and posts the notification at once under the
        // same id.
        if (executeTimeSeconds > 0) {
            Intent notificationIntent = new Intent(ralnevo.getActivity(), NotificationsPublisher.class);
            notificationIntent.putExtra(NOTIFICATION_ID, mCurrentNotificationID);
            notificationIntent.putExtra(NOTIFICATION, builder.build());
            notificationIntent.putExtra(GAME_VERSION, version);

            Log.d("cocos2d-x", "sending notification id : " + String.valueOf(mCurrentNotificationID));

            PendingIntent pendingIntent;

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getBroadcast(ralnevo.getActivity(), mCurrentNotificationID, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getBroadcast(ralnevo.getActivity(), mCurrentNotificationID, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }


            int alarmType = AlarmManager.RTC;
            if (wakeFromSleep) {
                alarmType = AlarmManager.RTC_WAKEUP;
            }
            Log.d("cocos2d-x", "alarm type : " + String.valueOf(alarmType));

            // A plain set() lets the system defer delivery, so the notification may arrive later
            // than the timestamp. RTC only fires once the device is awake; RTC_WAKEUP wakes it.
            am.set(alarmType, timestamp, pendingIntent);
        } else {
            notifManager.notify(mCurrentNotificationID, builder.build());
        }
    }

    /**
     * This method never returns normally. It always throws, either a wrapped parse error or a
     * RuntimeException whose stack is made of the JS frames, so that the crash reporter records
     * the JS stack.
     */
    public static void sendCrashlyticsJSCrash(String jsonData) {
        final java.util.List<StackTraceElement> stack = new java.util.LinkedList<StackTraceElement>();
        String msg = "";
        try {
            // parse json
            JSONObject info = new JSONObject(jsonData);
            msg = info.getString("msg");
            String sourceURL = info.getString("filename");
            int lineno = info.getInt("lineno");
            stack.add(new StackTraceElement("js_class", msg, sourceURL, lineno));


            JSONArray traceList = info.getJSONArray("trace");

            for (int i = 0; i < traceList.length(); ++i) {
                JSONObject traceItem = traceList.getJSONObject(i);
                String function = traceItem.getString("method");
                String filename = traceItem.getString("filename");
                stack.add(new StackTraceElement("js_class", function, filename, 0));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        final RuntimeException e = new RuntimeException(msg);
        e.setStackTrace(stack.toArray(new StackTraceElement[stack.size()]));
        throw e;
    }

    /**
     * The touch listener is installed only once. Later calls just change the duration, which the
     * listener reads again on each touch-up.
     */
    public static void setWakeTimer(int ms) {
        lockDelayMS = ms;
        if (!isWakeLockSet) {
            isWakeLockSet = true;

            // Set user interaction listener
            ((AppActivity) (ralnevo.getActivity())).getGLSurfaceView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        PowerManager pm = (PowerManager) ralnevo.getActivity().getSystemService(Context.POWER_SERVICE);
                        // Release old lock
                        if ((interactionWakeLock != null) && (interactionWakeLock.isHeld())) {
                            interactionWakeLock.release();
                        }

                        //lock
                        interactionWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "APP INTERACTION LOCK");
                        interactionWakeLock.acquire(lockDelayMS);
                    }
                    // Returning false leaves the touch event unconsumed, so the GL view still
                    // receives it.
                    return false;
                }
            });
        }
    }


    public static void shareDialog(String title, String text, String storeUrl) {
        Log.d("cocos2d-x", "open android share dialog");


        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The URL is joined directly to the text, so any separator has to be part of text.
        sendIntent.putExtra(Intent.EXTRA_TEXT, text + storeUrl);

        ralnevo.getActivity().startActivity(Intent.createChooser(sendIntent, title));

    }

    public static boolean isPC() {
        return false;
    }

    public static void unlockOrientation() {
        if (lastOrientation == Orientation.LANDSCAPE) {
            ralnevo.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (lastOrientation == Orientation.PORTRAIT) {
            ralnevo.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // This final call always overrides the branches above, leaving the orientation that was
        // saved by the last lockOrientation call. Before any lock it is 0.
        ralnevo.getActivity().setRequestedOrientation(defaultOrientation);
    }
}
