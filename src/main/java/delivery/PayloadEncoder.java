package delivery;

import android.util.Base64;
import android.util.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;

import report.StorageRecord;
import report.Report;

/**
 * Writes a report as JSON, in the form the record parser reads back: a record's uuid is Base64
 * (NO_WRAP) of its UTF-8 text; a null uuid is left out.
 */
public final class PayloadEncoder {
    public static final PayloadEncoder ENCODER = new PayloadEncoder();

    public String encode(Report report) {
        StringWriter out = new StringWriter();
        try (JsonWriter writer = new JsonWriter(out)) {
            writer.beginObject().name("identifier").value(report.identifier).name("records").beginArray();
            for (StorageRecord record : report.records) {
                writer.beginObject().name("baseAddress").value(record.baseAddress).name("size").value(record.size).name("name").value(record.name);
                if (record.uuid != null) {
                    writer.name("uuid").value(Base64.encodeToString(record.uuid.getBytes(Report.UTF_8), Base64.NO_WRAP));
                }
                writer.endObject();
            }
            writer.endArray().endObject();
        } catch (IOException e) {
            // a StringWriter does not fail
            throw new IllegalStateException(e);
        }
        return out.toString();
    }
}
