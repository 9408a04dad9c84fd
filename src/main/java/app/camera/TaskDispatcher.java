/*
 * Routes an onStart event by an integer kind. Kind 0 rebuilds and resubmits a picture task's
 * request while sending any unfinished capture back for retry, and kind 1 reconfigures and
 * finishes a preview task. Any other kind forwards the event to every consumer of a TaskGroup.
 * Picture and preview tasks without a session ignore the event, and the payload's type must match
 * the kind or its cast fails.
 */
package app.camera;

import app.capture.ActiveRequest;
import app.capture.PictureRequest;
import app.capture.RequestQueue;
import app.concurrent.CaptureFuture;
import app.support.AttrUtils;
import app.tasks.ActivityHost;
import app.tasks.CaptureConfig;
import app.tasks.MainPostAction;
import app.tasks.StreamSettings;
import app.tasks.TaskEvent;
import app.tasks.TaskGroup;
import app.util.BaseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class TaskDispatcher implements ActivityHost {
    public final int kind;
    public final Object payload;

    public TaskDispatcher(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final void onStart(TaskEvent paramTaskEvent) {
        switch (this.kind) {
            default:
                // Consumers are notified in list order on the calling thread.
                for (ActivityHost activityHost : (ArrayList<ActivityHost>) ((TaskGroup) this.payload).consumers)
                    activityHost.onStart(paramTaskEvent);
                return;
            case 1: {
                PreviewTask previewTask = (PreviewTask) this.payload;
                // Without a session there is nothing to configure, so the event is dropped.
                if (previewTask.getSession() == null)
                    return;
                previewTask.configure((MainPostAction) previewTask.config, previewTask.builder);
                previewTask.finish();
                return;
            }
            case 0:
                break;
        }
        TakePictureTask task = (TakePictureTask) this.payload;
        if (task.getSession() == null)
            return;
        // Pause the queue and send the request in flight back to it for a retry.
        RequestQueue requestQueue = task.queue;
        BaseCallback.checkMainThread();
        // The queue stays paused until the rebuilt request has been submitted, and dispatch runs
        // again only after paused is cleared.
        requestQueue.paused = true;
        ActiveRequest current = requestQueue.current;
        if (current != null) {
            BaseCallback.checkMainThread();
            // A finished capture is left alone; otherwise it is marked aborted, its pending future
            // cancelled, its capture completer failed with a CaptureException of code 3 and its
            // processing completer given null.
            if (!current.captureFuture.isDone()) {
                CaptureException exception = new CaptureException(3, "The request is aborted silently and retried.", null);
                BaseCallback.checkMainThread();
                current.aborted = true;
                CaptureFuture future = current.pendingFuture;
                Objects.requireNonNull(future);
                future.cancel(true);
                current.captureCompleter.setException(exception);
                current.processCompleter.set(null);
                PictureRequest request = current.request;
                RequestQueue owner = current.owner;
                BaseCallback.checkMainThread();
                AttrUtils.d("TakePictureManagerImpl", "Add a new request for retrying.");
                // addFirst puts the aborted request at the head of its owner's pending queue,
                // ahead of anything queued later.
                owner.pending.addFirst(request);
                owner.dispatch();
            }
        }
        // Busy is set before the request is rebuilt from the camera id, config and builder and
        // submitted as a one-element list.
        task.setBusy(true);
        String str = task.getCameraId();
        CaptureConfig captureConfig = (CaptureConfig) task.config;
        StreamSettings optionsBuilder = task.builder;
        task.request = task.createRequest(str, captureConfig, optionsBuilder);
        task.submit(List.of(task.request.build()));
        task.finish();
        requestQueue = task.queue;
        BaseCallback.checkMainThread();
        requestQueue.paused = false;
        requestQueue.dispatch();
    }
}
