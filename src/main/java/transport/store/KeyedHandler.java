/*
 * Maps an integer kind, fixed when an instance is built, to one behaviour for each of the many
 * single-method interfaces the class implements; the constants hold one prebuilt instance per
 * kind. Kinds 0 to 3 work on SQLite: kind 0 runs a query and passes the cursor to
 * TransportRuntime.withCursor together with CONTEXT_LIST, whose kind 2 turns each row into a
 * transport context. The remaining methods either switch on kind to pick a bundle reader,
 * installer or SDK lookup, JSON parser or extractor set, or ignore kind and forward their
 * arguments to a library call.
 */
package transport.store;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.JsonReader;

import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.StarRating;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.device.DeviceInfo;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.extractor.flac.FlacExtractor;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer2.extractor.ogg.OggExtractor;
import com.google.android.exoplayer2.extractor.ts.AdtsExtractor;
import com.google.android.exoplayer2.extractor.wav.WavExtractor;
import com.google.android.exoplayer2.metadata.id3.Id3Decoder;
import com.google.android.exoplayer2.source.chunk.ChunkExtractor;
import com.google.android.exoplayer2.source.chunk.MediaParserChunkExtractor;
import com.google.android.exoplayer2.util.Consumer;
import com.google.android.exoplayer2.util.ExoFlags;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.components.ComponentRegistrar;
import com.unity3d.services.ads.token.INativeTokenGeneratorListener;
import com.unity3d.services.ads.token.InMemoryTokenStorage;
import com.unity3d.services.core.webview.bridge.IInvocationCallbackInvoker;
import com.unity3d.services.core.webview.bridge.Invocation;
import com.unity3d.services.core.webview.bridge.SharedInstances;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import delivery.PayloadEncoder;
import platform.VersionComponent;
import priority.PriorityMapper;
import registry.RegistrarReader;
import report.StorageRecord;
import report.Report;
import result.TaskValue;
import routing.TransportContext;
import routing.TransportContext.EventBuilder;
import routing.TransportContextData.EventRecordBuilder;
import serialization.RecordCodec;
import transport.TaskListeners;

/**
 * Which branch runs depends on kind, so a constant only does its named job when it is used through
 * the interface whose switch covers that kind; through any other method with a switch it lands in
 * that method's default branch.
 */
public final class KeyedHandler implements TransportRuntime.Function, Bundleable.Creator, ListenerSet.IterationFinishedEvent, Consumer, DrmSessionManager.DrmSessionReference, ExtractorsFactory, Id3Decoder.FramePredicate, ChunkExtractor.Factory, VersionComponent.Extractor, RegistrarReader, RecordCodec.Parser, TaskListeners, SuccessContinuation, INativeTokenGeneratorListener, IInvocationCallbackInvoker {
   public static final KeyedHandler QUERY_CONTEXTS = new KeyedHandler(0);
   public static final KeyedHandler FIRST_LONG = new KeyedHandler(1);
   public static final KeyedHandler CONTEXT_LIST = new KeyedHandler(2);
   public static final KeyedHandler HAS_NEXT = new KeyedHandler(3);
   public static final KeyedHandler CLIPPING_BUNDLE = new KeyedHandler(4);
   public static final KeyedHandler PLAYBACK_PARAMS_BUNDLE = new KeyedHandler(5);
   public static final KeyedHandler STAR_RATING_BUNDLE = new KeyedHandler(6);
   public static final KeyedHandler TIMELINE_BUNDLE = new KeyedHandler(7);
   public static final KeyedHandler DEVICE_INFO_BUNDLE = new KeyedHandler(8);
   public static final KeyedHandler AUDIO_ATTRIBUTES_BUNDLE = new KeyedHandler(9);
   public static final KeyedHandler INSTALLER_NAME = new KeyedHandler(10);
   public static final KeyedHandler INSTALLER_NAME_ALT = new KeyedHandler(11);
   public static final KeyedHandler ROW_FIRST_STRING = new KeyedHandler(12);
   public static final KeyedHandler PRIMARY_FACTORY = new KeyedHandler(13);
   public static final KeyedHandler EXTRACTOR_FACTORY_FLAC = new KeyedHandler(14);
   public static final KeyedHandler EXTRACTOR_FACTORY_MP3 = new KeyedHandler(15);
   public static final KeyedHandler EXTRACTOR_FACTORY_OGG = new KeyedHandler(16);
   public static final KeyedHandler EXTRACTOR_FACTORY_ADTS = new KeyedHandler(17);
   public static final KeyedHandler EXTRACTOR_FACTORY_WAV = new KeyedHandler(18);
   public static final KeyedHandler BUNDLE_READER = new KeyedHandler(19);
   public static final KeyedHandler BUNDLE_WRITER = new KeyedHandler(20);
   public static final KeyedHandler TARGET_SDK_VERSION = new KeyedHandler(21);
   public static final KeyedHandler ROW_SECOND_STRING = new KeyedHandler(22);
   public static final KeyedHandler ROW_THIRD_STRING = new KeyedHandler(23);
   public static final KeyedHandler JSON_READER = new KeyedHandler(24);
   public static final KeyedHandler ENTRY_READER = new KeyedHandler(25);
   public static final KeyedHandler EXTRACTOR_FACTORY = new KeyedHandler(26);
   public static final KeyedHandler ANALYTICS_INVOKER = new KeyedHandler(27);
   public static final KeyedHandler CALLBACK_INVOKER = new KeyedHandler(28);
   public static final KeyedHandler TOKEN_LISTENER = new KeyedHandler(29);
   /**
    * Chooses the branch in apply, fromBundle, extract, parse and createExtractors; the other
    * methods never read it.
    */
   public final int kind;

