package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.galdetia.lib.ralnevo_FirebaseMessaging;
import org.galdetia.lib.ralnevo_GameServices;
import org.galdetia.lib.ralnevo_InAppBilling;
import org.ralnevo.lib.admob.ralnevo_Admob;
import org.ralnevo.lib.admob_supersonic.ralnevo_Admob_Supersonic;
import org.ralnevo.lib.admob_vungle.ralnevo_Admob_Vungle;
import org.ralnevo.lib.appsflyer.ralnevo_AppsFlyer;
import org.ralnevo.lib.core.ralnevo;
import org.ralnevo.lib.network_connection.ralnevo_NetworkConnection;
import org.ralnevo.lib.ralnevo_FirebaseAnalytics;
import org.ralnevo.lib.ralnevo_FirebaseDynamicLink;
import org.ralnevo.lib.ralnevo_FirebaseRemoteConfig;
import org.ralnevo.lib.supersonic.ralnevo_Supersonic;
import org.ralnevo.lib.zendesk.ralnevo_Zendesk;

/**
 * The launcher: registers the plugins with the core and forwards the lifecycle to them.
 */
public class AppActivity extends Cocos2dxActivity {
    private static String extraParams = "";

    /** The "extraParams" extra of the intent that started the app, "" without one. */
    public static String getExtraParams() {
        return extraParams;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keepExtraParams(getIntent());

        // Plugins are registered once per process: a recreated activity re-inits the same ones.
        if (ralnevo.plugins.isEmpty()) {
            ralnevo_Admob admob = new ralnevo_Admob();
            admob.adapters.add(new ralnevo_Admob_Supersonic());
            admob.adapters.add(new ralnevo_Admob_Vungle());
            ralnevo.addInvokation(admob);
            ralnevo.addInvokation(new ralnevo_Supersonic());
            ralnevo.addInvokation(new ralnevo_AppsFlyer());
            ralnevo.addInvokation(new ralnevo_FirebaseAnalytics());
            ralnevo.addInvokation(new ralnevo_FirebaseDynamicLink());
            ralnevo.addInvokation(new ralnevo_FirebaseRemoteConfig());
            ralnevo.addInvokation(new ralnevo_FirebaseMessaging());
            ralnevo.addInvokation(new ralnevo_GameServices());
            ralnevo.addInvokation(new ralnevo_InAppBilling());
            ralnevo.addInvokation(new ralnevo_NetworkConnection());
            ralnevo.addInvokation(new ralnevo_Zendesk());
        }
        ralnevo.init(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        keepExtraParams(intent);
    }

    private static void keepExtraParams(Intent intent) {
        String params = intent == null ? null : intent.getStringExtra("extraParams");
        extraParams = params == null ? "" : params;
    }

    /** Calls the JS function callbackName with value on the engine's thread. */
    public void invokeJS(final String callbackName, final String value) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(callbackName + "(" + value + ")");
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        ralnevo.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ralnevo.onResume();
    }

    @Override
    protected void onPause() {
        ralnevo.beforeOnPause();
        super.onPause();
        ralnevo.onPause();
    }

    @Override
    protected void onStop() {
        ralnevo.beforeOnStop();
        super.onStop();
        ralnevo.onStop();
    }

    @Override
    protected void onDestroy() {
        ralnevo.beforeOnDestroy();
        super.onDestroy();
        ralnevo.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ralnevo.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (!ralnevo.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
