/*
 * Callbacks that each cast the shared target field to the type they need and do one job, with kind
 * choosing the branch where a method serves several. The e method sends a gzip-compressed JSON
 * body by POST and turns the reply into a result of status code, redirect URL and a wait value.
 * The f method runs one of several SQLite jobs, each inside a transaction ended in a finally
 * block. The h method passes content committed by an input method on to an edit text, and i builds
 * a database helper once a name is set.
 */
package com.jaltetec.didgah.barcodefragment;

import a1.y_2;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import androidx.appcompat.app.k_2;
import androidx.appcompat.widget.AppCompatEditText;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.internal.b0_2;
import i5.m_2;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import n9.r_2;
import wb.b1_2;
import wb.z_2;
import z0.u0_2;

/**
 * Library internals that the original build (R8) merged into {@link SharedCallbacks}. Moved here verbatim;
 * this file is kept out of the build. They implemented the dropped interfaces a1.y_2,
 * material.internal.b0_2, r2.b_2, r5.b_2, v8.d_2 and swiperefreshlayout.widget.j_2.
 */
final class SharedCallbacksLibraryParts {
    /**
     * The container argument is ignored; the result is whatever target holds.
     */
    @Override
    public Object a(r_2 container) {
        return target;
    }

    @Override
    public boolean b(View view) {
        // A target of any other type throws ClassCastException here.
        BottomSheetDragHandleView handleView = (BottomSheetDragHandleView) target;
        return handleView.a();
    }

    // From c(y.i completer), kind 4:
            case 4: {
                // Kind 4 registers a handler built from the completer and the deferred value
                // through K, then returns a fixed description string.
                b1_2 deferred = (z_2) target;
                d2.a_2 completionHandler = new d2.a_2(0, completer, deferred);
                deferred.K(true, new wb.i(2, completionHandler));
                return "Deferred.asListenableFuture";
            }

