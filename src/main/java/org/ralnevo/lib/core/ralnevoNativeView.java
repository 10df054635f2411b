/*
 * Record that ties a bound View to its id, placement id and listener; ralnevo.nativeViewMap stores
 * these records by id.
 */
package org.ralnevo.lib.core;

import android.view.View;

class ralnevoNativeView
{
    public View view;
    public int id;
    public String placementId;
    public IRalnevoNativeViewListener listener;

    public ralnevoNativeView(int id, View view, String placementId, IRalnevoNativeViewListener listener)
    {
        this.view = view;
        this.id = id;
        this.placementId = placementId;
        this.listener = listener;
    }

    /**
     * Leaves every field at its default, null or 0.
     */
    public ralnevoNativeView()
    {

    }
}
