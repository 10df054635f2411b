// Stand-in for Unity Ads' SharedInstances (unity3d services webview bridge): sends an
// invocation's callback back to the web view, counted on the invocation.
package com.unity3d.services.core.webview.bridge;

public class SharedInstances {
    public static void a(Invocation invocation) {
        invocation.callbacksSent++;
    }
}
