/*
 * Callbacks that branch on a kind number: component factories, functions over SQLite results or
 * lists, a task-result reader, a badge-state mapper and a default worker hook. The component
 * factory either delegates to FirebaseInstallationsRegistrar or pairs the container's set of
 * q9.a_2 values with one lazily created q9.c_2 shared by all callers. The functions list the
 * transport contexts that still have events, convert work specs into work infos with a computed
 * next run time, or test a cursor for rows. The task reader turns a finished task's Bundle into a
 * registration id or an IOException.
 */
package com.jaltetec.didgah.base.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import logging.AnalyticsProvider;

/**
 * Library internals that the original build (R8) merged into {@link PlatformCallbackAdapter}. Moved here verbatim;
 * this file is kept out of the build.
 * They implemented the dropped interfaces material.textfield.x_2, y.j_2, v8.d_2, q.a_2, f8.r_2, d7.a_2, e9.a_2, q5.g_2 and w0.d_2.
 */
final class PlatformCallbackAdapterLibraryParts {
    @Override
    public Object a(n9.r_2 container) {
        switch (kind) {
            case 9:
                return FirebaseInstallationsRegistrar.a(container);
            default: {
                Set libraryVersions = container.x(q9.a_2.class);
                q9.c_2 registrar = q9.c_2.r;
                // Lazily creates the shared registrar instance
                if (registrar == null) {
                    // The field is read again inside the lock, so two threads that both saw null
                    // still create one instance.
                    synchronized (q9.c_2.class) {
                        registrar = q9.c_2.r;
                        if (registrar == null) {
                            registrar = new q9.c_2(0);
                            q9.c_2.r = registrar;
                        }
                    }
                }
                return new q9.b_2(libraryVersions, registrar);
            }
        }

    }

    @Override
    public Object apply(Object input) {
        switch (kind) {
            case 19: {
                ArrayList arrayList = new ArrayList();
                // The join keeps only contexts with at least one event, and DISTINCT lists each
                // once; the stored integer is mapped back to a priority, and extras are
                // Base64-decoded with flag 0, with a null column staying null.
                Cursor cursor = ((SQLiteDatabase) input).rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
                try {
                    while (cursor.moveToNext()) {
                        AnalyticsProvider builder = j5.i.a();
                        builder.setBackendName(cursor.getString(1));
                        builder.priority = t5.a_2.b(cursor.getInt(2));
                        String string = cursor.getString(3);
                        builder.extras = string == null ? null : Base64.decode(string, 0);
                        arrayList.add(builder.build());
                    }
                } finally {
                    cursor.close();
                }
                return arrayList;
            }
            case 11: {
                // A null list maps to null; otherwise each work spec becomes one work info, in
                // order.
                Iterable workSpecs = (List) input;
                ArrayList workInfos;
                if (workSpecs != null) {
                    workInfos = new ArrayList<>(ab.m_2.b0(workSpecs, 10));
                    for (l3.p_2 workSpec : (Iterable<l3.p_2>) workSpecs) {
                        List progressList = workSpec.q;
                        // The first progress entry is used, or d3.j_2.b when the spec has none.
                        d3.j_2 progress = !progressList.isEmpty() ? (d3.j_2) progressList.get(0) : d3.j_2.b;
                        UUID id = UUID.fromString(workSpec.a);
                        d3.l0_2 state = workSpec.b;
                        HashSet tags = new HashSet<>(workSpec.p);
                        d3.j_2 output = workSpec.c;
                        int attemptCount = workSpec.h;
                        int generation = workSpec.m;
                        d3.e_2 constraints = workSpec.g;
                        long initialDelay = workSpec.d;
                        long interval = workSpec.e;
                        d3.k0_2 periodicity;
                        // A zero interval means no periodicity object; a non-zero one is paired
                        // with the spec's f.
                        if (interval != 0L) {
                            periodicity = new d3.k0_2(interval, workSpec.f);
                        } else {
                            periodicity = null;
                        }

                        d3.l0_2 currentState = workSpec.b;
                        long nextRunTime;
                        // Only ENQUEUED work gets a computed next run time, treated as a retry
                        // when attemptCount is above 0: enqueued with 2 attempts counts as
                        // retrying, while any other state gets Long.MAX_VALUE.
                        if (currentState == d3.l0_2.ENQUEUED) {
                            boolean retrying;
                            if (currentState == d3.l0_2.ENQUEUED && attemptCount > 0) {
                                retrying = true;
                            } else {
                                retrying = false;
                            }

                            boolean periodic = interval != 0L;
                            nextRunTime = q8.b_2.c(retrying, attemptCount, workSpec.i, workSpec.j, workSpec.k, workSpec.l, periodic, initialDelay, workSpec.f, interval, workSpec.n);
                        } else {
                            nextRunTime = Long.MAX_VALUE;
                        }

                        workInfos.add(new d3.m0_2(id, state, tags, output, progress, attemptCount, generation, constraints, initialDelay, periodicity, nextRunTime, workSpec.o));
                    }
                } else {
                    workInfos = null;
                }

                return workInfos;
            }
            default: {
                Cursor cursor = (Cursor) input;
                // True when the cursor holds at least one row.
                return cursor.getCount() > 0 ? true : false;
            }
        }
    }

