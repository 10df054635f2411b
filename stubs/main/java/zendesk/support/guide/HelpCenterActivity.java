// Stand-in for Zendesk's help-center screen (outside code): an empty activity that the builder
// starts with the contact button setting, the article categories and the handed-on configurations.
package zendesk.support.guide;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import zendesk.configurations.Configuration;

public class HelpCenterActivity extends Activity {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final Bundle extras = new Bundle();

        public Builder withContactUsButtonVisible(boolean visible) {
            extras.putBoolean("contact_us_button_visible", visible);
            return this;
        }

        public Builder withArticlesForCategoryIds(long... categoryIds) {
            extras.putLongArray("category_ids", categoryIds);
            return this;
        }

        public void show(Context context, Configuration... configs) {
            new Configuration(HelpCenterActivity.class, extras).show(context, configs);
        }
    }
}