   public KeyedHandler(int kind) {
      this.kind = kind;
   }

   @Override
   public Object apply(Object input) {
      switch (this.kind) {
         case 0: {
            SQLiteDatabase db = (SQLiteDatabase)input;
            // Joining with events keeps only contexts that have at least one event, and distinct
            // drops the repeats a context with several events would give; the column order id,
            // backend_name, priority, extras is what kind 2 reads by index.
            Cursor cursor = db.rawQuery(
               "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]
            );
            // CONTEXT_LIST (kind 2) walks this cursor and builds the list that is returned.
            return (List)TransportRuntime.withCursor(cursor, CONTEXT_LIST);
         }
         case 1: {
            Cursor cursor = (Cursor)input;
            // Reads column 0 of the next row, or returns 0 when no row is left, so an empty result
            // gives 0L rather than an error.
            return !cursor.moveToNext() ? 0L : cursor.getLong(0);
         }
         case 2: {
            Cursor cursor = (Cursor)input;
            List transportContexts = new ArrayList();

            // Column 0 (_id) is not read; columns 1 to 3 supply the backend name, the priority and
            // the extras.
            while (cursor.moveToNext()) {
               EventBuilder builder = TransportContext.builder();
               builder.setBackendName(cursor.getString(1));
               // The stored integer is turned back into a priority value by PriorityMapper.
               builder.setPriority(PriorityMapper.fromValue(cursor.getInt(2)));
               String extras = cursor.getString(3);
               // A NULL extras column stays null; anything else is decoded from Base64.
               byte[] extrasBytes = extras == null ? null : Base64.decode(extras, Base64.DEFAULT);
               // Extras are set on the record builder's field, so the builder from
               // TransportContext.builder() must be that type or this cast throws.
               EventRecordBuilder recordBuilder = (EventRecordBuilder)builder;
               recordBuilder.extras = extrasBytes;
               transportContexts.add(recordBuilder.build());
            }

            return transportContexts;
         }
         case 3:
            // Advances the cursor and reports whether there was a row to move to.
            return ((Cursor)input).moveToNext();
         // Every kind other than 0 to 3 reaches this branch and must be given a Report, or the
         // cast fails.
         default: {
            Report report = (Report)input;
            // The report is encoded to a string first, then turned into UTF-8 bytes.
            return PayloadEncoder.ENCODER.encode(report).getBytes(Charset.forName("UTF-8"));
         }
      }
   }

   @Override
   public Bundleable fromBundle(Bundle bundle) {
      // Kinds 4 to 7 and 9 each read their own type; every other kind, 8 included, is read as
      // DeviceInfo.
      switch (this.kind) {
         case 4:
            return MediaItem.ClippingProperties.a(bundle);
         case 5:
            return PlaybackParameters.a(bundle);
         case 6:
            return StarRating.b(bundle);
         case 7:
            return Timeline.a(bundle);
         case 9:
            return AudioAttributes.a(bundle);
         default:
            return DeviceInfo.a(bundle);
      }
   }

   @Override
   public void invoke(Object listener, ExoFlags flags) {
      // Ignores kind and hands each listener and its flags to AnalyticsCollector.
      AnalyticsCollector.E((AnalyticsListener)listener, flags);
   }

   @Override
   public String extract(Object input) {
      switch (this.kind) {
         case 21: {
            // Kind 21 gives targetSdkVersion as decimal text, e.g. 30 becomes "30", or an empty
            // string when no ApplicationInfo is returned.
            ApplicationInfo applicationInfo = ((Context)input).getApplicationInfo();
            return applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : "";
         }
         default: {
            Context context = (Context)input;
            // Every other kind asks the package manager which package installed this app; a null
            // answer yields an empty string, otherwise the name goes through
            // FirebaseCommonRegistrar.
            String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return installerPackageName != null ? FirebaseCommonRegistrar.a(installerPackageName) : "";
         }
      }
   }

