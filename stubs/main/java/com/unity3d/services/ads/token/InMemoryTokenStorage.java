// Stand-in for Unity Ads' InMemoryTokenStorage (unity3d services): keeps the last native token.
package com.unity3d.services.ads.token;

public class InMemoryTokenStorage {
    public static String nativeToken;

    public static void a(String token) {
        nativeToken = token;
    }
}
