/*
 * Static hub between native code and the registered plugins. Plugins are added with addInvokation,
 * then init stores the activity and initialises each one. Lifecycle, back, activity-result and
 * connectivity events are fanned out to every plugin, and callCommand routes a JSON request to the
 * plugin whose name matches. Each beforeOnX hook raises the shared UIWithResultDeadlock ignore
 * flag and aborts any pending UI wait, and the matching onX lowers the flag again, so the before
 * call belongs ahead of its onX. The class also keeps the id-keyed map of bound views that
 * ralnevoNativeViewUtilities reads.
 */
package org.ralnevo.lib.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ralnevo
{
    /**
     * Set by init; getRootView and getStoreMetadata dereference it, so init has to run before
     * them.
     */
    public static Activity activity = null;
    public static LinkedList<ralnevo_plugin> plugins = new LinkedList<>();

    /**
     * Ids start at 0 and the view map starts empty, once per class load.
     */
    static
    {
        nextNativeViewId = 0;
        nativeViewMap = new HashMap<>();
    }

    /**
     * While ignore is true, runOnUiThreadAndWait returns its last result at once instead of
     * posting, and abort frees a waiter whose task has not started. beforeOnPause and beforeOnStop
     * take the same two steps.
     */
    public static void beforeOnDestroy()
    {
        synchronized (UIWithResultDeadlock.ignore)
        {
            UIWithResultDeadlock.ignore[0] = true;
        }

        UIWithResultDeadlock.abort();
    }

    public static void beforeOnPause()
    {
        synchronized (UIWithResultDeadlock.ignore)
        {
            UIWithResultDeadlock.ignore[0] = true;
        }

        UIWithResultDeadlock.abort();
    }

    public static void beforeOnStop()
    {
        synchronized (UIWithResultDeadlock.ignore)
        {
            UIWithResultDeadlock.ignore[0] = true;
        }

        UIWithResultDeadlock.abort();
    }

    /**
     * push inserts at the head, so the newest plugin is iterated first. With two plugins of one
     * name, callCommand reaches the one added last. No duplicate check is made.
     */
    public static void addInvokation(ralnevo_plugin plugin)
    {
        plugins.push(plugin);
    }

    /**
     * If some entry already holds this placement, its id is returned and existingId is not used.
     * Otherwise an existingId of -1 takes the next counter value, so the first two new binds get 0
     * and 1. Any other existingId is used as given without advancing the counter, and put replaces
     * any entry already stored under it.
     */
    public static int bindNativeView(View view, String placementId, IRalnevoNativeViewListener listener, int existingId)
    {
        Log.d("ralnevo", "binding native view");
        //if placement is already binded then
        //return existing id

        Iterator<Map.Entry<Integer, ralnevoNativeView>> iterator = nativeViewMap.entrySet().iterator();
        while (iterator.hasNext())
        {
            ralnevoNativeView currentView = iterator.next().getValue();
            if (currentView.placementId.equals(placementId))
            {
                Log.d("ralnevo", "placement already binded, returning its id");
                return currentView.id;
            }
        }

        // Reached only when no stored placement id equals the requested one.
        int id;
        if (existingId == -1)
        {
            id = nextNativeViewId;
            nextNativeViewId++;
        }
        else
        {
            id = existingId;
        }

        nativeViewMap.put(id, new ralnevoNativeView(id, view, placementId, listener));

        return id;
    }

    /**
     * params must parse as a JSON object, otherwise the parsing-error JSON is returned; a
     * JSONException thrown by the plugin also ends up there. The first matching plugin fills out,
     * and out's text is returned, which is {} if the plugin wrote nothing. When no name matches,
     * the not-found error is returned.
     */
    public static String callCommand(String provider, String command, String params)
    {
        try
        {
            JSONObject requestJSON = new JSONObject(params);
            JSONObject out = new JSONObject();
            for (ralnevo_plugin plugin : plugins)
            {
                if (plugin.getName().equals(provider))
                {
                    plugin.callCommand(command, requestJSON, out);
                    return out.toString();
                }
            }

            return "{\"error\":\"SDK not found\"}";
        }
        catch (JSONException e)
        {
            return "{\"error\":\"Parsing Error\"}";
        }
    }

    public static Activity getActivity()
    {
        return activity;
    }

    public static ViewGroup getRootView()
    {
        return (ViewGroup) getActivity().getWindow().getDecorView().getRootView();
    }

    /**
     * Returns a fixed marker when the device reports the system feature named below, and otherwise
     * the app's "store" meta-data string. Any exception, including absent meta-data, is logged and
     * leaves the result empty. A null lookup also becomes an empty string, so callers never get
     * null.
     */
    public static String getStoreMetadata()
    {
        PackageManager packageManager = activity.getPackageManager();
        String store = "";
        try
        {
            String packageName = activity.getPackageName();
            Bundle metaData;
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            metaData = applicationInfo.metaData;

            String HPE_FEATURE_KEY = "com.google.android.play.feature.HPE_EXPERIENCE";
            if (packageManager.hasSystemFeature(HPE_FEATURE_KEY))
            {
                store = "HPE_EXPERIENCE";
            }
            else
            {
                store = metaData.getString("store");
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e("cocos2d-x", "[ralnevo] Failed to load meta-data, NameNotFound: " + e.getMessage());
        }
        catch (NullPointerException e)
        {
            Log.e("cocos2d-x", "[ralnevo] Failed to load meta-data, NullPointer: " + e.getMessage());
        }
        catch (Exception e)
        {
            Log.e("cocos2d-x", "[ralnevo] Failed to load meta-data, Exception: " + e.getMessage());
        }
        if (store == null)
        {
            store = "";
        }
        return store;
    }

    /**
     * The activity is stored before the plugins are initialised, so a plugin's init can already
     * use getActivity. Plugins added after this call are not initialised here.
     */
    public static void init(Activity activity)
    {
        ralnevo.activity = activity;
        for (ralnevo_plugin plugin : plugins)
        {
            plugin.init(activity);
        }
    }

    /**
     * Every plugin sees the result whatever the others return, and the method always returns
     * false. onBackPressed behaves the same way.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        for (ralnevo_plugin plugin : plugins)
        {
            plugin.onActivityResult(requestCode, resultCode, data);
        }

        return false;
    }

    public static boolean onBackPressed()
    {
        for (ralnevo_plugin plugin : plugins)
        {
            plugin.onBackPressed();
        }

        return false;
    }

    /**
     * Clears the ignore flag raised by beforeOnDestroy before forwarding, so UI waits post and
     * block again. The onPause, onStop, onResume and onStart hooks do the same, although no hook
     * shown raises the flag before resume or start.
     */
    public static void onDestroy()
    {
        synchronized (UIWithResultDeadlock.ignore)
        {
            UIWithResultDeadlock.ignore[0] = false;
        }

        for (ralnevo_plugin plugin : plugins)
        {
            plugin.onDestroy();
        }
    }

    public static boolean hack_IronSourceFirstRun = false;

    public static void onPause()
    {
        synchronized (UIWithResultDeadlock.ignore)
        {
            UIWithResultDeadlock.ignore[0] = false;
        }

        hack_IronSourceFirstRun = true;

        for (ralnevo_plugin plugin : plugins)
        {
            plugin.onPause();
        }
    }

    public static void onResume()
    {
        synchronized (UIWithResultDeadlock.ignore)
        {
            UIWithResultDeadlock.ignore[0] = false;
        }

        hack_IronSourceFirstRun = true;

        for (ralnevo_plugin plugin : plugins)
        {
            plugin.onResume();
        }
    }

    public static void onStart()
    {
        synchronized (UIWithResultDeadlock.ignore)
        {
            UIWithResultDeadlock.ignore[0] = false;
        }

        for (ralnevo_plugin plugin : plugins)
        {
            plugin.onStart();
        }
    }

    public static void onStop()
    {
        synchronized (UIWithResultDeadlock.ignore)
        {
            UIWithResultDeadlock.ignore[0] = false;
        }

        for (ralnevo_plugin plugin : plugins)
        {
            plugin.onStop();
        }
    }

    /**
     * Forwards to native code only when both names are non-null and reports whether it did. params
     * is converted with toString, so it must be non-null.
     */
    public static boolean raiseRalneVoEvent(String category, String eventName, JSONObject params)
    {
        if (category != null && eventName != null)
        {
            nativeRaiseRalneVoEvent(category, eventName, params.toString());
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Calls the view's release callback but keeps its map entry, so a later bind of the same
     * placement still returns this id. Returns false for an unknown id or when release throws.
     */
    public static boolean releaseNativeView(int id)
    {
        Log.d("ralnevo", "releaseNativeView id: " + id);
        try
        {
            if (nativeViewMap.containsKey(id))
            {
                nativeViewMap.get(id).listener.release();
                return true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Read and written directly by ralnevoNativeViewUtilities, which looks views up by id.
     */
    public static int nextNativeViewId;
    public static HashMap<Integer, ralnevoNativeView> nativeViewMap;

    private static native void nativeRaiseRalneVoEvent(String category, String eventName, String params);

    /**
     * Skips null plugin entries, which the other fan-out loops do not check for.
     */
    public static void reportConnectionStatusChanged(boolean isConnected)
    {
        for (ralnevo_plugin plugin : plugins)
        {
            if (plugin != null)
            {
                plugin.onConncectionStatusChanged(isConnected);
            }
        }
    }
}
