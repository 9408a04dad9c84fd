/*
 * Packs many one-off actions into one Runnable. The constructor stores a kind code, a target and
 * an argument, and run casts both to the types that kind expects and performs one call or a short
 * sequence. Actions include resuming a continuation, forwarding a preview surface request,
 * releasing surfaces, setting an image, attaching a badge overlay, notifying queued listeners of a
 * result, and running a Runnable wrapped in cleanup or a thread-local flag. Nothing is kept
 * between runs beyond the three fields.
 */
package app.tasks;

import G.T_2;
import G.d_2;
import G.g0_2;
import G.q0_2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.android.HandlerContext;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.hardware.camera2.CameraCaptureSession;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;

import androidx.camera.view.PreviewView;
import androidx.camera.core.SurfaceRequest;
import com.google.android.material.badge.BadgeDrawable;

import app.binding.ActivityMainBinding;
import app.survey.PhotoQueue;

import app.core.C_2;

import c0.u_2;

import cl.catastropoc.MainActivity;

import app.support.h;
import app.support.l_2;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.pages.p_2;

import w.J1_2;

import z.h0_2;

// Runs one of several small actions, chosen by kind, on a target with one argument.
public final class DispatchTask implements Runnable {
    /**
     * Selects the action in run. Values 0 to 13 each have a branch, and any other value runs the
     * default Typeface branch.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    public DispatchTask(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.argument = obj2;
    }

    @Override
    public final void run() {
        Object arg = this.argument;
        Object receiver = this.target;
        switch (this.kind) {
            case 0:
                ((CancellableContinuation) receiver).resumeUndispatched((HandlerContext) arg, Unit.INSTANCE);
                return;
            case 1:
                Set keySet = new HashSet();
                I.c_2 snapshot = (I.c_2) receiver;
                // A null snapshot leaves the set empty.
                if (snapshot != null) {
                    keySet.addAll(snapshot.a);
                }
                ((g0_2) ((T_2) arg).h_2).getClass();
                return;
            case 2:
                h scheduler = (h) receiver;
                C_2 request = (C_2) arg;
                scheduler.U.a(new b.c_2(request, scheduler));
                return;
            case 3:
                U.a_2 previewHolder = (U.a_2) receiver;
                ((PreviewView) previewHolder.V).getSurfaceProvider().onSurfaceRequested((SurfaceRequest) arg);
                return;
            case 4:
                u_2 viewState = (u_2) receiver;
                q0_2 current = viewState.h;
                // Identity comparison: h and g are cleared only when the given q0_2 is still the
                // current one, so a newer one is left in place.
                if (current != null && current == (q0_2) arg) {
                    viewState.h = null;
                    viewState.g = null;
                }
                c0.c_2 action = viewState.l;
                // The pending action l runs at most once, because it is cleared after running.
                if (action != null) {
                    action.a();
                    viewState.l = null;
                    return;
                }
                return;
            case 5:
                Runnable runnable = (Runnable) arg;
                l_2 releasable = (l_2) receiver;
                releasable.getClass();
                try {
                    runnable.run();
                    return;
                } finally {
                    // a() runs even when the Runnable throws.
                    releasable.a();
                }
            case 6:
                A2.h resource = new A2.h(arg);
                PhotoQueue photoQueue = (PhotoQueue) receiver;
                photoQueue.current = resource;
                List list = photoQueue.photos;
                // Copies then clears before notifying, so callbacks added while listeners run land
                // in the emptied list, are not invoked in this pass, and the list is not modified
                // during iteration.
                Iterable<Function1> iterable = CollectionsKt.toList(list);
                list.clear();
                for (Function1 mapper : iterable) {
                    // Each listener gets its own A2.h wrapping the same value.
                    mapper.invoke(new A2.h(arg));
                }
                return;
            case 7:
                ((ImageView) receiver).setImageBitmap((Bitmap) arg);
                return;
            case 8:
                MainActivity mainActivity = (MainActivity) arg;
                ActivityMainBinding activityMainBinding = mainActivity.binding;
                if (activityMainBinding == null) {
                    // Throws UninitializedPropertyAccessException when binding has not been
                    // assigned yet.
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                Rect rect = new Rect();
                View view = activityMainBinding.anchorView;
                view.getDrawingRect(rect);
                BadgeDrawable overlay = (BadgeDrawable) receiver;
                // The badge bounds follow the anchor view's drawing rectangle.
                overlay.setBounds(rect);
                overlay.updateBadgeCoordinates(view, null);
                // With a custom parent the badge becomes its foreground; otherwise it is added to
                // the anchor view's overlay.
                if (overlay.getCustomBadgeParent() != null) {
                    overlay.getCustomBadgeParent().setForeground(overlay);
                    return;
                } else {
                    view.getOverlay().add(overlay);
                    return;
                }
            case 9:
                ((F0.a_2) receiver).a((d_2) arg);
                return;
            case 10:
                ((p_2) receiver).a.onCaptureSequenceAborted((CameraCaptureSession) arg, -1);
                return;
            case 11:
                z.g0_2 deviceSession = (z.g0_2) receiver;
                deviceSession.m((h0_2) arg);
                return;
            case 12:
                ((Surface) receiver).release();
                ((SurfaceTexture) arg).release();
                return;
            case 13:
                Runnable runnable2 = (Runnable) arg;
                J1_2 holder = (J1_2) receiver;
                ThreadLocal threadLocal = holder.c;
                // The flag is set only on this thread while the Runnable executes, and finally
                // removes it even if the Runnable throws.
                threadLocal.set(Boolean.TRUE);
                try {
                    runnable2.run();
                    return;
                } finally {
                    threadLocal.remove();
                }
            default:
                ((x0.b_2) receiver).h((Typeface) arg);
                return;
        }
    }
}