    @Override
    public boolean f() {
        return true;
    }

    @Override
    public Object e(d7.q_2 task) throws IOException {
        // Kinds 14 and 15 return fixed values, 403 and -1; any other kind reads a finished task's
        // result.
        switch (kind) {
            case 14:
                return 403;
            case 15:
                return -1;
            default: {
                Object result;
                // Checks run under the task's lock in this order: not yet complete, cancelled
                // (CancellationException), an IOException failure rethrown as is, any other
                // failure wrapped in d7.g_2, and only then the result.
                synchronized (task.a) {
                    d6.u_2.i("Task is not yet complete", task.c);
                    if (task.d) {
                        throw new CancellationException("Task is already canceled.");
                    }

                    if (IOException.class.isInstance(task.f)) {
                        throw IOException.class.cast(task.f);
                    }

                    Exception failure = task.f;
                    if (failure != null) {
                        throw new d7.g_2(failure);
                    }

                    result = task.e;
                }

                Bundle bundle = (Bundle) result;
                if (bundle != null) {
                    // "registration_id" is preferred, then "unregistered"; failing both, an "RST"
                    // error becomes INSTANCE_ID_RESET, other error text is thrown as is, and no
                    // error logs the Bundle and throws SERVICE_NOT_AVAILABLE, as a null Bundle
                    // also does without logging.
                    String registrationId = bundle.getString("registration_id");

                    if (registrationId != null) {
                        return registrationId;
                    } else {
                        registrationId = bundle.getString("unregistered");
                        if (registrationId != null) {
                            return registrationId;
                        } else {
                            String error = bundle.getString("error");
                            if ("RST".equals(error)) {
                                throw new IOException("INSTANCE_ID_RESET");
                            } else {
                                if (error != null) {
                                    throw new IOException(error);
                                } else {
                                    Log.w("FirebaseMessaging", "Unexpected response: " + bundle, new Throwable());
                                    throw new IOException("SERVICE_NOT_AVAILABLE");
                                }
                            }
                        }
                    }
                } else {
                    throw new IOException("SERVICE_NOT_AVAILABLE");
                }
            }
        }
    }

    @Override
    public f8.d_2 b(f8.d_2 badgeState) {
        // Only an f8.a_2 is converted, into an f8.c_2 carrying its a; any other state is returned
        // unchanged.
        if (badgeState instanceof f8.a_2) {
            f8.a_2 source = (f8.a_2) badgeState;
            return new f8.c_2(source.a);
        }
        return badgeState;
    }

    @Override
    public Object c(y.i workerParams) {
        // The failure is reported through the params first; the returned string only labels the
        // call.
        workerParams.b(new IllegalStateException("Expedited WorkRequests require a ListenableWorker to provide an implementation for`getForegroundInfoAsync()`"));
        return "default failing getForegroundInfoAsync";
    }

    public PlatformCallbackAdapter(androidx.appcompat.widget.y_2 inflater) {
        // Kind 17 matches no case in the switches above, so each call takes its default branch.
        this.kind = 17;
    }
}
