/*
 * Collects unrelated static helpers: color blending and lightness, a JSON catalog parser, animator
 * padding, an undispatched coroutine runner, file path splitting, camera error mapping and
 * capability checks, and a reflective emoji set lookup. Few helpers call one another:
 * resolveThemeColor and getViewThemeColor go through resolveColor, runSuspend goes through
 * rethrowUnchecked, and resolveDelegateValue calls itself. The only shared state is the volatile
 * debugEnabled flag, which decides whether the throwIfDebug helpers throw. The abstract methods
 * are hooks for subclasses, and no static helper here calls them.
 */
package maps;

import capture.VisitCallback;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.sequences.Sequence;

import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

import camera.GeoPoint;

import tasks.ClockHolder;

import P2.h;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.TypeIntrinsics;
import kotlin.jvm.functions.Function2;
import kotlin.io.FilePathComponents;
import kotlin.reflect.KClass;

import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.DispatchException;
import kotlinx.coroutines.JobSupportKt;
import kotlinx.coroutines.TimeoutCancellationException;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;
import android.util.Log;
import android.util.Range;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.camera.camera2.compat.quirk.ExtraCroppingQuirk;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import kotlinx.coroutines.internal.ScopeCoroutine;

import app.support.MultiTypeHolder;

import app.survey.SpeciesInfo;
import app.survey.PhotoStep;
import app.survey.ItemResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import futures.ListenerNode;
import futures.PendingFuture;
import futures.WaiterNode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.maplibre.android.log.Logger;

import pipe.CameraIdCheck;
import pipe.MetadataSource;
import pipe.TypedConfig;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlin.ranges.IntProgressionIterator;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import kotlin.sequences.SequencesKt;

public abstract class MapUtils {
    /**
     * Both throwIfDebug helpers read this flag; because it is volatile, a change made on any
     * thread is seen by the next check.
     */
    public static volatile boolean debugEnabled = false;

    /**
     * Scales the overlay's own alpha by ratio, rounds it, then composites the result over
     * background. Example: an overlay alpha of 200 with ratio 0.5 becomes alpha 100 before
     * compositing, and ratio 0 makes the overlay fully transparent.
     */
    public static int blendColorAlpha(int background, int overlay, float ratio) {
        return colors.ColorMath.composite(colors.ColorMath.withAlpha(overlay, Math.round(Color.alpha(overlay) * ratio)), background);
    }

    /**
     * Forwards to the MapLibre Logger under the fixed tag "Mbgl-HttpRequest", passing the priority
     * through unchanged.
     */
    public static void logHttpRequest(int priority, String message) {
        Logger.log(priority, "Mbgl-HttpRequest", message);
    }

