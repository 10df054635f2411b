/*
 * A class that holds only a log tag constant and has no behaviour.
 */
package org.galdetia.lib.fcm;

public class MyFirebaseInstanceIDService {
    private static final String TAG = "MyFirebaseIIDService";
}
