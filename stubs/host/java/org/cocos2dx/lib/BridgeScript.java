// The start: the game's JS stand-in. It runs AppActivity under Robolectric and plays a script
// of bridge calls, one a line, from the engine's GL thread, printing each return value and each
// event that reaches JS. Run: mvn -q test -Dtest=BridgeScript -Dscript=<file>
//   <package.Class>.<method> <JSON array of arguments>   a static call; an object or array
//                                                        passed for a String is its JSON text
//   advance <ms>                                         moves the clock on
//   pause | resume | stop | start | restart | destroy | back
//   recreate                                             a new activity; prints the plugins
//   result <requestCode> <resultCode> [<JSON extras>]    an activity result
//   # ...                                                a comment
package org.cocos2dx.lib;

import android.content.Intent;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ralnevo.lib.core.ralnevo;
import org.ralnevo.lib.core.ralnevo_plugin;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BridgeScript {
    @Test
    public void run() throws Exception {
        ActivityController<AppActivity> app = Host.start(null);
        printPlugins();
        String script = System.getProperty("script");
        if (script != null && !script.isEmpty()) {
            for (String line : Files.readAllLines(Path.of(script))) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    step(app, line);
                }
            }
        }
        System.out.println("end");
    }

    private static void printPlugins() {
        StringBuilder names = new StringBuilder("plugins:");
        for (ralnevo_plugin plugin : ralnevo.plugins) {
            names.append(' ').append(plugin.getName());
        }
        System.out.println(names);
    }

    private static void step(ActivityController<AppActivity> app, String line) throws Exception {
        String[] words = line.split("\\s+", 2);
        if (!words[0].contains(".")) {
            System.out.println(line);
        }
        switch (words[0]) {
            case "advance": Host.advance(Long.parseLong(words[1])); break;
            case "pause": app.pause(); break;
            case "resume": app.resume(); break;
            case "stop": app.stop(); break;
            case "start": app.start(); break;
            case "restart": app.restart(); break;
            case "destroy": app.destroy(); break;
            case "back": app.get().onBackPressed(); break;
            case "recreate": app.recreate(); printPlugins(); break;
            case "result": result(app.get(), words[1].split("\\s+", 3)); break;
            default: call(words[0], words.length > 1 ? new JSONArray(words[1]) : new JSONArray());
        }
        Host.idle();
    }

    private static void result(AppActivity activity, String[] args) throws Exception {
        Intent data = new Intent();
        if (args.length > 2) {
            JSONObject extras = new JSONObject(args[2]);
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                data.putExtra(key, String.valueOf(extras.get(key)));
            }
        }
        Method onResult = AppActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        onResult.setAccessible(true);
        onResult.invoke(activity, Integer.parseInt(args[0]), Integer.parseInt(args[1]), data);
    }

    private static void call(String target, JSONArray args) throws Exception {
        int dot = target.lastIndexOf('.');
        Class<?> type = Class.forName(target.substring(0, dot).replace('/', '.'));
        String name = target.substring(dot + 1);
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length()) {
                method.setAccessible(true);
                Object[] values = new Object[args.length()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = convert(args.get(i), method.getParameterTypes()[i]);
                }
                try {
                    Object value = Host.call(() -> method.invoke(null, values));
                    System.out.println("call " + target + " -> " + (method.getReturnType() == void.class ? "(void)" : value));
                } catch (Exception e) {
                    Throwable cause = e;
                    while (cause.getCause() != null) {
                        cause = cause.getCause();
                    }
                    System.out.println("call " + target + " threw " + cause);
                }
                return;
            }
        }
        throw new NoSuchMethodException(target + " with " + args.length() + " arguments");
    }

    private static Object convert(Object value, Class<?> type) {
        if (type == String.class) return value == JSONObject.NULL ? null : value.toString();
        if (type == int.class) return ((Number) value).intValue();
        if (type == long.class) return ((Number) value).longValue();
        if (type == float.class) return ((Number) value).floatValue();
        if (type == double.class) return ((Number) value).doubleValue();
        if (type == boolean.class) return value;
        return value;
    }
}
