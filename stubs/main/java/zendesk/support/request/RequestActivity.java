// Stand-in for Zendesk's request (contact us) screen (outside code): an empty activity that the
// builder starts with the ticket form and custom fields it was given.
package zendesk.support.request;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import zendesk.configurations.Configuration;
import zendesk.support.CustomField;

public class RequestActivity extends Activity {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final Bundle extras = new Bundle();

        public Builder withTicketForm(long ticketFormId, List<CustomField> fields) {
            extras.putLong("ticket_form_id", ticketFormId);
            extras.putSerializable("custom_fields", new ArrayList<>(fields));
            return this;
        }

        public Configuration config() {
            return new Configuration(RequestActivity.class, extras);
        }

        public void show(Context context) {
            config().show(context);
        }
    }
}
