// Stand-in for the engine's native side of ralnevo.nativeRaiseRalneVoEvent (C++ in the game):
// it hands each event to the JS stand-in as one line "event <category> <name> <json>".
package org.cocos2dx.lib;

import org.ralnevo.lib.core.ralnevo;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ralnevo.class)
public class ShadowRalnevo {
    @Implementation
    protected static void nativeRaiseRalneVoEvent(String category, String eventName, String params) {
        Cocos2dxJavascriptJavaBridge.deliver("event " + category + " " + eventName + " " + params);
    }
}
