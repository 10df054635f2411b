/*
 * Id-based access to the views bound through ralnevo, read from ralnevo.nativeViewMap. Each method
 * first checks the id; for an unknown id it logs an error and returns zero or does nothing. The
 * setters look up the entry on the calling thread and post the listener call to the UI thread
 * through the stored activity, so they return before that call runs. The getters call the view or
 * listener directly on the calling thread.
 */
package org.ralnevo.lib.core;

import android.util.Log;
import android.view.View;

class ralnevoNativeViewUtilities
{
    public ralnevoNativeViewUtilities()
    {
    }

    /**
     * Returns {width, height} from the View's laid-out size, or {0, 0} for an unknown id.
     */
    public static float[] getNativeViewSizeInPixels(int id)
    {
        if (!ralnevo.nativeViewMap.containsKey(id))
        {
            Log.e("cocos2d-x", String.format("[ralnevo_Admob] id %d is not contained in the Views map", id));
            return new float []{0, 0};
        }

        View view = ralnevo.nativeViewMap.get(id).view;
        return new float []{view.getWidth(), view.getHeight()};
    }

    public static void setNativeViewRect(final int id, final float x, final float y, final float w, final float h)
    {
        if (!ralnevo.nativeViewMap.containsKey(id))
        {
            Log.e("cocos2d-x", String.format("[ralnevo_Admob] id %d is not contained in the Views map", id));
            return;
        }

        Log.d("ralnevo", "setNativeViewRect: id:" + id + " x: " + x + " y: " + y + " w: " + w + " h: " + h);

        final ralnevoNativeView nativeView = ralnevo.nativeViewMap.get(id);

        // The entry is captured before posting, so the posted call reaches this listener even if
        // the map entry is replaced meanwhile. The posting needs ralnevo.init to have set the
        // activity.
        ralnevo.getActivity().runOnUiThread(new Runnable()
        {
            public void run()
            {

                nativeView.listener.setRect(x, y, w, h);
            }
        });
    }

    public static void setNativeViewVisibility(final int id, final boolean visibility)
    {
        if (!ralnevo.nativeViewMap.containsKey(id))
        {
            Log.e("cocos2d-x", String.format("[ralnevo_Admob] id %d is not contained in the Views map", id));
            return;
        }

        Log.d("ralnevo", "setNativeViewVisibility called");

        final ralnevoNativeView nativeView = ralnevo.nativeViewMap.get(id);

        ralnevo.getActivity().runOnUiThread(new Runnable()
        {
            public void run()
            {
                nativeView.listener.setVisibility(visibility);
            }
        });
    }

    /**
     * Follows the same check, capture and post steps as setNativeViewRect, without the debug log.
     */
    public static void setNativeViewOpacity(int id, final float opacity)
    {
        if (!ralnevo.nativeViewMap.containsKey(id))
        {
            Log.e("cocos2d-x", String.format("[ralnevo_Admob] id %d is not contained in the Views map", id));
            return;
        }

        final ralnevoNativeView nativeView = ralnevo.nativeViewMap.get(id);

        ralnevo.getActivity().runOnUiThread(new Runnable()
        {
            public void run()
            {

                nativeView.listener.setOpacity(opacity);
            }
        });
    }

    /**
     * Asks the listener synchronously, unlike the setters. A returned 0 means an unknown id and
     * cannot be told apart from a real zero width.
     */
    public static float getNativeViewContentWidth(int id)
    {
        if (!ralnevo.nativeViewMap.containsKey(id))
        {
            Log.e("cocos2d-x", String.format("[ralnevo_Admob] id %d is not contained in the Views map", id));
            return 0;
        }

        return ralnevo.nativeViewMap.get(id).listener.getContentWidth();
    }

    public static float getNativeViewContentHeight(int id)
    {
        if (!ralnevo.nativeViewMap.containsKey(id))
        {
            Log.e("cocos2d-x", String.format("[ralnevo_Admob] id %d is not contained in the Views map", id));
            return 0;
        }

        return ralnevo.nativeViewMap.get(id).listener.getContentHeight();
    }
}
