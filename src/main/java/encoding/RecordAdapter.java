package encoding;

import android.util.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import serialization.RecordCodec;

/**
 * Reads a JSON array, each element with the given parser.
 */
public final class RecordAdapter {
    public List readList(JsonReader reader, RecordCodec.Parser parser) throws IOException {
        List list = new ArrayList();
        reader.beginArray();
        while (reader.hasNext()) {
            list.add(parser.parse(reader));
        }
        reader.endArray();
        return list;
    }
}
