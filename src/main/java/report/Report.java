package report;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * A report the store sends: its identifier and the binaries it lists. Its bytes are UTF-8 JSON.
 */
public final class Report {
    public static final Charset UTF_8 = StandardCharsets.UTF_8;
    public final String identifier;
    public final List<StorageRecord> records;

    public Report(String identifier, List<StorageRecord> records) {
        this.identifier = identifier;
        this.records = records;
    }
}
