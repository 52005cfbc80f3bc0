/*
 * Several unrelated callbacks share one object that holds a kind number and two untyped slots,
 * first and second; each method casts those slots to the types its branch expects, so the
 * constructor's arguments must match the kind in use. The methods build component values
 * (library-version entries read from the app or device, or factory results wrapped in a trace
 * section), load batches of stored events with their metadata from SQLite, hand an action to an
 * executor with a cancellation flag, remove a pending instance id, delete events or record
 * dropped-event counts, pass an intent to a service, and cancel a transition. One fragment
 * generates the values of an OAuth authorization request: random state and nonce, a PKCE verifier
 * and challenge, and a normalised scope.
 */
package com.jaltetec.didgah.base.account;

import analytics.AnalyticsProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Trace;
import android.text.TextUtils;
import android.util.Base64;
import androidx.transition.Transition;
import checks.Checks;
import collection.KeyedMap;
import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.messaging.EnhancedIntentService;
import compat.ApplicationInfoApi24;
import components.AuthConfig;
import components.InstanceRegistry;
import delivery.EventPriority;
import eventstore.DatabaseFunction;
import eventstore.MetadataEntry;
import eventstore.SqliteEventStore;
import eventstore.StoredEvent;
import functions.Action;
import futures.CancellableFuture;
import futures.FutureCompleter;
import futures.FutureResolver;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;
import logging.AuthLogger;
import metrics.DropReason;
import oauth.CodeVerifierRules;
import registry.ComponentFactory;
import registry.ComponentSpec;
import result.Done;
import scheduling.UploadCoordinator;
import signal.CancelListener;
import support.DirectExecutor;
import support.FlagRunnable;
import support.GuardedTask;
import support.StringLists;
import sync.CriticalSection;
import tasks.TaskCallback;
import tasks.TaskHandle;
import tasks.TaskStep;
import transport.EventContext;
import transport.EventRecord;
import version.info.LibraryVersion;

/**
 * Library internals that the original build (R8) merged into {@link DispatchCallback}. Moved here verbatim;
 * this file is kept out of the build.
 * They implemented the dropped interfaces FutureResolver, TaskCallback, TaskStep, CriticalSection, DatabaseFunction, ComponentFactory and CancelListener.
 */
final class DispatchCallbackLibraryParts {
    @Override
    public Object buildAppInfo(AuthConfig appInfo) {
        // Kind 8 turns the library name in first and the extractor in second into a
        // LibraryVersion; any other kind runs the factory of the ComponentSpec in second inside a
        // trace section named by the string in first.
        switch (kind) {
            case 8:
                String libraryName = (String) first;
                VersionExtractor extractor = (VersionExtractor) second;
                // The Context is taken from the config passed in by its class; the extractor's own
                // kind then picks which fact about the app or device becomes the version string.
                Context context = (Context) appInfo.get(Context.class);
                String value;
                switch (extractor.kind) {
                    // Extractor kind 21 reports the target SDK, e.g. "34"; if the ApplicationInfo
                    // is null the value is empty.
                    case 21:
                        {
                            ApplicationInfo applicationInfo = context.getApplicationInfo();
                            if (applicationInfo != null) {
                                value = String.valueOf(applicationInfo.targetSdkVersion);
                                break;
                            }
                            value = "";
                            break;
                        }
                    case 22:
                        {
                            ApplicationInfo applicationInfo = context.getApplicationInfo();
                            // ApplicationInfo.minSdkVersion exists only from API 24, so it is read
                            // through the helper only on those devices; below 24 the value is
                            // empty.
                            if (applicationInfo != null && Build.VERSION.SDK_INT >= 24) {
                                value = String.valueOf(ApplicationInfoApi24.getMinSdkVersion(applicationInfo));
                                break;
                            }
                            value = "";
                            break;
                        }
                    case 23:
                        {
                            int sdkInt = Build.VERSION.SDK_INT;
                            // Checks run in a fixed order and the first match wins: a device
                            // reporting both the television and watch features yields "tv". The
                            // embedded feature is only queried from API 26, and no match yields
                            // "".
                            if (context.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
                                value = "tv";
                                break;
                            }
                            if (context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
                                value = "watch";
                                break;
                            }
                            if (context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
                                value = "auto";
                                break;
                            }
                            if (sdkInt >= 26 && context.getPackageManager()
                                    .hasSystemFeature("android.hardware.type.embedded")) {
                                value = "embedded";
                                break;
                            }
                            value = "";
                            break;
                        }
                    default:
                        {
                            // An unknown installer comes back as null from the package manager and
                            // yields "", otherwise the package name is passed through
                            // FirebaseCommonRegistrar.a.
                            String installerPackageName = context.getPackageManager()
                                    .getInstallerPackageName(context.getPackageName());
                            if (installerPackageName != null) {
                                value = FirebaseCommonRegistrar.a(installerPackageName);
                                break;
                            }
                            value = "";
                            break;
                        }
                }
                // Each extractor branch falls back to the empty string rather than null when its
                // fact is unavailable.
                return new LibraryVersion(libraryName, value);
            default:
                String str = (String) first;
                ComponentSpec spec = (ComponentSpec) second;
                try {
                    // endSection sits in finally so the section is closed even when the factory
                    // throws.
                    Trace.beginSection(str);
                    return spec.factory.buildAppInfo(appInfo);
                } finally {
                    Trace.endSection();
                }
        }
    }

