// Stand-in for a Zendesk ticket custom field (outside code): the field id and its value.
package zendesk.support;

import java.io.Serializable;

public class CustomField implements Serializable {
    public final long id;
    public final String value;

    public CustomField(long id, String value) {
        this.id = id;
        this.value = value;
    }

    @Override
    public String toString() {
        return id + "=" + value;
    }
}