    /**
     * Builds an ItemResolver from catalog JSON shaped like
     * {"version":1,"estados":{"k":"name"},"tipos":[{"id":"t","nombre":"n","fotos":[{"id":"f","nombre":"m"}]}]}.
     * A missing required key or a wrong type throws JSONException from the get* calls.
     */
    public static ItemResolver parseCatalog(String json) throws JSONException {
        JSONObject root = new JSONObject(json);
        JSONObject states = root.getJSONObject("estados");
        Iterator<String> keys = states.keys();
        h.d("keys(...)", keys);
        Sequence keySequence = SequencesKt.asSequence(keys);
        // A LinkedHashMap keeps the states in the order that keys() returned them.
        LinkedHashMap stateNames = new LinkedHashMap();
        Iterator it = keySequence.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            stateNames.put(next, states.getString((String) next));
        }
        JSONArray typeArray = root.getJSONArray("tipos");
        IntRange typeIndices = RangesKt.until(0, typeArray.length());
        ArrayList typeList = new ArrayList(CollectionsKt.collectionSizeOrDefault(typeIndices, 10));
        IntProgressionIterator typeIterator = (IntProgressionIterator) typeIndices.iterator();
        while (typeIterator.hasNext()) {
            JSONObject typeObject = typeArray.getJSONObject(typeIterator.nextInt());
            JSONArray photoArray = typeObject.getJSONArray("fotos");
            IntRange photoIndices = RangesKt.until(0, photoArray.length());
            ArrayList photoList = new ArrayList(CollectionsKt.collectionSizeOrDefault(photoIndices, 10));
            IntProgressionIterator photoIterator = (IntProgressionIterator) photoIndices.iterator();
            while (photoIterator.hasNext()) {
                JSONObject photoObject = photoArray.getJSONObject(photoIterator.nextInt());
                String photoId = photoObject.getString("id");
                h.d("getString(...)", photoId);
                String photoName = photoObject.getString("nombre");
                h.d("getString(...)", photoName);
                // opcional defaults to false when absent, because optBoolean returns false for a
                // missing key.
                photoList.add(new PhotoStep(photoId, photoName, photoObject.optBoolean("opcional")));
            }
            JSONObject iconObject = typeObject.optJSONObject("icono");
            // The icon is optional: without an icono object the holder is null, and with one, each
            // missing field becomes an empty string through optString.
            MultiTypeHolder multiTypeHolder = iconObject != null ? new MultiTypeHolder(iconObject.optString("nombre"), iconObject.optString("path"), iconObject.optString("viewBox")) : null;
            String typeId = typeObject.getString("id");
            h.d("getString(...)", typeId);
            String typeName = typeObject.getString("nombre");
            h.d("getString(...)", typeName);
            // especie defaults to false, but activo defaults to true, so a type without an activo
            // key counts as active.
            typeList.add(new SpeciesInfo(typeId, typeName, typeObject.optBoolean("especie"), photoList, multiTypeHolder, typeObject.optBoolean("activo", true)));
        }
        // An empty tipos array is rejected only after everything else has been parsed, while a
        // type with an empty fotos array is still accepted.
        if (typeList.isEmpty()) {
            throw new IllegalArgumentException("Catálogo sin tipos");
        }
        // version is read last, so a catalog without it fails only after all states and types have
        // been parsed.
        return new ItemResolver(root.getInt("version"), stateNames, typeList);
    }

    /**
     * Inserts at index 0 a no-op ValueAnimator whose duration is the latest end time, start delay
     * plus duration, among the animators, so the set lasts at least that long. Example: animators
     * with delay 100 and duration 300, and with delay 0 and duration 250, give a 400 ms padding
     * animator. The caller's list is changed in place.
     */
    public static void playTogetherWithMaxDuration(AnimatorSet animatorSet, ArrayList<Animator> arrayList) {
        int size = arrayList.size();
        long maxEnd = 0;
        for (int i = 0; i < size; i++) {
            Animator animator = arrayList.get(i);
            long startDelay = animator.getStartDelay();
            maxEnd = Math.max(maxEnd, animator.getDuration() + startDelay);
        }
        ValueAnimator padding = ValueAnimator.ofInt(0, 0);
        padding.setDuration(maxEnd);
        arrayList.add(0, padding);
        animatorSet.playTogether(arrayList);
    }

    /**
     * Rethrows th unchanged. T is erased, so the cast checks nothing at run time, and a checked
     * exception can leave methods that do not declare it. The return type lets callers write throw
     * rethrowUnchecked(th), so the compiler sees that path end.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }

    /**
     * A non-zero resourceId is resolved through the context's getColor; otherwise the raw data
     * field is taken as the color.
     */
    public static int resolveColor(Context context, TypedValue typedValue) {
        int resourceId = typedValue.resourceId;
        return resourceId != 0 ? context.getColor(resourceId) : typedValue.data;
    }

    /**
     * Runs block at once on the current thread, with receiver and coroutine as its continuation,
     * then completes coroutine with the outcome. It returns COROUTINE_SUSPENDED when the block
     * suspends or children are still pending, and the unboxed value on normal completion;
     * otherwise it throws the completion cause.
     */
    public static final Object runSuspend(ScopeCoroutine coroutine, boolean strict, ScopeCoroutine receiver, Function2 block) {
        Object result;
        try {
            try {
                // lets the catch below compile even where the callees do not declare it
                if (false) {
                    throw (DispatchException) null;
                }
                if (block == null) {
                    result = IntrinsicsKt.wrapWithContinuationImpl(block, receiver, coroutine);
                } else {
                    TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, 2);
                    result = block.invoke(receiver, coroutine);
                }
            } catch (DispatchException e) {
                // A DispatchException is unwrapped: the coroutine completes with the wrapped
                // cause, and that cause, not the wrapper, propagates.
                Throwable cause = e.getCause();
                coroutine.makeCompletingOnce$kotlinx_coroutines_core(new CompletedExceptionally(cause, false));
                throw cause;
            } catch (Throwable th) {
                // Any other failure becomes an exceptional result, so it goes through the same
                // completion path as a returned value.
                result = new CompletedExceptionally(th, false);
            }
            Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
            if (result == suspended) {
                return suspended;
            }
            Object state = coroutine.makeCompletingOnce$kotlinx_coroutines_core(result);
            // While children are still running the final state is unknown, so the caller is told
            // the coroutine suspended.
            if (state == JobSupportKt.COMPLETING_WAITING_CHILDREN) {
                return suspended;
            }
            coroutine.afterCompletionUndispatched();
            if (!(state instanceof CompletedExceptionally)) {
                return JobSupportKt.unboxState(state);
            }
            // In non-strict mode, a timeout raised for this very coroutine is not reported as
            // such: the block's own value is returned, or its own exception thrown. In strict
            // mode, or for any other cause, the completion cause is thrown.
            if (!strict) {
                Throwable cause = ((CompletedExceptionally) state).cause;
                if ((cause instanceof TimeoutCancellationException) && ((TimeoutCancellationException) cause).coroutine == coroutine) {
                    if (result instanceof CompletedExceptionally) {
                        throw ((CompletedExceptionally) result).cause;
                    }
                    return result;
                }
            }
            throw ((CompletedExceptionally) state).cause;
        } catch (Throwable th) {
            // Every throwable, including those thrown on purpose above, leaves through
            // rethrowUnchecked, so checked exceptions need no throws clause.
            throw rethrowUnchecked(th);
        }
    }

    /**
     * Throws a DebugFailure with the exception's text only while debugEnabled is set; otherwise
     * the call does nothing.
     */
    public static void throwIfDebug(Exception exc) {
        if (debugEnabled) {
            throw new errors.DebugFailure(String.format("%s", exc));
        }
    }

    /**
     * Works like throwIfDebug, but the failure text joins the message and the throwable as
     * "message - throwable".
     */
    public static void throwIfDebugWithMessage(String message, Throwable th) {
        if (debugEnabled) {
            throw new errors.DebugFailure(String.format("%s - %s", message, th));
        }
    }

    /**
     * Splits a path into a root and name segments. With '/' as separator: "/usr/lib" gives root
     * "/" and names usr, lib; "//host/share/dir" gives root "//host/share/" and name dir; "C:/x"
     * gives root "C:/"; "C:" is all root with no names; "a/b" has an empty root.
     */
    public static final FilePathComponents splitFilePath(File file) {
        List names;
        String path = file.getPath();
        h.b(path);
        char separator = File.separatorChar;
        int firstSeparator = StringsKt.indexOf(path, separator, 0, false);
        int rootLength = 1;
        // A doubled leading separator starts a network-style root that runs through the separator
        // after the share name, or to the end of the path if there is none. If no separator
        // follows the host, only the first character counts as root.
        if (firstSeparator == 0) {
            if (path.length() <= 1 || path.charAt(1) != separator) {
                rootLength = 1;
            } else {
                int secondSeparator = StringsKt.indexOf(path, separator, 2, false);
                if (secondSeparator >= 0) {
                    int thirdSeparator = StringsKt.indexOf(path, separator, secondSeparator + 1, false);
                    rootLength = thirdSeparator >= 0 ? thirdSeparator + 1 : path.length();
                }
            }
        } else if (firstSeparator <= 0 || path.charAt(firstSeparator - 1) != ':') {
            if (firstSeparator == -1 && path.length() > 0 && CharsKt.equals(path.charAt(StringsKt.getLastIndex(path)), ':', false)) {
                rootLength = path.length();
            } else {
                rootLength = 0;
            }
        } else {
            rootLength = firstSeparator + 1;
        }
        String rootPath = path.substring(0, rootLength);
        h.d("substring(...)", rootPath);
        String rest = path.substring(rootLength);
        h.d("substring(...)", rest);
        // An empty remainder gives no names, rather than the single empty segment that split would
        // return.
        if (rest.length() == 0) {
            names = EmptyList.INSTANCE;
        } else {
            // split keeps empty strings, so consecutive separators in the remainder produce empty
            // name segments.
            Iterable segments = StringsKt.split(rest, new char[]{separator}, false, 0);
            names = new ArrayList(CollectionsKt.collectionSizeOrDefault(segments, 10));
            Iterator it = segments.iterator();
            while (it.hasNext()) {
                names.add(new File((String) it.next()));
            }
        }
        return new FilePathComponents(new File(rootPath), names);
    }

    /**
     * Walks a delegation chain: a TypedConfig answers directly through unwrapAs, and any other
     * config passes the lookup on to getImplementation(). The result is null for a null config, or
     * for one whose implementation is itself, which ends the chain.
     */
    public static Object resolveDelegateValue(ClockHolder config, KClass type) {
        if (config instanceof TypedConfig) {
            return ((TypedConfig) config).unwrapAs(type);
        }
        if (!(config instanceof ClockHolder) || config.getImplementation() == config) {
            return null;
        }
        ClockHolder implementation = config.getImplementation();
        h.d("getImplementation(...)", implementation);
        return resolveDelegateValue(implementation, type);
    }

    /**
     * Multiplies the color's existing alpha by alpha/255 using integer division. Example: alpha
     * 128 applied to a color with alpha 128 gives 16384 / 255 = 64.
     */
    public static int applyAlpha(int color, int alpha) {
        return colors.ColorMath.withAlpha(color, (Color.alpha(color) * alpha) / 255);
    }

    public abstract void applyFraction(Object target, float fraction);

    public abstract boolean canAccept(PendingFuture future, Object expected, Object update);

    public abstract boolean canSwipeBetween(PendingFuture future, ListenerNode expected, ListenerNode update);

    public abstract boolean canTransition(PendingFuture future, WaiterNode expected, WaiterNode update);

    public abstract void dispatchOnThread(WaiterNode waiter, Thread thread);

    public abstract List filterItems(List list, String query);

    public abstract int getCoordinatorInset(CoordinatorLayout coordinatorLayout);

    public abstract int getCurrentState();

    public abstract int getDefaultState();

    public abstract int getMarginEnd(ViewGroup.MarginLayoutParams marginLayoutParams);

    public abstract int getMarginStart(ViewGroup.MarginLayoutParams marginLayoutParams);

    public abstract int getMaxState();

    public abstract int getMinState();

    public abstract float getProgress(Object target);

    public abstract float getScale(int value);

    public abstract int getStateCount();

    public abstract int getViewOffset(View view);

    public abstract boolean isExpandedAt(float offset);

    public abstract boolean isScrollable(View view);

    public abstract boolean isWithinRange(float start, float end);

    public abstract void setLayoutMargin(ViewGroup.MarginLayoutParams marginLayoutParams, int margin);

    public abstract void setLayoutMargins(ViewGroup.MarginLayoutParams marginLayoutParams, int start, int end);

    public abstract void setStateListeners(WaiterNode waiter, WaiterNode next);

    public abstract boolean shouldAnimateView(View view, float offset);

    /**
     * Maps an exception to an int code. CameraAccessException reasons 1 to 5 each get their own
     * code. An unknown reason, like any exception type other than the three tested here, is logged
     * under "CXCP" and mapped to 11. Example: reason 2 returns 6.
     */
    public static int mapCameraError(Exception exc) {
        if (exc instanceof CameraAccessException) {
            CameraAccessException cameraAccessException = (CameraAccessException) exc;
            int reason = cameraAccessException.getReason();
            if (reason == 1) {
                return 3;
            }
            if (reason == 2) {
                return 6;
            }
            if (reason == 3) {
                return 0;
            }
            if (reason == 4) {
                return 1;
            }
            if (reason == 5) {
                return 2;
            }
            Log.w("CXCP", "Unexpected CameraAccessException: " + cameraAccessException);
            return 11;
        }
        if (exc instanceof IllegalArgumentException) {
            return 7;
        }
        if (exc instanceof SecurityException) {
            return 8;
        }
        Log.w("CXCP", "Unexpected throwable: " + exc);
        return 11;
    }

    /**
     * defaultColor is used only when the attribute does not resolve; a resolved attribute always
     * yields a color through resolveColor.
     */
    public static int resolveThemeColor(Context context, int attr, int defaultColor) {
        Integer color;
        TypedValue typedValue = theme.AttrUtils.resolveAttribute(context, attr);
        if (typedValue != null) {
            color = resolveColor(context, typedValue);
        } else {
            color = null;
        }
        return color != null ? color.intValue() : defaultColor;
    }

    /**
     * Uses the view's own context and resolveRequired, so unlike resolveThemeColor there is no
     * default to fall back on.
     */
    public static int getViewThemeColor(View view, int attr) {
        return resolveColor(view.getContext(), theme.AttrUtils.resolveRequired(view, attr));
    }

    /**
     * Calls EmojiConsistency.getEmojiConsistencySet by reflection, so this runs even where that
     * class or method is absent. A failure of any kind, a null result or a non-int[] element
     * yields Collections.EMPTY_SET, while an empty set is returned as it is.
     */
    public static Set getEmojiConsistencySet() {
        try {
            Object result = Class.forName("android.text.EmojiConsistency").getMethod("getEmojiConsistencySet", new Class[0]).invoke(null, new Object[0]);
            if (result == null) {
                return Collections.EMPTY_SET;
            }
            Set set = (Set) result;
            if (set.isEmpty()) {
                return set;
            }
            // The check is all-or-nothing: one non-int[] element discards the whole set instead of
            // being filtered out.
            Iterator it = set.iterator();
            while (it.hasNext()) {
                if (!(it.next() instanceof int[])) {
                    return Collections.EMPTY_SET;
                }
            }
            return set;
        } catch (Throwable unused) {
            return Collections.EMPTY_SET;
        }
    }

    /**
     * Reports whether the camera's REQUEST_AVAILABLE_CAPABILITIES contain 0, the
     * backward-compatible capability in CameraCharacteristics; a missing capabilities array counts
     * as false.
     */
    public static final boolean isCameraBackwardCompatible(cameras.CameraDevices cameraDevices, String cameraId) throws GeoPoint {
        h.e("cameraId", cameraId);
        h.e("cameraDevices", cameraDevices);
        // When the fingerprint check against "robolectric" passes, no metadata is read and true is
        // returned, with a debug log if CXCP logging allows it.
        if (h.a(Build.FINGERPRINT, "robolectric")) {
            if (theme.AttrUtils.isLoggable(3, "CXCP")) {
                Log.d("CXCP", "isBackwardCompatible method returns true because robolectric build detected.");
            }
            return true;
        }
        try {
            // lets the catch below compile; the callees do not declare this checked exception
            if (false) {
                throw (CameraAccessException) null;
            }
            CameraIdCheck.validate(cameraId);
            MetadataSource metadata = cameras.CameraDevices.getMetadata(cameraDevices, cameraId);
            CameraCharacteristics.Key key = CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES;
            h.d("REQUEST_AVAILABLE_CAPABILITIES", key);
            int[] capabilities = (int[]) ((VisitCallback) metadata).getCharacteristic(key);
            if (capabilities != null) {
                return ArraysKt.contains(capabilities, 0);
            }
            return false;
        } catch (CameraAccessException e) {
            if (theme.AttrUtils.isLoggable(6, "CXCP")) {
                Log.e("CXCP", "Error while accessing metadata for cameraID: ".concat(cameraId), e);
            }
            throw new GeoPoint(e);
        }
    }

    /**
     * Converts the color from sRGB to linear light, then to CIE XYZ, and calls it light when
     * luminance Y, scaled back to 0..1, exceeds 0.5. Alpha is ignored, and a color value of 0
     * returns false without any computation.
     */
    public static boolean isColorLight(int color) {
        boolean isLight = false;
        if (color != 0) {
            // A per-thread scratch array avoids an allocation on each call; each thread creates
            // its own on first use.
            ThreadLocal threadLocal = colors.ColorMath.tempXyz;
            double[] xyz = (double[]) threadLocal.get();
            if (xyz == null) {
                xyz = new double[3];
                threadLocal.set(xyz);
            }
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);
            if (xyz.length != 3) {
                throw new IllegalArgumentException("outXyz must have a length of 3.");
            }
            // Inverse sRGB transfer: values below 0.04045 are divided by 12.92, and larger ones
            // follow the 2.4 power curve.
            double redLinear = red / 255.0d;
            if (redLinear < 0.04045d) {
                redLinear /= 12.92d;
            } else {
                redLinear = Math.pow((redLinear + 0.055d) / 1.055d, 2.4d);
            }
            double greenLinear = green / 255.0d;
            if (greenLinear < 0.04045d) {
                greenLinear /= 12.92d;
            } else {
                greenLinear = Math.pow((greenLinear + 0.055d) / 1.055d, 2.4d);
            }
            double blueLinear = blue / 255.0d;
            if (blueLinear < 0.04045d) {
                blueLinear /= 12.92d;
            } else {
                blueLinear = Math.pow((blueLinear + 0.055d) / 1.055d, 2.4d);
            }
            double xValue = (blueLinear * 0.1805d) + ((greenLinear * 0.3576d) + (redLinear * 0.4124d));
            xyz[0] = xValue * 100.0d;
            double yValue = (0.0722d * blueLinear) + ((0.7152d * greenLinear) + (0.2126d * redLinear));
            xyz[1] = yValue * 100.0d;
            xyz[2] = ((redLinear * 0.0193d) + (greenLinear * 0.1192d) + (blueLinear * 0.9505d)) * 100.0d;
            // Example: white gives Y = 0.2126 + 0.7152 + 0.0722 = 1.0, so it is light; grey 128
            // gives about 0.216 per linear channel and Y of about 0.216, so it is not.
            if ((xyz[1] / 100.0d) > 0.5d) {
                isLight = true;
            }
        }
        return isLight;
    }

    /**
     * True only for Samsung devices, matched by manufacturer or brand ignoring case, whose
     * upper-cased model is a key in the map read here, and then only when that model's SDK range
     * is absent or contains the running SDK_INT.
     */
    public static boolean needsExtraCroppingQuirk() {
        String manufacturer = Build.MANUFACTURER;
        h.d("MANUFACTURER", manufacturer);
        if (!manufacturer.equalsIgnoreCase("Samsung")) {
            String brand = Build.BRAND;
            h.d("BRAND", brand);
            if (!brand.equalsIgnoreCase("Samsung")) {
                return false;
            }
        }
        LinkedHashMap linkedHashMap = ExtraCroppingQuirk.a;
        String model = Build.MODEL;
        h.d("MODEL", model);
        // Locale.ROOT makes upper-casing independent of the device locale, so locales with special
        // casing rules still produce the map's keys.
        String upperCase = model.toUpperCase(Locale.ROOT);
        h.d("toUpperCase(...)", upperCase);
        if (!linkedHashMap.containsKey(upperCase)) {
            return false;
        }
        String upperCase2 = model.toUpperCase(Locale.ROOT);
        h.d("toUpperCase(...)", upperCase2);
        Range range = (Range) linkedHashMap.get(upperCase2);
        // A null range applies the quirk on every SDK level for that model.
        return range == null || range.contains(Integer.valueOf(Build.VERSION.SDK_INT));
    }
}