    @Override
    public Object apply(Object obj) {
        // Loads up to the configured batch size for the requested context, then tops the batch up
        // from the same backend at the other priorities, then attaches stored metadata to every
        // loaded event.
        SqliteEventStore eventStore = (SqliteEventStore) this.first;
        EventContext eventContext = (EventContext) this.second;
        SQLiteDatabase database = (SQLiteDatabase) obj;
        int i = eventStore.config.loadBatchSize;
        ArrayList events = eventStore.loadEvents(database, eventContext, i);
        for (EventPriority priority : EventPriority.values()) {
            if (priority != eventContext.priority) {
                // The room left is recomputed after each load: with a batch size of 200 and 150
                // events found, the next priority may add up to 50; once the room reaches 0 the
                // loop stops.
                int size = i - events.size();
                if (size <= 0) {
                    break;
                }
                AnalyticsProvider analyticsProvider = EventContext.builder();
                analyticsProvider.setBackendName(eventContext.backendName);
                if (priority == null) {
                    throw new NullPointerException("Null priority");
                }
                analyticsProvider.priority = priority;
                // Backend name and extras are copied from the requested context so that only the
                // priority differs.
                analyticsProvider.extras = eventContext.extras;
                events.addAll(eventStore.loadEvents(database, analyticsProvider.build(), size));
            }
        }
        HashMap hashMap = new HashMap();
        // The ids are joined with commas into a SQL condition: events 4, 7 and 9 give "event_id IN
        // (4,7,9)".
        StringBuilder sb = new StringBuilder("event_id IN (");
        for (int i3 = 0; i3 < events.size(); i3++) {
            sb.append(((StoredEvent) events.get(i3)).id);
            if (i3 < events.size() - 1) {
                sb.append(',');
            }
        }
        sb.append(')');
        Cursor query =
                database.query(
                        "event_metadata",
                        new String[] {"event_id", "name", "value"},
                        sb.toString(),
                        null,
                        null,
                        null,
                        null);
        try {
            // Rows are grouped by event id; the first row for an id creates its set, and each row
            // adds one name/value entry.
            while (query.moveToNext()) {
                long eventId = query.getLong(0);
                Set set = (Set) hashMap.get(eventId);
                if (set == null) {
                    set = new HashSet();
                    hashMap.put(eventId, set);
                }
                set.add(new MetadataEntry(query.getString(1), query.getString(2)));
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            query.close();
        }
        // ListIterator.set replaces each event in place, so batch order is kept; events with no
        // metadata rows stay as loaded.
        ListIterator listIterator = events.listIterator();
        while (listIterator.hasNext()) {
            StoredEvent storedEvent = (StoredEvent) listIterator.next();
            long id = storedEvent.id;
            if (!hashMap.containsKey(id)) {
                continue;
            }
            // All metadata pairs go into the event's builder, and the rebuilt record is stored
            // under the same id and context.
            androidx.appcompat.widget.y_2 builder = storedEvent.event.toBuilder();
            for (MetadataEntry entry : (Set<MetadataEntry>) hashMap.get(id)) {
                builder.a(entry.name, entry.value);
            }
            EventRecord record = builder.c();
            listIterator.set(new StoredEvent(id, storedEvent.context, record));
        }
        return events;
    }

    @Override
    public Object resolve(FutureCompleter context) {
        Executor executor = (Executor) this.first;
        Action operation = (Action) this.second;
        // FlagRunnable and GuardedTask receive the same AtomicBoolean, which is how a cancellation
        // of the future reaches the queued work.
        AtomicBoolean isCancelled = new AtomicBoolean(false);
        FlagRunnable cancelMarker = new FlagRunnable(isCancelled, 1);
        DirectExecutor directExecutor = DirectExecutor.INSTANCE;
        CancellableFuture cancellationFuture = context.cancellationFuture;
        // A completer without a cancellation future gets no listener; the operation is still
        // queued.
        if (cancellationFuture != null) {
            cancellationFuture.addListener(cancelMarker, directExecutor);
        }
        executor.execute(new GuardedTask(isCancelled, context, operation, 1));
        // Returns at once; the operation runs later on the given executor.
        return Done.VALUE;
    }

    // From startAuthorization: AppAuth's AuthorizationRequest.Builder internals, inlined by the
    // original build and replaced there by the public builder:
            Map<String, String> additionalParams = new HashMap<>();

            /**
             * The client ID must be non-empty and the redirect URI non-null before any random
             * value is generated.
             */
            Checks.checkNotEmpty(clientId, "client ID cannot be null or empty");
            Checks.checkNotEmpty("code", "expected response type cannot be null or empty");
            Checks.checkNotNull(redirectUri, "redirect URI cannot be null or empty");

            // generate random state
            String state;
            /**
             * 16 random bytes in URL-safe base64 without padding or line breaks give a
             * 22-character state.
             */
            SecureRandom sr = new SecureRandom();
            byte[] randomBytes = new byte[16];
            sr.nextBytes(randomBytes);
            state = Base64.encodeToString(randomBytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            if (state != null) {
                Checks.checkNotEmpty(state, "state cannot be empty if defined");
            }

            // generate random nonce
            String nonce;
            /**
             * The nonce is made the same way from its own 16 random bytes, so it is also 22
             * characters and independent of the state.
             */
            SecureRandom sr2 = new SecureRandom();
            byte[] randomBytes2 = new byte[16];
            sr2.nextBytes(randomBytes2);
            nonce = Base64.encodeToString(randomBytes2, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            if (nonce != null) {
                Checks.checkNotEmpty(nonce, "nonce cannot be empty if defined");
            }

            // PKCE code verifier + challenge generation
            String verifier = null;
            String verifierChallenge = null;
            String verifierChallengeMethod = null;

            Pattern VERIFIER_RFC7636_PATTERN = CodeVerifierRules.PATTERN;
            SecureRandom sr3 = new SecureRandom();
            /**
             * 64 random bytes encode to 86 characters, inside the 43 to 128 range the checks below
             * demand.
             */
            byte[] randomBytes3 = new byte[64];
            sr3.nextBytes(randomBytes3);
            verifier = Base64.encodeToString(randomBytes3, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            if (verifier != null) {
                // check the provided code verifier conforms to the specification
                Checks.checkArgument(
                        "codeVerifier length is shorter than allowed by the PKCE specification",
                        43 <= verifier.length());
                Checks.checkArgument(
                        "codeVerifier length is longer than allowed by the PKCE specification",
                        verifier.length() <= 128);
                Checks.checkArgument(
                        "codeVerifier string contains illegal characters",
                        VERIFIER_RFC7636_PATTERN.matcher(verifier).matches());

                // this is the default challenge method, `verifier` represents a "plain" code
                // challenge
                String verifierDefaultChallenge = verifier;
                try {
                    // The challenge is the URL-safe, unpadded base64 of the SHA-256 of the
                    // verifier; the 32-byte digest gives 43 characters. Without SHA-256 a warning
                    // is logged and the verifier itself stays as the challenge; a missing encoding
                    // throws IllegalStateException.
                    MessageDigest digest = MessageDigest.getInstance("SHA-256");
                    digest.update(verifier.getBytes("ISO_8859_1"));
                    byte[] digestBytes = digest.digest();
                    verifierDefaultChallenge =
                            Base64.encodeToString(
                                    digestBytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                } catch (NoSuchAlgorithmException ex) {
                    AuthLogger.getInstance()
                            .log(
                                    5,
                                    null,
                                    "SHA-256 is not supported on this device! Using plain challenge",
                                    new Object[] {ex});
                } catch (UnsupportedEncodingException ex) {
                    AuthLogger.getInstance()
                            .log(
                                    6,
                                    null,
                                    "ISO-8859-1 encoding not supported on this device!",
                                    new Object[] {ex});
                    throw new IllegalStateException("ISO-8859-1 encoding not supported", ex);
                }
                verifierChallenge = verifierDefaultChallenge;
                // The method starts as "plain" and becomes "S256" only when SHA-256 can be
                // obtained, the same condition under which the challenge above was hashed.
                verifierChallengeMethod = "plain"; // code challenge method is plain by default

                // if SHA-256 is supported, set the code challenge method to "S256"
                try {
                    MessageDigest.getInstance("SHA-256");
                    verifierChallengeMethod = "S256";
                } catch (NoSuchAlgorithmException ignored) {
                }
            }

            String scopes = info.scope;
            String scope = null;
            /**
             * A null or empty scope string leaves scope null; otherwise it is split on runs of
             * spaces, so "openid  profile" gives two items, which StringLists.join then combines.
             */
            if (!TextUtils.isEmpty(scopes)) {
                String[] split = scopes.split(" +");
                scope = StringLists.join(Arrays.asList(split == null ? new String[0] : split));
            }

    @Override
    public Object removeEntry(TaskHandle taskHandle) {
        InstanceRegistry registry = (InstanceRegistry) this.first;
        String instanceId = (String) this.second;
        // The pending entry is removed while holding the registry's own monitor; the task handle
        // is returned unchanged so the result passes through.
        synchronized (registry) {
            ((KeyedMap) registry.pending).remove(instanceId);
            return taskHandle;
        }
    }

    @Override
    public Object runDatabaseTask() {
        // Kind 5 deletes the given event ids in one statement; any other kind records
        // dropped-event counts. Both return null.
        switch (this.kind) {
            case 5:
                UploadCoordinator coordinator = (UploadCoordinator) this.first;
                Iterable iterable = (Iterable) this.second;
                SqliteEventStore eventStore = (SqliteEventStore) coordinator.eventStore;
                // An empty id collection runs no statement at all.
                if (iterable.iterator().hasNext()) {
                    String statement = "DELETE FROM events WHERE _id in " + SqliteEventStore.toIdList(iterable);
                    eventStore.getDatabase().compileStatement(statement).execute();
                }
                return null;
            default:
                UploadCoordinator coordinator2 = (UploadCoordinator) this.first;
                // Each map entry pairs a key string with an Integer count, widened to long and
                // recorded with the invalid-payload drop reason.
                for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) this.second).entrySet()) {
                    long count = ((Integer) entry.getValue()).intValue();
                    ((SqliteEventStore) coordinator2.metricsStore).recordDroppedEvent(count, DropReason.INVALID_PAYLOD, (String) entry.getKey());
                }
                return null;
        }
    }

    @Override
    public void handleIntent(TaskHandle taskHandle) {
        // The task handle is not read; the intent in second goes to the service in first.
        EnhancedIntentService enhancedIntentService = (EnhancedIntentService) this.first;
        Intent intent = (Intent) this.second;
        int i = EnhancedIntentService.u;
        enhancedIntentService.a(intent);
    }

    @Override
    public void onCancel() {
        // The transition's d() runs before the end action, in that order.
        Transition transition = (Transition) first;
        androidx.fragment.app.d_2 endAction = (androidx.fragment.app.d_2) second;
        transition.d();
        endAction.run();
    }
}
