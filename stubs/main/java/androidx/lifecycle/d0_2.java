// Stand-in for a minified androidx.lifecycle type of the app's build (in no served package): the
// lifecycle owner CustomTabsClient.newSession takes; no member of it is called.
package androidx.lifecycle;

public interface d0_2 extends LifecycleOwner {
}
