package serialization;

import android.util.JsonReader;

import java.io.IOException;
import java.util.List;

import encoding.RecordAdapter;
import report.Report;
import transport.store.KeyedHandler;

/**
 * Reads reports back from the JSON that PayloadEncoder writes.
 */
public final class RecordCodec {
    public static final RecordAdapter ADAPTER = new RecordAdapter();

    /** Reads one value from the reader. */
    public interface Parser {
        Object parse(JsonReader reader) throws IOException;
    }

    private RecordCodec() {
    }

    /** Reads a report object; its records are read by KeyedHandler.ENTRY_READER, unknown keys skipped. */
    public static Report readRecord(JsonReader reader) throws IOException {
        String identifier = null;
        List records = null;
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            if (key.equals("identifier")) {
                identifier = reader.nextString();
            } else if (key.equals("records")) {
                records = ADAPTER.readList(reader, KeyedHandler.ENTRY_READER);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return new Report(identifier, records);
    }
}
