// Stand-in for the Zendesk core SDK (outside code): keeps the account it is set up with and the
// user identity.
package zendesk.core;

import android.content.Context;

public enum Zendesk {
    INSTANCE;

    public String url;
    public String appId;
    public String clientId;
    public AnonymousIdentity identity;

    public void init(Context context, String url, String appId, String clientId) {
        this.url = url;
        this.appId = appId;
        this.clientId = clientId;
    }

    public void setIdentity(AnonymousIdentity identity) {
        this.identity = identity;
    }
}
