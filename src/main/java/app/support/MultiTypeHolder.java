/*
 * Bundles unrelated behaviours behind one class whose kind code, set by each constructor, decides
 * what the value and state slots hold and which branch a switching method takes. Kind 17 and the
 * default branch both implement zoom control for a camera: kind 17 reads a zoom-ratio Range and
 * sets the zoom-ratio request key, while the default path derives a centred crop rectangle from
 * the sensor active array cached by the kind-18 constructor. The remaining methods each cast value
 * and state to the types they expect, so a holder must be built with the matching constructor
 * before such a method is called. These cover camera session callback fan-out, action-mode
 * teardown and preparation, inset padding, ConstraintSet XML parsing, listener notification,
 * binder-based location-update registration and survey visit classification.
 */
package app.support;

import app.actionmode.ModeHandle;
import app.actionmode.ModeWrapper;
import app.anim.AnimListener;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;
import app.binder.RemoteProxy;
import app.callbacks.UpdateListener;
import app.callbacks.UpdateListenerProxy;
import app.camera.CameraInfo;
import app.camera.CaptureSessionProxy;
import app.camera.ListHolder;
import app.camera.RequestControl;
import app.camera.RequestControlType;
import app.capture.CallbackRegistry;
import app.capture.VisitCallback;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.collections.ArraysKt;
import app.collections.ItemSource;
import kotlin.collections.CollectionsKt;
import app.collections.ZoomKind;
import app.common.ApiFeature;
import app.common.Availability;
import app.constraint.ConstraintEntry;
import app.constraint.ConstraintSetData;
import app.constraint.CustomAttributes;
import kotlin.coroutines.EmptyCoroutineContext;
import app.core.CoreException;
import kotlin.Pair;
import app.errors.StatusException;
import app.handlers.ResultHandler;
import app.listeners.ListenerKey;
import androidx.collection.SimpleArrayMap;
import app.menu.MenuAdapter;
import app.menu.MenuModel;
import app.metadata.CameraMetadata;
import app.metadata.CameraMetadataCompanion;
import app.parcel.ParcelWriter;
import app.session.CallbackList;
import app.solver.Variable;
import app.tasks.CallbackHolder;
import app.tasks.CompletionSource;
import app.tasks.PendingTask;
import app.tasks.TaskListener;
import app.text.TextOwner;
import app.util.AttrUtils;
import app.zoom.ZoomControl;

import app.survey.AssetSummary;
import app.survey.Round;
import app.survey.VisitState;

import app.ui.util.ListFactory;

import app.view.ApiClient;
import app.view.RequestBudget;

import app.widget.InsetHost;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.os.Build;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import android.util.Range;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.Xml;
import android.view.ActionMode;
import android.view.Menu;
import android.view.View;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;

import location.CallbackProxy;
import location.LocationCallback;
import location.LocationClient;
import location.LocationListenerBinder;
import location.LocationParcels;
import location.ServiceLocationRequest;
import location.ServiceProxy;
import location.StatusCallback;
import location.UpdatesCallback;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.maplibre.android.camera.CameraPosition;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The two untyped slots are reused per kind, and which casts succeed depends on the constructor
 * that ran, so calling a method meant for another kind fails with a ClassCastException.
 */
