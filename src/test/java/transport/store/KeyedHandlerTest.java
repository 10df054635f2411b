package transport.store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.util.JsonReader;


import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.StarRating;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.device.DeviceInfo;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.k_2;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.flac.FlacExtractor;
import com.google.android.exoplayer2.extractor.wav.WavExtractor;
import com.google.android.exoplayer2.source.chunk.MediaParserChunkExtractor;
import com.google.android.exoplayer2.util.ExoFlags;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseCommonRegistrar;
import com.unity3d.services.ads.token.InMemoryTokenStorage;
import com.unity3d.services.core.webview.bridge.Invocation;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import priority.PriorityMapper.Priority;
import report.StorageRecord;
import report.Report;
import result.TaskValue;
import routing.TransportContextData;

@RunWith(RobolectricTestRunner.class)
public class KeyedHandlerTest {
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        db = SQLiteDatabase.create(null);
        for (String statement : EventSchema.SCHEMA_SQL.split(";")) {
            db.execSQL(statement);
        }
    }

    private long context(String backend, int priority, String extras) {
        ContentValues values = new ContentValues();
        values.put("backend_name", backend);
        values.put("priority", priority);
        values.put("extras", extras);
        return db.insert("transport_contexts", null, values);
    }

    private void event(long contextId) {
        ContentValues values = new ContentValues();
        values.put("context_id", contextId);
        values.put("payload", new byte[] {1});
        db.insert("events", null, values);
    }

    private static Object parse(KeyedHandler handler, String json) throws Exception {
        return handler.parse(new JsonReader(new StringReader(json)));
    }

    @Test
    public void queryContextsGivesEachContextWithEventsOnce() {
        long cct = context("cct", 2, "aGk=");
        event(cct);
        event(cct);
        event(context("fll", 1, null));
        context("idle", 0, null);

        List<TransportContextData> contexts = new ArrayList<>((List<TransportContextData>) KeyedHandler.QUERY_CONTEXTS.apply(db));
        contexts.sort(Comparator.comparing(c -> c.backendName));
        assertEquals(2, contexts.size());
        assertEquals("cct", contexts.get(0).backendName);
        assertEquals(Priority.HIGHEST, contexts.get(0).priority);
        assertArrayEquals("hi".getBytes(), contexts.get(0).extras);
        assertEquals("fll", contexts.get(1).backendName);
        assertEquals(Priority.VERY_LOW, contexts.get(1).priority);
        assertNull(contexts.get(1).extras);

        assertEquals(3L, TransportRuntime.withCursor(db.rawQuery("SELECT count(*) FROM events", null), KeyedHandler.FIRST_LONG));
        assertEquals(0L, TransportRuntime.withCursor(db.rawQuery("SELECT _id FROM events WHERE context_id = -1", null), KeyedHandler.FIRST_LONG));
        Cursor cursor = db.rawQuery("SELECT _id FROM events", null);
        assertEquals(true, KeyedHandler.HAS_NEXT.apply(cursor));
        cursor.moveToLast();
        assertEquals(false, KeyedHandler.HAS_NEXT.apply(cursor));
        cursor.close();
    }

    @Test
    public void migrationAddsPayloadEncodingOnlyOnce() {
        event(context("cct", 0, null));
        PayloadEncodingMigration.INSTANCE.addPayloadEncodingColumn(db);
        Cursor cursor = db.rawQuery("SELECT payload_encoding FROM events", null);
        assertTrue(cursor.moveToFirst() && cursor.isNull(0));
        cursor.close();
        try {
            PayloadEncodingMigration.INSTANCE.addPayloadEncodingColumn(db);
            fail();
        } catch (SQLiteException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("duplicate column name: payload_encoding"));
        }
    }

    @Test
    public void reportEncodesToUtf8JsonThatKind24ReadsBack() throws Exception {
        Report report = new Report("r1", Arrays.asList(new StorageRecord(4096L, 512L, "libé.so", "abc", null), new StorageRecord(0L, 8L, "b", null, null)));
        byte[] bytes = (byte[]) new KeyedHandler(4).apply(report);
        String json = "{\"identifier\":\"r1\",\"records\":[{\"baseAddress\":4096,\"size\":512,\"name\":\"libé.so\",\"uuid\":\"YWJj\"},"
                + "{\"baseAddress\":0,\"size\":8,\"name\":\"b\"}]}";
        assertArrayEquals(json.getBytes("UTF-8"), bytes);

        Report back = (Report) parse(KeyedHandler.JSON_READER, new String(bytes, Report.UTF_8));
        assertEquals("r1", back.identifier);
        assertEquals("libé.so", back.records.get(0).name);
        assertEquals("abc", back.records.get(0).uuid);
        assertNull(back.records.get(1).uuid);
    }

    @Test
    public void parseReadsRecordSkippingUnknownKeysAndReportsAllMissing() throws Exception {
        StorageRecord record = (StorageRecord) parse(KeyedHandler.ENTRY_READER,
                "{\"name\":\"lib.so\",\"extra\":{\"a\":[1]},\"baseAddress\":16,\"size\":32,\"uuid\":\"YWJj\"}");
        assertEquals(16, record.baseAddress);
        assertEquals(32, record.size);
        assertEquals("lib.so", record.name);
        assertEquals("abc", record.uuid);
        try {
            parse(KeyedHandler.ENTRY_READER, "{\"uuid\":\"YWJj\"}");
            fail();
        } catch (IllegalStateException e) {
            assertEquals("Missing required properties: baseAddress size name", e.getMessage());
        }
    }

    @Test
    public void extractGivesTargetSdkOrInstaller() {
        Context context = RuntimeEnvironment.getApplication();
        context.getApplicationInfo().targetSdkVersion = 30;
        assertEquals("30", KeyedHandler.TARGET_SDK_VERSION.extract(context));
        assertEquals("", KeyedHandler.INSTALLER_NAME.extract(context));
        context.getPackageManager().setInstallerPackageName(context.getPackageName(), "com.android vending/x");
        assertEquals("com.android_vending_x", KeyedHandler.INSTALLER_NAME.extract(context));
    }

    @Test
    public void delegatingMembersReachTheirLibraries() throws Exception {
        Bundle bundle = new Bundle();
        Class<?>[] restored = {MediaItem.ClippingProperties.class, PlaybackParameters.class, StarRating.class, Timeline.class, DeviceInfo.class, AudioAttributes.class, DeviceInfo.class};
        int[] kinds = {4, 5, 6, 7, 8, 9, 99};
        for (int i = 0; i < kinds.length; i++) {
            assertSame(restored[i], new KeyedHandler(kinds[i]).fromBundle(bundle).getClass());
        }
        assertEquals(5, KeyedHandler.PRIMARY_FACTORY.createExtractors().length);
        Extractor[] flac = KeyedHandler.EXTRACTOR_FACTORY_FLAC.createExtractors(Uri.parse("file:///a.flac"), Collections.emptyMap());
        assertTrue(flac.length == 1 && flac[0] instanceof FlacExtractor);
        assertTrue(KeyedHandler.EXTRACTOR_FACTORY.createExtractors()[0] instanceof WavExtractor);

        List<ExoFlags> events = new ArrayList<>();
        ExoFlags flags = new ExoFlags(1, 2);
        KeyedHandler.ANALYTICS_INVOKER.invoke((com.google.android.exoplayer2.analytics.AnalyticsListener) events::add, flags);
        assertSame(flags, events.get(0));
        int releases = k_2.releases;
        KeyedHandler.BUNDLE_READER.release();
        assertEquals(releases + 1, k_2.releases);
        Task<?> task = KeyedHandler.BUNDLE_WRITER.then(new TaskValue("x"));
        assertTrue(task.isSuccessful() && task.getResult() == null);
        FirebaseCommonRegistrar registrar = new FirebaseCommonRegistrar();
        assertEquals(registrar.getComponents(), KeyedHandler.ENTRY_READER.read(registrar));
        Invocation invocation = new Invocation();
        KeyedHandler.CALLBACK_INVOKER.invokeCallback(invocation);
        assertEquals(1, invocation.callbacksSent);
        KeyedHandler.TOKEN_LISTENER.onReady("tok");
        assertEquals("tok", InMemoryTokenStorage.nativeToken);
        assertTrue(KeyedHandler.ENTRY_READER.evaluate(3, 'T', 'I', 'T', '2'));
        assertFalse(KeyedHandler.ENTRY_READER.evaluate(5, 'T', 'I', 'T', '2'));
        DrmSessionEventListener.EventDispatcher dispatcher = new DrmSessionEventListener.EventDispatcher();
        KeyedHandler.ENTRY_READER.accept(dispatcher);
        assertEquals(1, dispatcher.keysLoaded);
        Format format = new Format("video/mp4");
        MediaParserChunkExtractor chunks = (MediaParserChunkExtractor) KeyedHandler.EXTRACTOR_FACTORY.createProgressiveMediaExtractor(2, format, true, Collections.emptyList(), null);
        assertTrue(chunks.primaryTrackType == 2 && chunks.format == format && chunks.enableEventMessageTrack);
    }
}
