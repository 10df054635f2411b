// Stand-in for Firebase Dynamic Links: builds links, and is its own short-link server: it gives
// a long link on an https domain prefix a random 17-character path on that domain, remembers it,
// and fails for any other prefix. A link the app is opened with gives its deep link (the "link"
// key of a long link, or of the long link a known short link stands for).
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class FirebaseDynamicLinks {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private final SecureRandom random = new SecureRandom();
    private final Map<Uri, Uri> shortLinks = new HashMap<>();

    public static FirebaseDynamicLinks getInstance() {
        return FirebaseApp.getInstance().get(FirebaseDynamicLinks.class, FirebaseDynamicLinks::new);
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder(this);
    }

    Task<ShortDynamicLink> shorten(String domainUriPrefix, Uri longLink) {
        return FirebaseApp.onMainThread(() -> {
            Uri domain = Uri.parse(domainUriPrefix);
            if (!"https".equals(domain.getScheme()) || domain.getHost() == null || domain.getHost().isEmpty()) {
                throw new IllegalArgumentException("Invalid domain URI prefix: " + domainUriPrefix);
            }
            StringBuilder path = new StringBuilder(domainUriPrefix).append('/');
            for (int i = 0; i < 17; i++) {
                path.append(CHARS.charAt(random.nextInt(CHARS.length())));
            }
            Uri shortLink = Uri.parse(path.toString());
            synchronized (shortLinks) {
                shortLinks.put(shortLink, longLink);
            }
            return () -> shortLink;
        });
    }

    /** Completes with null when the intent holds no dynamic link. */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        return FirebaseApp.onMainThread(() -> {
            Uri data = intent == null ? null : intent.getData();
            synchronized (shortLinks) {
                if (data != null && shortLinks.containsKey(data)) {
                    data = shortLinks.get(data);
                }
            }
            String link = data == null || data.isOpaque() ? null : data.getQueryParameter("link");
            return link == null ? null : new PendingDynamicLinkData(Uri.parse(link));
        });
    }
}
