// Stand-in for Unity Ads' IInvocationCallbackInvoker (unity3d services webview bridge).
package com.unity3d.services.core.webview.bridge;

public interface IInvocationCallbackInvoker {
    void invokeCallback(Invocation invocation);
}
