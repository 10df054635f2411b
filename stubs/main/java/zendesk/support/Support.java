// Stand-in for the Zendesk Support SDK (outside code): keeps the core it runs on and the help
// center's locale override.
package zendesk.support;

import java.util.Locale;

import zendesk.core.Zendesk;

public enum Support {
    INSTANCE;

    public Zendesk zendesk;
    public Locale helpCenterLocaleOverride;

    public void init(Zendesk zendesk) {
        this.zendesk = zendesk;
    }

    public void setHelpCenterLocaleOverride(Locale locale) {
        helpCenterLocaleOverride = locale;
    }
}
