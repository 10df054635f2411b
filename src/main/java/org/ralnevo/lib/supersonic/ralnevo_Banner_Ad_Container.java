package org.ralnevo.lib.supersonic;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import org.ralnevo.lib.core.IRalnevoNativeViewListener;
import org.ralnevo.lib.core.Size;
import org.ralnevo.lib.core.ralnevo;

/**
 * Hosts an IronSource SMART banner in a frame layout added over the activity content and exposes
 * it as a bound native view.
 */
class ralnevo_Banner_Ad_Container implements IRalnevoNativeViewListener {
    public int nativeViewId = -1;
    public IronSourceBannerLayout bannerLayout;
    public Size size;

    public ralnevo_Banner_Ad_Container(ralnevo_Supersonic ralnevo_supersonic, Size size){
        this.size = size;
        // Must be created on the UI thread; the caller posts this constructor via runOnUiThread.
        bannerLayout = IronSource.createBanner(ralnevo.getActivity(), ISBannerSize.SMART);

// create frame layout
        FrameLayout frameLayout = new FrameLayout(ralnevo.getActivity());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        frameLayout.addView(bannerLayout, layoutParams);

// Add the frame layout to activity; it fills the content, so setRect's margins count from its
// top-left corner
        ralnevo.getActivity().addContentView(frameLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        bannerLayout.setBannerListener(new ralnevo_Supersonic_Banner_Listener("banner"));
        // The returned id is what "getBannerAd" hands back to callers; it stays -1 until this
        // binding runs.
        nativeViewId = ralnevo.bindNativeView(null,"banner",this,-1);
        // Loading starts only after the listener is attached so the load result events are not
        // missed.
        IronSource.loadBanner(bannerLayout);
    }

    @Override
    public void setRect(float x, float y, float width, float height) {
        // Positions the banner by margins from the top-left corner; width and height are ignored
        // and the banner keeps its content size.
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Coordinates are truncated to whole pixels, e.g. 12.9 becomes 12.
        fl.leftMargin = (int) x;
        fl.topMargin = (int) y;
        fl.gravity= Gravity.LEFT | Gravity.TOP;
        bannerLayout.setLayoutParams(fl);
    }

    @Override
    public void setVisibility(boolean visible) {
        if(bannerLayout !=null){
            if(visible){
                bannerLayout.setEnabled(true);
                bannerLayout.setVisibility(View.VISIBLE);
            }else{
                bannerLayout.setEnabled(false);
                // GONE also removes the banner from layout, not only from view.
                bannerLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setOpacity(float opacity) {

    }

    @Override
    public float getContentWidth() {
        // Size is built as (height, width) in ralnevo_Supersonic, so width is read from the
        // height field and height from the width field.
        return size.height;
    }

    @Override
    public float getContentHeight() {
        return size.width;
    }

    @Override
    public void release() {
        // Destroys the banner and takes its frame off the activity content, where it was added.
        IronSource.destroyBanner(bannerLayout);
        ViewGroup content = ralnevo.getActivity().findViewById(android.R.id.content);
        content.removeView((View) bannerLayout.getParent());
    }
}