   @Override
   public void release() {
      com.google.android.exoplayer2.drm.k_2.a();
   }

   @Override
   public Task then(Object input) {
      TaskValue value = (TaskValue)input;
      // Whatever the input, returns a task that is already complete with a null result.
      return Tasks.forResult(null);
   }

   @Override
   public List read(ComponentRegistrar registrar) {
      // Returns the registrar's own component list.
      return registrar.getComponents();
   }

   /**
    * This and onReady ignore kind and pass their single argument to a static call.
    */
   @Override
   public void invokeCallback(Invocation invocation) {
      SharedInstances.a(invocation);
   }

   @Override
   public void onReady(String token) {
      InMemoryTokenStorage.a(token);
   }

   @Override
   public Object parse(JsonReader reader) throws IOException {
      // Kind 24 leaves the whole object to RecordCodec; every other kind reads a storage record
      // field by field below.
      if (this.kind != 24) {
         reader.beginObject();
         Long baseAddress = null;
         Long size = null;
         String name = null;
         String uuid = null;

         // Keys may come in any order, and unknown keys are skipped so that extra fields do not
         // stop the parse.
         while(reader.hasNext()) {
            String key = reader.nextName();
            switch (key) {
               case "size":
                  size = reader.nextLong();
                  break;
               case "uuid":
                  // The decoded bytes are read as text.
                  uuid = new String(Base64.decode(reader.nextString(), Base64.NO_WRAP), Report.UTF_8);
                  break;
               case "baseAddress":
                  baseAddress = reader.nextLong();
                  break;
               default:
                  reader.skipValue();
                  break;
               case "name":
                  // The name is required and is kept exactly as read.
                  name = Objects.requireNonNull(reader.nextString(), "Null name");
            }
         }

         reader.endObject();
         // Collects the names of all absent required fields so that one exception lists every one
         // of them, e.g. missing size and name gives "Missing required properties: size name";
         // uuid is optional and may stay null.
         String missing = "";
         if (baseAddress == null) {
            missing = " baseAddress";
         }

         if (size == null) {
            missing = missing + " size";
         }

         if (name == null) {
            missing = missing + " name";
         }

         if (missing.isEmpty()) {
            // The last constructor argument is always null on this path.
            return new StorageRecord(baseAddress, size, name, uuid, null);
         } else {
            throw new IllegalStateException("Missing required properties:" + missing);
         }
      } else {
         return RecordCodec.readRecord(reader);
      }
   }

   @Override
   public ChunkExtractor createProgressiveMediaExtractor(int trackType, Format format, boolean enableEventMessageTrack, List<Format> closedCaptionFormats, TrackOutput output) {
      // Ignores kind and forwards every argument to MediaParserChunkExtractor.
      return MediaParserChunkExtractor.a(trackType, format, enableEventMessageTrack, closedCaptionFormats, output);
   }

   @Override
   public Extractor[] createExtractors() {
      // Kinds 13 to 17 each pick their own extractor set; any other kind, 18 included, gets the
      // WAV set.
      switch (this.kind) {
         case 13:
            return com.google.android.exoplayer2.extractor.b_2.b();
         case 14:
            return FlacExtractor.a();
         case 15:
            return Mp3Extractor.a();
         case 16:
            return OggExtractor.a();
         case 17:
            return AdtsExtractor.a();
         default:
            return WavExtractor.a();
      }
   }

   @Override
   public Extractor[] createExtractors(Uri uri, Map<String, List<String>> headers) {
      // Kind makes no difference here: each branch passes this instance, the uri and the headers
      // to the same call.
      switch (this.kind) {
         case 13:
            return com.google.android.exoplayer2.extractor.b_2.a(this, uri, headers);
         case 14:
            return com.google.android.exoplayer2.extractor.b_2.a(this, uri, headers);
         case 15:
            return com.google.android.exoplayer2.extractor.b_2.a(this, uri, headers);
         case 16:
            return com.google.android.exoplayer2.extractor.b_2.a(this, uri, headers);
         case 17:
            return com.google.android.exoplayer2.extractor.b_2.a(this, uri, headers);
         default:
            return com.google.android.exoplayer2.extractor.b_2.a(this, uri, headers);
      }
   }

   @Override
   public boolean evaluate(int majorVersion, int id0, int id1, int id2, int id3) {
      // Ignores kind and leaves the frame test to Id3Decoder.
      return Id3Decoder.a(majorVersion, id0, id1, id2, id3);
   }

   /**
    * Expects a DRM event dispatcher and reports that keys were loaded; any other input fails the
    * cast.
    */
   @Override
   public void accept(Object dispatcher) {
      ((DrmSessionEventListener.EventDispatcher)dispatcher).drmKeysLoaded();
   }
}
