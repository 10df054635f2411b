// Stand-in for Firebase Dynamic Links' DynamicLink and its builders: the long link is the domain
// prefix followed by the parameters as query keys (link, apn, afl, amv, ibi, isi, ifl, imv,
// utm_campaign, ct, st, sd, si, efr); the short link is asked from the stand-in server.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DynamicLink {
    private final Uri uri;

    DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    /** The query keys one group of parameters adds to the link. */
    static class Parameters {
        final Map<String, String> keys = new LinkedHashMap<>();

        Parameters put(String key, Object value) {
            keys.put(key, String.valueOf(value));
            return this;
        }
    }

    public static final class Builder {
        private final FirebaseDynamicLinks server;
        private final Map<String, String> keys = new LinkedHashMap<>();
        private String domainUriPrefix;

        Builder(FirebaseDynamicLinks server) {
            this.server = server;
        }

        public Builder setLink(Uri link) {
            keys.put("link", link.toString());
            return this;
        }

        public Builder setDomainUriPrefix(String prefix) {
            domainUriPrefix = prefix;
            return this;
        }

        private Builder add(Parameters parameters) {
            keys.putAll(parameters.keys);
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters p) { return add(p); }
        public Builder setIosParameters(IosParameters p) { return add(p); }
        public Builder setGoogleAnalyticsParameters(GoogleAnalyticsParameters p) { return add(p); }
        public Builder setItunesConnectAnalyticsParameters(ItunesConnectAnalyticsParameters p) { return add(p); }
        public Builder setSocialMetaTagParameters(SocialMetaTagParameters p) { return add(p); }
        public Builder setNavigationInfoParameters(NavigationInfoParameters p) { return add(p); }

        public DynamicLink buildDynamicLink() {
            Uri.Builder uri = Uri.parse(domainUriPrefix + "/").buildUpon();
            for (Map.Entry<String, String> key : keys.entrySet()) {
                uri.appendQueryParameter(key.getKey(), key.getValue());
            }
            return new DynamicLink(uri.build());
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            return server.shorten(domainUriPrefix, buildDynamicLink().getUri());
        }
    }

    public static final class AndroidParameters extends Parameters {
        public static final class Builder {
            private final AndroidParameters p = new AndroidParameters();
            public Builder(String packageName) { p.put("apn", packageName); }
            public Builder setFallbackUrl(Uri url) { p.put("afl", url); return this; }
            public Builder setMinimumVersion(int version) { p.put("amv", version); return this; }
            public AndroidParameters build() { return p; }
        }
    }

    public static final class IosParameters extends Parameters {
        public static final class Builder {
            private final IosParameters p = new IosParameters();
            public Builder(String bundleId) { p.put("ibi", bundleId); }
            public Builder setAppStoreId(String id) { p.put("isi", id); return this; }
            public Builder setFallbackUrl(Uri url) { p.put("ifl", url); return this; }
            public Builder setMinimumVersion(String version) { p.put("imv", version); return this; }
            public IosParameters build() { return p; }
        }
    }

    public static final class GoogleAnalyticsParameters extends Parameters {
        public static final class Builder {
            private final GoogleAnalyticsParameters p = new GoogleAnalyticsParameters();
            public Builder setCampaign(String campaign) { p.put("utm_campaign", campaign); return this; }
            public GoogleAnalyticsParameters build() { return p; }
        }
    }

    public static final class ItunesConnectAnalyticsParameters extends Parameters {
        public static final class Builder {
            private final ItunesConnectAnalyticsParameters p = new ItunesConnectAnalyticsParameters();
            public Builder setCampaignToken(String token) { p.put("ct", token); return this; }
            public ItunesConnectAnalyticsParameters build() { return p; }
        }
    }

    public static final class SocialMetaTagParameters extends Parameters {
        public static final class Builder {
            private final SocialMetaTagParameters p = new SocialMetaTagParameters();
            public Builder setTitle(String title) { p.put("st", title); return this; }
            public Builder setDescription(String description) { p.put("sd", description); return this; }
            public Builder setImageUrl(Uri url) { p.put("si", url); return this; }
            public SocialMetaTagParameters build() { return p; }
        }
    }

    public static final class NavigationInfoParameters extends Parameters {
        public static final class Builder {
            private final NavigationInfoParameters p = new NavigationInfoParameters();
            public Builder setForcedRedirectEnabled(boolean enabled) { p.put("efr", enabled ? 1 : 0); return this; }
            public NavigationInfoParameters build() { return p; }
        }
    }
}
