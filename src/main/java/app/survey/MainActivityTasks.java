/*
 * Packs four unrelated deferred jobs into one Function0, chosen by taskId, with four untyped slots
 * whose meaning depends on the job. Job 0 returns a map of gallery photos for an asset, reusing a
 * payload attached to the detail view or else fetching the asset's history. Job 1 forwards to
 * MainActivity.requestEmailCode; job 2 assembles an object from a component's parts and times it;
 * every other id builds another object from an executor, a context and factory parts, also timed.
 * Callers must fill the slots with exactly the types the chosen branch casts to, or invoke throws
 * ClassCastException.
 */
package app.survey;

import android.content.Context;
import android.os.SystemClock;
import android.os.Trace;
import android.util.Log;

import app.binding.DetailContentBinding;
import app.tasks.ExecutorHolder;

import cl.catastropoc.MainActivity;

import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Executor;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

public final class MainActivityTasks implements Function0 {
    public final int taskId;
    public final Object input;
    public final Object activity;
    public final Object extra;
    public final Object callback;

    /**
     * This overload always yields job 1, mapping the list to extra and the Ref holder to callback.
     */
    public MainActivityTasks(TextInputEditText input, MainActivity activity, ArrayList items, Ref.ObjectRef reloader) {
        this.taskId = 1;
        this.input = input;
        this.activity = activity;
        this.extra = items;
        this.callback = reloader;
    }

    /**
     * Arguments arrive as input, extra, activity, callback, which differs from the field order;
     * job 0 expects a DetailContentBinding, an ApiClient, a MainActivity and an asset id String in
     * those respective slots.
     */
    public MainActivityTasks(Object input, Object extra, Object activity, Object callback, int taskId) {
        this.taskId = taskId;
        this.input = input;
        this.extra = extra;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        switch (taskId) {
            case 0: {
                DetailContentBinding detailBinding = (DetailContentBinding) input;
                ApiClient apiClient = (ApiClient) extra;
                MainActivity activity = (MainActivity) this.activity;
                String assetId = (String) callback;
                // The root view's tag is used as a holder for a PhotoQueue; any other tag, or
                // none, means no attached payload.
                Object obj = detailBinding.root.getTag();
                PhotoQueue queue = null;
                if (obj instanceof PhotoQueue) {
                    queue = (PhotoQueue) obj;
                }
                // Use the payload already attached to the view, else fetch it.
                AssetPayload assetPayload = null;
                if (queue != null) {
                    A2.h resource = queue.current;
                    if (resource != null) {
                        // If U holds a Result.Failure, the attached value is treated as absent and
                        // a fetch is attempted.
                        Object value = resource.U;
                        assetPayload = (AssetPayload) (value instanceof Result.Failure ? null : value);
                    }
                }

                // When no payload is attached and apiClient is null, the method returns null
                // without fetching.
                if (assetPayload == null && apiClient != null) {
                    Object failure;
                    try {
                        failure = apiClient.getAssetHistory(assetId);
                    } catch (Throwable th) {
                        // A failed request is folded into a Result.Failure instead of propagating,
                        // so the caller just gets null.
                        failure = ResultKt.createFailure(th);
                    }

                    DataUsageTracker budget = activity.getRequestBudget();
                    // The client's received byte count is charged to the budget whether or not the
                    // request succeeded.
                    budget.recordUsage(apiClient.bytesReceived);

                    assetPayload = (AssetPayload) (failure instanceof Result.Failure ? null : failure);
                }

                Map photos = null;
                if (assetPayload != null) {
                    photos = MainActivity.parseGalleryPhotos(assetPayload);
                }
                // null means no payload could be obtained; otherwise the map comes from
                // MainActivity.parseGalleryPhotos.
                return photos;
            }

            case 1 : {
                TextInputEditText editText = (TextInputEditText) input;
                ArrayList itemList = (ArrayList) extra;
                Ref.ObjectRef activityLoader = (Ref.ObjectRef) callback;
                // The trailing null is passed for the last parameter of requestEmailCode.
                MainActivity.requestEmailCode(editText, (MainActivity) activity, itemList, activityLoader, null);
                return Unit.INSTANCE;
            }

            case 2 : {
                Trace.beginSection("CameraFactoryAdapter#appComponent");
                long start = SystemClock.elapsedRealtimeNanos();
                r.e component = (r.e) activity;
                z.x_2 value = (z.x_2) component.a.getValue();
                G.A_2 cameraConfig = component.d;
                Context context = (Context) input;
                ExecutorHolder camera2InteropExecutor = (ExecutorHolder) extra;
                g.p_2 interopStorage = (g.p_2) callback;
                r.d_2 coordinator = component.e;
                // The builder's six fields are filled from the slots and from the component before
                // the builder goes to the v.a_2 constructor.
                B.a_2 builder = new B.a_2();
                builder.a = context;
                builder.b = camera2InteropExecutor;
                builder.c = value;
                builder.d = interopStorage;
                builder.e_2 = coordinator;
                builder.f = cameraConfig;
                v.a_2 adapter = new v.a_2(builder);
                if (P.p_2.D(3, "CXCP")) {
                    // Despite its name elapsedNs holds milliseconds: 2 500 000 ns logs as 2.500
                    // ms. The line is only built when P.p_2.D(3, "CXCP") returns true.
                    double elapsedNs = (SystemClock.elapsedRealtimeNanos() - start) / 1000000.0d;
                    String format = String.format(null, "%.3f ms", Arrays.copyOf(new Object[]{Double.valueOf(elapsedNs)}, 1));
                    Log.d("CXCP", "Created CameraFactoryAdapter in ".concat(format));
                }
                Trace.endSection();
                return adapter;
            }

            default: {
                Context context = (Context) extra;
                ExecutorHolder cameraPipeExecutor = (ExecutorHolder) activity;
                C.g_2 cameraPipeCoordinator = (C.g_2) callback;
                r.f_2 cameraPipeFactory = (r.f_2) input;
                z.x_2 cameraPipe;
                // endSection sits in finally so the trace section is closed even when building
                // throws; the exception itself still propagates.
                try {
                    Trace.beginSection("Create CameraPipe");
                    long start = SystemClock.elapsedRealtimeNanos();
                    Context applicationContext = P.e.a(context);
                    Executor executor = cameraPipeExecutor.executor;
                    // The executor held by the ExecutorHolder is wrapped in Q.g_2 and then z.w_2
                    // before it reaches the z.u_2 argument.
                    z.w_2 dispatcher = new z.w_2(new Q.g_2(executor), 119);
                    g.p_2 cameraPipeCallbacks = cameraPipeFactory.a;
                    w.i cameraPipeInterop = (w.i) cameraPipeCallbacks.b;
                    g.p_2 cameraPipeCallbacks1 = (g.p_2) cameraPipeCallbacks.c;
                    z.t_2 listeners = new z.t_2(cameraPipeInterop, cameraPipeCallbacks1, cameraPipeCoordinator);
                    cameraPipe = z.y_2.a(new z.u_2(applicationContext, dispatcher, listeners));
                    if (P.p_2.D(3, "CXCP")) {
                        double elapsedNs = (SystemClock.elapsedRealtimeNanos() - start) / 1000000.0d;
                        String format = String.format(null, "%.3f ms", Arrays.copyOf(new Object[]{Double.valueOf(elapsedNs)}, 1));
                        Log.d("CXCP", "Created CameraPipe in ".concat(format));
                    }
                } finally {
                    Trace.endSection();
                }

                return cameraPipe;
            }
        }
    }
}
