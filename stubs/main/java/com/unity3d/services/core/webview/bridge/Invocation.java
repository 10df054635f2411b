// Stand-in for Unity Ads' Invocation (unity3d services webview bridge): a call from the web view,
// counting the callbacks sent for it.
package com.unity3d.services.core.webview.bridge;

public class Invocation {
    public int callbacksSent;
}
