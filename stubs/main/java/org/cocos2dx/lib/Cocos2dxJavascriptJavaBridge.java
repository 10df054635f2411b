// Stand-in for the engine's JS-Java bridge and the game's JS: evalString and the events the
// native side hands to JS are printed as one line each and kept, so the start and the tests
// can read what reached JS.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> received = new ArrayList<>();

    public static int evalString(String value) {
        deliver("js " + value);
        return 0;
    }

    /** What the JS side received, one line each: "js <code>" or "event <category> <name> <json>". */
    public static void deliver(String line) {
        synchronized (received) {
            received.add(line);
        }
        System.out.println(line);
    }
}
