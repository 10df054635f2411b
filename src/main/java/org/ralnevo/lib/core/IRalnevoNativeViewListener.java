/*
 * Callbacks for one bound view; ralnevoNativeViewUtilities posts the setters to the UI thread but
 * calls the content-size getters directly.
 */
package org.ralnevo.lib.core;

public interface IRalnevoNativeViewListener
{
    void setVisibility(boolean visibility);

    void setRect(float x, float y, float width, float height);

    void setOpacity(float opacity);

    float getContentHeight();

    float getContentWidth();

    void release();
}