    /**
     * Reads the URL from request.q, an optional API key from request.r and the body from
     * request.s. Failures to connect or encode come back as a status code, not as an exception.
     */
    public h5.b_2 e(l4.d_2 request) throws IOException {
        h5.c_2 backend = (h5.c_2) target;
        URL url = (URL) request.q;
        String tag = q6.h_2.y("CctTransportBackend");
        if (Log.isLoggable(tag, 4)) {
            Log.i(tag, String.format("Making request to: %s", url));
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // The connect timeout is fixed at 30 seconds, while the read timeout comes from the
        // backend's field g.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(backend.g);
        connection.setDoOutput(true);
        // Redirects are not followed here so that the 301, 302 and 307 branch below can hand the
        // Location back to the caller.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", "datatransport/3.1.9 android/");
        // The body is sent gzip-compressed, and Accept-Encoding lets the reply be compressed too,
        // which the response branch undoes.
        connection.setRequestProperty("Content-Encoding", "gzip");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = (String) request.r;
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        // Resources close in reverse order, so the gzip stream writes its trailer before the
        // connection stream closes and before the response code is read.
        try (OutputStream outputStream = connection.getOutputStream();
             OutputStream gzipOutputStream = new GZIPOutputStream(outputStream)) {
            q9.c_2 encoderHolder = backend.a;
            i5.i requestBody = (i5.i) request.s;
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(gzipOutputStream));
            c9.d_2 encoderConfig = (c9.d_2) encoderHolder.q;
            c9.e_2 jsonWriter = new c9.e_2(writer, encoderConfig.a, encoderConfig.b, encoderConfig.c,
                    encoderConfig.d);
            jsonWriter.f(requestBody);
            jsonWriter.h();
            // This has to happen before the resources close, so that text still in a buffer
            // reaches the gzip stream.
            jsonWriter.b.flush();
        } catch (ConnectException | UnknownHostException e) {
            q6.h_2.j("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new h5.b_2(500, null, 0L);
        } catch (a9.b_2 | IOException e) {
            q6.h_2.j("CctTransportBackend", "Couldn't encode request, returning with 400", e);
            return new h5.b_2(400, null, 0L);
        }
        int responseCode = connection.getResponseCode();
        String statusTag = q6.h_2.y("CctTransportBackend");
        if (Log.isLoggable(statusTag, 4)) {
            Log.i(statusTag, String.format("Status Code: %d", responseCode));
        }
        q6.h_2.g("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"));
        q6.h_2.g("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"));
        // For a redirect the Location header becomes the URL in the result, and the wait value is
        // 0.
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            String headerField = connection.getHeaderField("Location");
            return new h5.b_2(responseCode, new URL(headerField), 0L);
        }
        // Any other code, for example 404 or 503, is returned with a null URL and a wait of 0.
        if (responseCode != 200) {
            return new h5.b_2(responseCode, null, 0L);
        }
        // The stream is only decompressed when the reply declares gzip; otherwise it is read as
        // is.
        try (InputStream inputStream = connection.getInputStream();
             InputStream responseStream = "gzip".equals(connection.getHeaderField("Content-Encoding"))
                     ? new GZIPInputStream(inputStream) : inputStream) {
            // The parsed body's field a becomes the third value of the result for a 200 reply.
            long nextRequestWaitMillis = m_2.a(new BufferedReader(new InputStreamReader(responseStream))).a;
            return new h5.b_2(responseCode, null, nextRequestWaitMillis);
        }
    }

    @Override
    public Object f() {
        // Kinds 11 to 13 treat target, directly or through a wrapper, as the store whose database
        // is used. Any other kind takes the default branch.
        switch (kind) {
            case 11: {
                q5.i store = (q5.i) target;
                // The builder's fields are reset before it is handed, together with the empty map,
                // to the row callback of the query.
                r_2 metricsBuilder = new r_2();
                metricsBuilder.q = null;
                metricsBuilder.r = new ArrayList<>();
                metricsBuilder.s = null;
                metricsBuilder.p = "";
                HashMap logSourceMetrics = new HashMap<>();
                SQLiteDatabase database = store.a();
                // setTransactionSuccessful is only reached if the query succeeds. endTransaction
                // always runs, so an exception rolls the transaction back.
                database.beginTransaction();
                m5.a_2 metrics;
                try {
                    metrics = (m5.a_2) q5.i.u(database.rawQuery(
                            "SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]),
                            new d3.r_2(store, logSourceMetrics, metricsBuilder, 8));
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return metrics;
            }
            case 12: {
                q5.i store = (q5.i) target;
                // The cutoff is store.q.b() minus store.s.d. For example, 100000 minus 40000 gives
                // 60000, and every event with timestamp_ms below 60000 is counted and then
                // deleted.
                long cutoff = store.q.b() - store.s.d;
                SQLiteDatabase database = store.a();
                database.beginTransaction();
                int deleted;
                try {
                    String[] selectionArgs = {String.valueOf(cutoff)};
                    // Counts per transport_name are reported to store.m with MESSAGE_TOO_OLD
                    // before the delete. Both statements use the same selectionArgs and run in one
                    // transaction, so they see the same rows.
                    Cursor cursor = database.rawQuery(
                            "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                            selectionArgs);
                    try {
                        while (cursor.moveToNext()) {
                            int count = cursor.getInt(0);
                            String transportName = cursor.getString(1);
                            store.m(count, m5.c_2.MESSAGE_TOO_OLD, transportName);
                        }
                    } finally {
                        cursor.close();
                    }
                    // The result is the number of event rows removed.
                    deleted = database.delete("events", "timestamp_ms < ?", selectionArgs);
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return deleted;
            }
            case 13: {
                q5.i store = (q5.i) ((a0.g_2) target).i;
                SQLiteDatabase database = store.a();
                database.beginTransaction();
                try {
                    // Clearing the table and stamping last_metrics_upload_ms with store.q.b()
                    // happen together or, on failure, not at all.
                    database.compileStatement("DELETE FROM log_event_dropped").execute();
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.q.b())
                            .execute();
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return null;
            }
            default: {
                // For each item returned by the store's h call, X is invoked on the holder's r
                // with 1 and false. Nothing is returned.
                r_2 holder = (r_2) target;
                for (j5.i transportContext : (Iterable<j5.i>) ((q5.i) holder.q)
                        .h(new com.jaltetec.didgah.base.account.d_2(19))) {
                    ((l4.d_2) holder.r).X(transportContext, 1, false);
                }
                return null;
            }
        }
    }

    // From g(q_2 task), kinds 8-10:
            case 8:
                /**
                 * Kinds 8 to 10 each act once on target and return at once.
                 */
                n9.b0_2.b((Intent) target);
                return;
            case 9:
                ((n9.d0_2) target).b.c(null);
                return;
            case 10:
                ((ScheduledFuture) target).cancel(false);
                return;

    /**
     * Returns false if the permission call on API 25 or later fails. Otherwise it returns whether
     * the edit text fully consumed the content.
     */
    public boolean h(q9.c_2 inputContentInfo, int flags, Bundle bundle) {
        AppCompatEditText editText = (AppCompatEditText) target;
        int sdkInt = Build.VERSION.SDK_INT;
        // Only on API 25 or later with flag bit 1 set is the permission call made and the extra
        // parcelable attached.
        if (sdkInt >= 25 && (flags & 1) != 0) {
            try {
                ((d1.g_2) inputContentInfo.q).h();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            Parcelable parcelable = (Parcelable) ((d1.g_2) inputContentInfo.q).e();
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                // The caller's bundle is copied rather than changed, and a null bundle is replaced
                // by a new one.
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", parcelable);
        }
        d1.g_2 contentInfo = (d1.g_2) inputContentInfo.q;
        ClipData data = new ClipData(contentInfo.c(), new ClipData.Item(contentInfo.f()));
        z0.d_2 builder;
        // API 31 and later use one builder type, while earlier versions fill the compat builder's
        // fields directly. Both get the same clip data and the value 2.
        if (sdkInt >= 31) {
            builder = new s2.d_2(data, 2);
        } else {
            z0.e_2 compatBuilder = new z0.e_2();
            builder = compatBuilder;
            compatBuilder.q = data;
            compatBuilder.r = 2;
        }
        builder.n(contentInfo.k());
        builder.setExtras(bundle);
        // A null return from u0_2.k means nothing was left over, so the content counts as handled.
        return u0_2.k(editText, builder.build()) == null;
    }

    @Override
    public r2.c_2 i(com.google.android.material.internal.a_2 configuration) {
        Context context = (Context) target;
        String name = (String) configuration.d;
        k_2 callback = (k_2) configuration.e;
        // A null or empty name throws IllegalArgumentException. Otherwise the helper gets the
        // context, the name, the callback and two true flags.
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.");
        }
        return new s2.j_2(context, name, callback, true, true);
    }
}