public final class MultiTypeHolder
        implements ItemSource, TaskListener, ZoomControl {

    /**
     * Kind code fixed at construction; getMaxZoomRatio, getMinZoomRatio, setZoomRatio and
     * applyControl single out 17, and toString singles out 6.
     */
    public final int kind;

    /**
     * First payload slot, for example the active-array Rect for kind 18, the float stop array for
     * kind 23, or the SparseArray that loadConstraintSet fills.
     */
    public Object value;

    /**
     * Second payload slot, for example the CameraInfo for kind 18, the colour int array for kind
     * 23, or the dispatcher for kind 5.
     */
    public Object state;

    /**
     * Builds default payloads for the kinds that take no arguments. Any kind not listed gets two
     * synchronized weak-key maps, which is the layout notifyListeners reads: state for the first
     * map, value for the CompletionSource-keyed one.
     */
    public MultiTypeHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            case 14:
                this.value = Availability.INSTANCE;
                this.state = new SparseIntArray();
                break;
            case 21:
                this.state = new CaptureSessionProxy();
                this.value = AttrUtils.wrap(EmptyList.INSTANCE);
                break;
            case 22:
                ListHolder holder = new ListHolder();
                holder.items = AttrUtils.wrap(EmptyList.INSTANCE);
                this.state = holder;
                // Kind 22 nests a fresh kind-21 holder, so its value carries its own session proxy
                // and wrapped empty list.
                this.value = new MultiTypeHolder(21);
                break;
            case 25:
                this.state = ZoomKind.INSTANCE;
                this.value = MapsKt.emptyMap();
                break;
            default:
                // Weak keys let entries drop out once nothing else holds the key strongly. The
                // synchronized wrappers are the objects notifyListeners locks while copying.
                this.state = Collections.synchronizedMap(new WeakHashMap());
                this.value = Collections.synchronizedMap(new WeakHashMap());
                break;
        }
    }

    /**
     * State stays null here, so any method that casts state on such a holder sees null.
     */
    public MultiTypeHolder(int kind, Object holder) {
        this.kind = kind;
        this.value = holder;
    }

    public MultiTypeHolder(int kind, Object holder, Object state) {
        this.kind = kind;
        this.value = holder;
        this.state = state;
    }

    /**
     * Sets the kind alone; both slots stay null until assigned elsewhere.
     */
    public MultiTypeHolder(int kind, boolean unused) {
        this.kind = kind;
    }

    /**
     * Kind 18 caches the sensor active-array rectangle so the default zoom branch can build crop
     * regions without querying characteristics again. If the characteristics lack that key, the
     * Kotlin check throws a NullPointerException and construction fails.
     */
    public MultiTypeHolder(CameraInfo background) {
        this.kind = 18;
        this.state = background;
        CameraCharacteristics.Key<Rect> key = CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE;
        Intrinsics.checkNotNullExpressionValue(key, "SENSOR_INFO_ACTIVE_ARRAY_SIZE");
        Object activeArray = ((VisitCallback) background.characteristics).get(key);
        Intrinsics.checkNotNull(activeArray);
        this.value = (Rect) activeArray;
    }

    /**
     * Kind 5 keeps the dispatcher in state and an empty coroutine context in value.
     */
    public MultiTypeHolder(CoroutineDispatcher dispatcher) {
        this.kind = 5;
        CoroutineStart combined = CoroutineStart.DEFAULT;
        this.state = dispatcher;
        this.value = EmptyCoroutineContext.INSTANCE;
    }

    /**
     * Kind 15 keeps the map in state, where updateCameraPosition reads it, and appends a listener
     * to the caller's bindings list. Value starts null.
     */
    public MultiTypeHolder(org.maplibre.android.maps.MapLibreMap map, ArrayList bindings) {
        this.kind = 15;
        new WeakReference<>(this);
        new WeakReference<>(this);
        new CopyOnWriteArrayList<>();
        new CopyOnWriteArrayList<>();
        new CopyOnWriteArrayList<>();
        new CopyOnWriteArrayList<>();
        new CopyOnWriteArrayList<>();
        new org.maplibre.android.location.b_2(this);
        new org.maplibre.android.location.c_2(this);
        org.maplibre.android.location.a_2 listener = new org.maplibre.android.location.a_2(this);
        this.state = map;
        bindings.add(listener);
    }

    /**
     * Kind 8 keeps the flag in value and the factory in state.
     */
    public MultiTypeHolder(String flag, ListFactory predicate, ResultHandler handler) {
        this.kind = 8;
        this.value = flag;
        this.state = predicate;
    }

    /**
     * Kind 3 keeps the second string in state and the third in value.
     */
    public MultiTypeHolder(String first, String second, String third) {
        this.kind = 3;
        this.state = second;
        this.value = third;
    }

    /**
     * Kind 23 stores gradient data as two index-aligned arrays: colours go to state as ints and
     * stops go to value as floats. Both arrays are sized from colors, so stops needs at least as
     * many entries, or get throws an IndexOutOfBoundsException. A null element fails on unboxing.
     */
    public MultiTypeHolder(ArrayList<Integer> colors, ArrayList<Float> stops) {
        this.kind = 23;
        int size = colors.size();
        this.state = new int[size];
        this.value = new float[size];
        int i = 0;
        while (i < size) {
            ((int[]) this.state)[i] = colors.get(i);
            ((float[]) this.value)[i] = stops.get(i);
            i = i + 1;
        }
    }

    /**
     * Two colours get stops 0.0 and 1.0, which pins them to the two ends.
     */
    public MultiTypeHolder(int startColor, int endColor) {
        this.kind = 23;
        this.state = new int[]{startColor, endColor};
        this.value = new float[]{0.0f, 1.0f};
    }

    /**
     * Three colours are spaced evenly, with the centre colour at stop 0.5.
     */
    public MultiTypeHolder(int startColor, int centerColor, int endColor) {
        this.kind = 23;
        this.state = new int[]{startColor, centerColor, endColor};
        this.value = new float[]{0.0f, 0.5f, 1.0f};
    }

    /**
     * Kind 11 keeps the owner in value and the registry in state.
     */
    public MultiTypeHolder(TextOwner owner, androidx.emoji2.text.e registry, int factory) {
        this.kind = 11;
        this.value = owner;
        this.state = registry;
    }

    /**
     * The int argument supplies the kind itself, so this one constructor serves any kind whose
     * payload is a plain pair, with channelName going to state and handler to value.
     */
    public MultiTypeHolder(Object channelName, Object handler, int unused, boolean any) {
        this.kind = unused;
        this.state = channelName;
        this.value = handler;
    }

    /**
     * Reads the current camera position from the map in state and compares it with the last one
     * stored in value. Value is replaced with the current position when none was stored yet, and
     * also when bearing, tilt and zoom all match.
     */
    public static void updateCameraPosition(MultiTypeHolder holder) {
        CameraPosition position = ((org.maplibre.android.maps.MapLibreMap) holder.state).getCameraPosition();
        CameraPosition last = (CameraPosition) holder.value;
        if (last == null) {
            holder.value = position;
            double bearing = position.bearing;
            throw null;
        }
        if (position.bearing != last.bearing) {
            throw null;
        }
        if (position.tilt != last.tilt) {
            throw null;
        }
        // A zoom change raises CoreException with the code 0.
        if (position.zoom != last.zoom) {
            throw new CoreException("The LocationComponent has to be activated with one of the LocationComponent#activateLocationComponent overloads before any other methods are invoked.",
                    0);
        }
        holder.value = position;
    }

    /**
     * Kind 17 returns the upper end of the Range in value. Other kinds read the maximum digital
     * zoom from the CameraInfo in state and treat a missing key as 1.0.
     */
    @Override
    public float getMaxZoomRatio() {
        switch (kind) {
            case 17:
                Range range = (Range) value;
                Comparable upper = range.getUpper();
                Intrinsics.checkNotNullExpressionValue(upper, "getUpper(...)");
                return ((Number) upper).floatValue();
            default:
                CameraInfo ratio = (CameraInfo) state;
                CameraCharacteristics.Key<Float> key = CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM;
                Intrinsics.checkNotNullExpressionValue(key, "SCALER_AVAILABLE_MAX_DIGITAL_ZOOM");
                Object maxZoom = ((VisitCallback) ratio.characteristics).get(key);
                if (maxZoom == null) {
                    maxZoom = 1.0f;
                }
                float floatValue = (Float) maxZoom;
                // The test is true only for zero and the smallest subnormal magnitude, because for
                // any normal float two ulps are far below the value itself. A reported 0.0
                // therefore yields 1.0 with a warning, while NaN fails the comparison and is
                // returned as is.
                if (Math.abs(floatValue) < (Math.ulp(Math.abs(floatValue)) * 2.0d)) {
                    if (AttrUtils.isLoggable(5, "CXCP")) {
                        Log.w("CXCP", "Invalid max zoom ratio of " + maxZoom + " detected, defaulting to 1.0f");
                    }
                    return 1.0f;
                }
                return floatValue;
        }
    }

    /**
     * Kind 17 returns the lower end of the Range in value; every other kind reports a fixed 1.0.
     */
    @Override
    public float getMinZoomRatio() {
        switch (kind) {
            case 17:
                Range range = (Range) value;
                Comparable lower = range.getLower();
                Intrinsics.checkNotNullExpressionValue(lower, "getLower(...)");
                return ((Number) lower).floatValue();
            default:
                return 1.0f;
        }
    }

    /**
     * Kind 17 writes the zoom-ratio request key after checking the ratio against [min, max]. Other
     * kinds emulate zoom by sending a crop region taken from the active array. Both paths pass
     * their parameters to requestControl with type DEFAULT and return its Deferred.
     */
    @Override
    public Deferred setZoomRatio(float limit, RequestControl template) {
        switch (kind) {
            case 17:
                Intrinsics.checkNotNullParameter(template, "requestControl");
                float min = getMinZoomRatio();
                float max = getMaxZoomRatio();
                // The check is written with negations so that NaN also fails: NaN compares false
                // against both bounds. For a range of 1.0 to 10.0, both 12.0 and 0.5 throw an
                // IllegalArgumentException.
                if (!(limit <= max) || !(min <= limit)) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                Pair[] pairs = new Pair[]{new Pair(CaptureRequest.CONTROL_ZOOM_RATIO, limit)};
                // mapCapacity(1) sizes the map for one entry; the override key below may add a
                // second.
                LinkedHashMap pair = new LinkedHashMap<>(MapsKt.mapCapacity(1));
                MapsKt.putAll(pair, pairs);
                // On API 34 and newer, if value 1 appears in CONTROL_AVAILABLE_SETTINGS_OVERRIDES,
                // the request also sets CONTROL_SETTINGS_OVERRIDE to 1. A missing array leaves the
                // request with the zoom key alone.
                if (Build.VERSION.SDK_INT >= 34) {
                    CameraMetadataCompanion ext = CameraMetadata.Companion;
                    CameraInfo info = (CameraInfo) state;
                    ext.getClass();
                    CameraMetadata chars = info.characteristics;
                    Intrinsics.checkNotNullParameter(chars, "<this>");
                    if (Build.VERSION.SDK_INT >= 34) {
                        CameraCharacteristics.Key field = CameraCharacteristics.CONTROL_AVAILABLE_SETTINGS_OVERRIDES;
                        Intrinsics.checkNotNullExpressionValue(field, "CONTROL_AVAILABLE_SETTINGS_OVERRIDES");
                        int[] availableSettingsOverrides = (int[]) ((VisitCallback) chars).get(field);
                        if (availableSettingsOverrides != null && ArraysKt.contains(availableSettingsOverrides, 1)) {
                            pair.put(CaptureRequest.CONTROL_SETTINGS_OVERRIDE, 1);
                        }
                    }
                }
                return template.setParameters(pair, RequestControlType.DEFAULT);
            default:
                Intrinsics.checkNotNullParameter(template, "requestControl");
                float safeRatio = limit;
                // This is the same near-zero guard as getMaxZoomRatio: a zero ratio becomes 1.0,
                // so the divisions below never divide by zero.
                if (Math.abs(limit) < (Math.ulp(Math.abs(limit)) * 2.0d)) {
                    if (AttrUtils.isLoggable(5, "CXCP")) {
                        Log.w("CXCP", "ZoomCompat: Invalid zoom ratio of 0.0f passed in, defaulting to 1.0f");
                    }
                    safeRatio = 1.0f;
                }
                Rect activeArraySize = (Rect) value;
                // The crop is centred: its size is the active array divided by the ratio, and its
                // offset is half the leftover. A 4000×3000 array at ratio 2.0 gives a 2000×1500
                // crop offset by (1000, 750), that is Rect(1000, 750, 3000, 2250).
                float f1 = activeArraySize.width() / safeRatio;
                float f2 = activeArraySize.height() / safeRatio;
                float f3 = (activeArraySize.width() - f1) / 2.0f;
                float f4 = (activeArraySize.height() - f2) / 2.0f;
                // The int casts truncate toward zero. At ratio 3.0 on width 4000, the crop width
                // is 1333.33 and the left edge is 1333.33, giving left 1333 and right 2666.
                Rect cropRegion = new Rect(
                        (int) f3,
                        (int) f4,
                        (int) (f3 + f1),
                        (int) (f4 + f2));
                Pair entry = new Pair(CaptureRequest.SCALER_CROP_REGION, cropRegion);
                Map map = MapsKt.mapOf(entry);
                return template.setParameters(map, RequestControlType.DEFAULT);
        }
    }

    /**
     * Removes the keys that setZoomRatio may have set. For kind 17 that is the zoom ratio plus, on
     * API 34 and newer, the settings override; otherwise it is the crop region. The Deferred comes
     * from requestControl.
     */
    @Override
    public Deferred applyControl(RequestControl template) {
        switch (kind) {
            case 17:
                Intrinsics.checkNotNullParameter(template, "requestControl");
                CaptureRequest.Key[] requestKeys = {
                        CaptureRequest.CONTROL_ZOOM_RATIO
                };
                Intrinsics.checkNotNullExpressionValue(requestKeys[0], "CONTROL_ZOOM_RATIO");
                ArrayList keys = (ArrayList) CollectionsKt.mutableListOf(requestKeys);
                // The override key is removed on API 34 and newer whether or not setZoomRatio
                // added it.
                if (Build.VERSION.SDK_INT >= 34) {
                    CaptureRequest.Key<Integer> field = CaptureRequest.CONTROL_SETTINGS_OVERRIDE;
                    Intrinsics.checkNotNullExpressionValue(field, "CONTROL_SETTINGS_OVERRIDE");
                    keys.add(field);
                }
                return template.removeParameters(keys);
            default:
                Intrinsics.checkNotNullParameter(template, "requestControl");
                return template.removeParameters(CollectionsKt.listOf(CaptureRequest.SCALER_CROP_REGION));
        }
    }

    /**
     * Iterates the ArrayList held in state directly. Changing that list structurally during
     * iteration makes the iterator throw a ConcurrentModificationException.
     */
    @Override
    public Iterator iterator2() {
        return ((ArrayList) state).iterator();
    }

    /**
     * Classifies an asset against the round in value. It is NEW if its first timestamp is at or
     * after the round start, else VISITED if its last timestamp is, else PENDING; a null timestamp
     * skips its check. With a start of 1000: first 1200 and last 1500 gives NEW, first 800 and
     * last 1500 gives VISITED, first 800 and last 900 gives PENDING.
     */
    @Override
    public Object resolveStatus(Object resource) {
        AssetSummary assetResult = (AssetSummary) resource;
        Long firstUpdatedMillis = assetResult.firstTimestamp;
        Round round = (Round) value;
        VisitState.helper.getClass();
        long roundStart = round.start;
        // Checking the first timestamp before the last means an asset that was both created and
        // reviewed within the round counts as NEW.
        if (firstUpdatedMillis != null && firstUpdatedMillis >= roundStart) {
            return VisitState.NEW;
        }
        Long lastReviewMillis = assetResult.lastTimestamp;
        if (lastReviewMillis != null && lastReviewMillis >= roundStart) {
            return VisitState.VISITED;
        }
        return VisitState.PENDING;
    }

    /**
     * Removes this holder's CompletionSource (state) from the map held in the nested holder's
     * value slot, such as the CompletionSource-keyed map that notifyListeners copies.
     */
    @Override
    public void removeListener(PendingTask task) {
        Map listeners = (Map) ((MultiTypeHolder) value).value;
        listeners.remove((CompletionSource) state);
    }

    /**
     * Sends the close event to every StateCallback in the CallbackList in value, in list order.
     * Each callback receives the session proxy from state rather than a platform session. The
     * camera id must be non-null.
     */
    public void onCameraClosed(String cameraId) {
        Intrinsics.checkNotNullParameter(cameraId, "cameraId");
        Iterator iter = ((List) ((CallbackList) value).callbacks).iterator();
        while (iter.hasNext()) {
            CaptureSessionProxy session = (CaptureSessionProxy) state;
            CameraCaptureSession.StateCallback cb = (CameraCaptureSession.StateCallback) iter.next();
            cb.onClosed(session);
        }
    }

    /**
     * Same fan-out as onCameraClosed, but calling onConfigureFailed with the proxy in state.
     */
    public void onCameraConfigureFailed(String cameraId) {
        Intrinsics.checkNotNullParameter(cameraId, "cameraId");
        Iterator itr = ((List) ((CallbackList) value).callbacks).iterator();
        while (itr.hasNext()) {
            CaptureSessionProxy sess = (CaptureSessionProxy) state;
            CameraCaptureSession.StateCallback item = (CameraCaptureSession.StateCallback) itr.next();
            item.onConfigureFailed(sess);
        }
    }

    /**
     * Same fan-out as onCameraClosed, but calling onConfigured with the proxy in state.
     */
    public void onCameraConfigured(String cameraId) {
        Intrinsics.checkNotNullParameter(cameraId, "cameraId");
        Iterator iter = ((List) ((CallbackList) value).callbacks).iterator();
        while (iter.hasNext()) {
            CameraCaptureSession.StateCallback step = (CameraCaptureSession.StateCallback) iter.next();
            CaptureSessionProxy cs = (CaptureSessionProxy) state;
            step.onConfigured(cs);
        }
    }

    /**
     * Lets the wrapped callback handle destruction first, then tears down the host's action-mode
     * UI. The pending show runnable is removed from the decor view so it cannot run after the mode
     * ends. Any running fade is replaced by a fade to alpha 0, whose AnimListener of kind 3
     * receives this holder.
     */
    public void onActionModeDestroyed(ModeHandle mode) {
        CallbackRegistry wrapper = (CallbackRegistry) state;
        ModeWrapper action = wrapper.wrap(mode);
        ((ActionMode.Callback) wrapper.callback).onDestroyActionMode(action);
        ActivityDelegate host = (ActivityDelegate) value;
        if (host.actionModePopup != null) {
            View panel = host.window.getDecorView();
            Runnable cb = host.showActionModePopup;
            panel.removeCallbacks(cb);
        }
        if (host.actionModeView != null) {
            // Cancelling the earlier fade first keeps it from still driving the view while the new
            // fade runs.
            RequestBudget anim = host.fadeAnimator;
            if (anim != null) {
                anim.cancel();
            }
            RequestBudget newAnim = ApiClient.animate(host.actionModeView);
            newAnim.alpha(0.0f);
            host.fadeAnimator = newAnim;
            AnimListener sub = new AnimListener(3, this);
            newAnim.setListener(sub);
        }
        // The mode is cleared before insets are reapplied and back handling is updated, so both
        // steps run with no mode recorded on the host.
        host.actionMode = null;
        View mainView = host.subDecor;
        WeakHashMap keyMap = ApiClient.animators;
        mainView.requestApplyInsets();
        host.updateBackHandling();
    }

    /**
     * Requests fresh insets on the sub-decor, then asks the wrapped callback to prepare with a
     * Menu adapted from source. Adapters are cached per source in the registry's SimpleArrayMap,
     * so repeated prepares for the same menu reuse one adapter instead of building a new one each
     * time.
     */
    public boolean onActionModePrepared(ModeHandle mode, MenuModel source) {
        View decor = ((ActivityDelegate) value).subDecor;
        WeakHashMap table = ApiClient.animators;
        decor.requestApplyInsets();
        CallbackRegistry helper = (CallbackRegistry) state;
        ModeWrapper action = helper.wrap(mode);
        SimpleArrayMap cache = (SimpleArrayMap) helper.menus;
        Menu entry = (Menu) cache.get(source);
        if (entry == null) {
            MenuAdapter menu = new MenuAdapter((Context) helper.context, source);
            cache.put(source, menu);
            entry = menu;
        }
        return ((ActionMode.Callback) helper.callback).onPrepareActionMode(action, entry);
    }

    /**
     * Records the requested content padding, then applies padding equal to that request plus the
     * current insets on each side. A left request of 8 with a left inset of 24 yields padding of
     * 32.
     */
    public void setBounds(int left, int top, int right, int bottom) {
        InsetHost bg = (InsetHost) value;
        bg.contentPadding.set(left, top, right, bottom);
        Rect h = bg.insets;
        InsetHost.applyPadding(bg, left + h.left, top + h.top, right + h.right, bottom + h.bottom);
    }

    /**
     * Reads one ConstraintSet element. It scans the start tag's attributes for id and resolves it,
     * then walks the following parser events. An entry is built for each Constraint,
     * ConstraintOverride or Guideline and stored in a fresh ConstraintSetData by view id when its
     * end tag closes. The finished set goes into the SparseArray in value under the resolved id.
     * If the tag has no id attribute, nothing is stored.
     */
    public void loadConstraintSet(Context context, XmlResourceParser parser) {
        ConstraintSetData working = new ConstraintSetData();
        int i = 0;
        int count = parser.getAttributeCount();
        while (i < count) {
            String attributeName = parser.getAttributeName(i);
            String value = parser.getAttributeValue(i);
            if (attributeName != null && value != null &&
                    "id".equals(attributeName)) {
                int id = -1;
                // A value with a slash is resolved through the resource table using the text after
                // the slash. getIdentifier yields 0 for an unknown name, and that 0 is kept,
                // because the fallback below runs only for -1.
                if (value.contains("/")) {
                    int index = value.indexOf('/');
                    id = context.getResources().getIdentifier(
                                    value.substring(
                                            index + 1),
                                    "id",
                                    context.getPackageName());
                }
                if (id != -1) {
                } else {
                    // Without a slash, the value is parsed as an integer after skipping its first
                    // character. For example, a five-character value whose last four characters
                    // are 1234 gives id 1234. A non-numeric remainder throws a
                    // NumberFormatException, which is not caught here.
                    if (value.length() > 1) {
                        int s = Integer.parseInt(value.substring(1));
                        id = s;
                    } else {
                        // A one-character value cannot be parsed. The id stays -1, and the set is
                        // still read and stored under -1.
                        id = -1;
                        Log.e(
                                "ConstraintLayoutStates",
                                "error in parsing id");
                    }
                }
                try {
                    // Parsing starts from the current event, the ConstraintSet start tag, rather
                    // than advancing first, and stops at END_DOCUMENT (1).
                    int eventType = parser.getEventType();
                    ConstraintEntry constraint = null;
                    parse:
                    while (eventType != 1) {
                        String name;
                        if (eventType != 0) {
                            if (eventType == 2) {
                                name = parser.getName();
                                switch (name) {
                                    case "Barrier":
                                        constraint = ConstraintSetData.fromAttributes(context, Xml.asAttributeSet(parser), false);
                                        constraint.layout.helperType = 1;
                                        break;
                                    case "Constraint":
                                        constraint = ConstraintSetData.fromAttributes(context, Xml.asAttributeSet(parser), false);
                                        break;
                                    case "ConstraintOverride":
                                        constraint = ConstraintSetData.fromAttributes(context, Xml.asAttributeSet(parser), true);
                                        break;
                                    case "PropertySet":
                                        // Child elements modify the entry opened by the enclosing
                                        // Constraint-type tag. A child with no such entry open
                                        // throws a RuntimeException naming the parser line.
                                        if (constraint == null) {
                                            throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                                        }
                                        constraint.propertySet.load(context, Xml.asAttributeSet(parser));
                                        break;
                                    case "Motion":
                                        if (constraint == null) {
                                            throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                                        }
                                        constraint.motion.load(context, Xml.asAttributeSet(parser));
                                        break;
                                    case "CustomAttribute":
                                    case "CustomMethod":
                                        if (constraint == null) {
                                            throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                                        }
                                        CustomAttributes.parse(context, parser, constraint.customAttributes);
                                        break;
                                    case "Transform":
                                        if (constraint == null) {
                                            throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                                        }
                                        constraint.transform.load(context, Xml.asAttributeSet(parser));
                                        break;
                                    case "Guideline":
                                        constraint = ConstraintSetData.fromAttributes(context, Xml.asAttributeSet(parser), false);
                                        constraint.layout.isGuideline = true;
                                        break;
                                    case "Layout":
                                        if (constraint == null) {
                                            throw new RuntimeException("XML parser error must be within a Constraint " + parser.getLineNumber());
                                        }
                                        constraint.layout.load(context, Xml.asAttributeSet(parser));
                                        break;
                                    // Unknown start tags, including ConstraintSet itself, are
                                    // ignored.
                                    default:
                                        break;
                                }
                            } else if (eventType == 3) {
                                name = parser.getName();
                                // End-tag names are lower-cased with Locale.ROOT, so they match
                                // case-insensitively, whereas start tags must match exactly.
                                String endTag = name.toLowerCase(Locale.ROOT);
                                switch (endTag) {
                                    case "constraint":
                                    case "constraintoverride":
                                    case "guideline":
                                        // Closing one of these tags stores the entry under its
                                        // view id and clears it. A later child tag is then
                                        // rejected until a new Constraint-type tag opens.
                                        working.constraints.put(constraint.viewId, constraint);
                                        constraint = null;
                                        break;
                                    case "constraintset":
                                        // the whole set has been read
                                        break parse;
                                }
                            }
                        } else {
                            // At START_DOCUMENT the name is read but nothing is changed.
                            parser.getName();
                        }
                        eventType = parser.next();
                    }
                } catch (XmlPullParserException pullParserException) {
                    // A parse or read error is logged, and the partly filled set is still stored
                    // afterwards.
                    Log.e(
                            "ConstraintSet",
                            "Error parsing XML resource",
                            pullParserException);
                } catch (IOException ie) {
                    Log.e(
                            "ConstraintSet",
                            "Error parsing XML resource",
                            ie);
                }
                ((SparseArray) this.value).put(id, working);
                // Returning here means attributes after id are never scanned.
                return;
            } else {
                i += 1;
            }
        }
    }

    /**
     * Copies both maps under their own locks, then walks the copies outside the locks, so the maps
     * can change while notifications run without a ConcurrentModificationException. An entry is
     * selected when forceAll is set or its Boolean value is true.
     */
    public void notifyListeners(boolean forceAll, Status status) {
        HashMap local = null;
        Map map1 = (Map) state;
        // A synchronizedMap must be locked by the caller during iteration, and the HashMap copy
        // constructor iterates its source.
        synchronized (map1) {
            local = new HashMap(map1);
        }
        HashMap remote;
        Map map2 = (Map) value;
        synchronized (map2) {
            remote = new HashMap(map2);
        }
        for (Map.Entry entry : (Set<Map.Entry>) local.entrySet()) {
            if (forceAll || (Boolean) entry.getValue()) {
                entry.getKey().getClass();
                throw new ClassCastException();
            }
        }
        // Each selected key in the second map is a CompletionSource, which is completed with a
        // StatusException wrapping status. A null Boolean value with forceAll false throws a
        // NullPointerException on unboxing.
        for (Map.Entry entry : (Set<Map.Entry>) remote.entrySet()) {
            if (forceAll || (Boolean) entry.getValue()) {
                CompletionSource listenerKey = (CompletionSource) entry.getKey();
                StatusException result = new StatusException(status);
                listenerKey.complete(result);
            }
        }
    }

    /**
     * Registers location updates for the listener key held by the CallbackHolder in state, using
     * the LocationRequest in value. It checks whether the service advertises
     * location_updates_with_callback at version 1 or higher and chooses one of two binder
     * transactions accordingly. The given CompletionSource is handed to the callback object sent
     * with the call.
     */
    public void requestLocationUpdates(Object locationRequest, Object listener) throws RemoteException {
        CompletionSource completion = (CompletionSource) listener;
        LocationClient client = (LocationClient) locationRequest;
        CallbackHolder wrapper = (CallbackHolder) state;
        LocationRequest m = (LocationRequest) value;
        client.getClass();
        androidx.emoji2.text.e explicitString = wrapper.getRegistration();
        ListenerKey key = (ListenerKey) explicitString.c;
        Objects.requireNonNull(key);
        // A null feature array, a missing feature, or a version below 1 selects the older
        // transaction.
        ApiFeature[] explicitFeatures = client.getAvailableFeatures();
        boolean hasLocationUpdates = false;
        if (explicitFeatures != null) {
            ApiFeature feature = null;
            for (int i = 0; i < explicitFeatures.length; i = i + 1) {
                if ("location_updates_with_callback".equals(explicitFeatures[i].name)) {
                    feature = explicitFeatures[i];
                    break;
                }
            }
            if (feature != null && feature.getVersion() >= 1L) {
                hasLocationUpdates = true;
            }
        }
        SimpleArrayMap map = client.listeners;
        // The client's listener map stays locked through the lookup, binder reuse and transaction,
        // so registrations on the same client for one key do not interleave.
        synchronized (map) {
            LocationListenerBinder outer = (LocationListenerBinder) client.listeners.get(key);
            LocationListenerBinder reference;
            // On the older path, an existing binder for the key is kept, and its holder is pointed
            // at the new registration after two fields of the old registration are nulled. Outer
            // is then cleared, so no previous binder is passed on.
            if (outer != null && !hasLocationUpdates) {
                CallbackHolder pair = outer.holder;
                synchronized (pair) {
                    androidx.emoji2.text.e locker = (androidx.emoji2.text.e) pair.registration;
                    if (locker != explicitString) {
                        locker.b = null;
                        locker.c = null;
                        pair.registration = explicitString;
                    }
                    reference = outer;
                    outer = null;
                }
            } else {
                // Otherwise a new binder wraps the holder and replaces the map entry. On the
                // feature path, outer still holds the old binder, so it is sent as the previous
                // one.
                reference = new LocationListenerBinder(wrapper);
                client.listeners.put(key, reference);
            }
            if (hasLocationUpdates) {
                RemoteProxy proxy = (ServiceProxy) client.getService();
                int objHash = System.identityHashCode(key.listener);
                // Tags the listener with its type, an @ sign and its identity hash, such as T@1234
                // for type T and hash 1234. Identity hashes are not unique, so two listeners can
                // share a tag.
                String str = key.type + "@" + objHash;
                LocationListenerBinder previous = outer == null ? null : outer;
                StatusCallback callback = new StatusCallback(null, completion);
                // The parcel must start with the interface token. The fields then follow in a
                // fixed order: a flag, a structured object holding the previous binder, the new
                // binder and the tag, a second flag, the request, and the callback binder.
                Parcel parcel = Parcel.obtain();
                parcel.writeInterfaceToken(proxy.descriptor);
                int version = LocationParcels.version;
                parcel.writeInt(1);
                int header = ParcelWriter.beginObject(parcel, 20293);
                ParcelWriter.writeHeader(parcel, 1, 4);
                parcel.writeInt(2);
                ParcelWriter.writeBinder(parcel, 2, previous);
                ParcelWriter.writeBinder(parcel, 3, reference);
                ParcelWriter.writeString(parcel, 6, str);
                ParcelWriter.finishObject(parcel, header);
                parcel.writeInt(1);
                m.writeToParcel(parcel, 0);
                parcel.writeStrongBinder(callback);
                proxy.transact(parcel, 88);
            } else {
                RemoteProxy proxy = (ServiceProxy) client.getService();
                // The older path wraps the request in a ServiceLocationRequest with four false
                // flags and Long.MAX_VALUE, and sends both the listener binder and an
                // updates-callback binder.
                ServiceLocationRequest serviceRequest = new ServiceLocationRequest(m, null, false, false, false, false, Long.MAX_VALUE);
                IBinder binder = new UpdatesCallback(completion, reference);
                int objHash = System.identityHashCode(key.listener);
                String str = key.type + "@" + objHash;
                int tag = LocationListenerBinder.tag;
                // queryLocalInterface returns the local object when the binder lives in this
                // process; otherwise a proxy is wrapped around the binder. Either way, asBinder
                // below supplies a binder for the parcel.
                IInterface iface = reference.queryLocalInterface("com.google.android.gms.location.ILocationCallback");
                IInterface locationCallback;
                if (iface instanceof UpdateListener) {
                    locationCallback = (UpdateListener) iface;
                } else {
                    locationCallback = new UpdateListenerProxy(reference, "com.google.android.gms.location.ILocationCallback", 1);
                }
                IInterface fusedIface = binder.queryLocalInterface("com.google.android.gms.location.internal.IFusedLocationProviderCallback");
                IInterface fusedCallback;
                if (fusedIface instanceof LocationCallback) {
                    fusedCallback = (LocationCallback) fusedIface;
                } else {
                    fusedCallback = new CallbackProxy(binder, "com.google.android.gms.location.internal.IFusedLocationProviderCallback",
                            1);
                }
                Parcel parcel = Parcel.obtain();
                parcel.writeInterfaceToken(proxy.descriptor);
                int version = LocationParcels.version;
                parcel.writeInt(1);
                int header = ParcelWriter.beginObject(parcel, 20293);
                ParcelWriter.writeHeader(parcel, 1, 4);
                parcel.writeInt(1);
                ParcelWriter.writeParcelable(parcel, 2, serviceRequest, 0);
                ParcelWriter.writeBinder(parcel, 5, locationCallback == null ? null : locationCallback.asBinder());
                ParcelWriter.writeBinder(parcel, 6, fusedCallback == null ? null : fusedCallback.asBinder());
                ParcelWriter.writeString(parcel, 8, str);
                ParcelWriter.finishObject(parcel, header);
                proxy.transact(parcel, 59);
            }
        }
    }

    /**
     * Kind 6 prints the first nine strengths of the Variable in state between brackets, followed
     * by the variable itself; other kinds use Object.toString. With a null state, the result is "[
     * ] null". A strengths array shorter than nine throws an ArrayIndexOutOfBoundsException.
     */
    @Override
    public String toString() {
        if (kind != 6) {
            return super.toString();
        } else {
            String result = "[ ";
            Variable local = (Variable) state;
            if (local != null) {
                int i = 0;
                while (i < 9) {
                    String current = result + ((Variable) state).strengths[i] + " ";
                    result = current;
                    i = i + 1;
                }
            }
            return new StringBuilder().append(result).append("] ").append((Variable) state).toString();
        }
    }
}
