// Stand-in for Firebase's FirebaseCommonRegistrar (firebase-common): the registrar of the common
// components, and the cleaning of a value (such as the installer's package name) for use in a
// user-agent entry.
package com.google.firebase;

import com.google.firebase.components.ComponentRegistrar;

import java.util.Collections;
import java.util.List;

public class FirebaseCommonRegistrar implements ComponentRegistrar {
    @Override
    public List getComponents() {
        return Collections.singletonList(this);
    }

    /** Spaces and slashes separate user-agent entries, so they become underscores. */
    public static String a(String value) {
        return value.replace(' ', '_').replace('/', '_');
    }
}
