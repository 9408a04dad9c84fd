/*
 * Collects static helpers for the UI and camera layers. Theme-attribute lookups build spring
 * specs, motion easings and int values. Focus-search geometry over Rects covers the four
 * View.FOCUS_* directions, and isBetterFocusCandidate builds on isOverlappingInDirection and
 * getGapInDirection. Geodesic math computes destination points and ellipsoidal distances and
 * filters survey rays, while smaller checks cover threads, nulls, indexes, protocol tokens and
 * camera flash. The static mainThreadEnabled flag is shared mutable state and must be set before
 * checkOnMainThread is first called.
 */
package app.ui.util;

import app.camera.CameraProperties;
import app.camera.PathParser;
import app.camera.info.CameraInfo;
import app.camera.quirks.Quirks;
import app.capture.VisitCallback;
import kotlinx.coroutines.channels.ChannelsKt;
import kotlinx.coroutines.channels.ChannelResult;
import kotlinx.coroutines.channels.SendChannel;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;
import app.survey.Ray;
import app.ui.host.ActivityHost;
import app.util.AttrUtils;
import app.util.ParserCache;
import kotlin.text.Regex;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import app.util.kotlin.ThreadViolationException;
import kotlin.Unit;
import app.util.net.Protocol;
import app.util.res.SpringStyleable;
import app.util.spring.SpringSpec;
import app.util.timeout.TimeoutNode;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CameraCharacteristics;
import android.os.Build;
import android.os.Looper;
import android.text.InputFilter;
import android.text.method.TransformationMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.camera2.compat.quirk.FlashAvailabilityBufferUnderflowQuirk;

import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Abstract only because of its five instance hooks (enabled, pressed, input filters,
 * transformation method, capture readiness); every other member is static and usable without a
 * subclass.
 */
public abstract class UiUtils {

    /**
     * Tri-state switch read by checkOnMainThread: null means not initialised and makes that check
     * throw, TRUE enforces the main-looper rule, FALSE turns the check off. It is a plain static
     * field, not volatile, so it is best set once during startup before any check runs.
     */
    @Nullable
    public static Boolean mainThreadEnabled = null;

    public abstract void setEnabledState(boolean enabled);

    public abstract void setPressedState(boolean pressed);

    @Nullable
    public abstract InputFilter[] applyInputFilters(@Nullable InputFilter[] filters);

    @Nullable
    public abstract TransformationMethod wrapTransformationMethod(@Nullable TransformationMethod method);

    public abstract boolean isReadyForCapture();

    /**
     * Builds a SpringSpec from the theme's spring style and fails fast with
     * IllegalArgumentException when either stiffness or damping is missing, so a returned spec
     * always has both values set.
     */
    @NonNull
    public static SpringSpec loadSpringSpec(@NonNull Context context) {
        // The theme attribute points at a spring style; when the theme does not define it, the
        // other branch reads the same attribute set from a default style resource instead.
        @Nullable
        TypedValue springResolved = AttrUtils.resolveAttr(context, 2130904118);

        TypedArray array =
                springResolved == null
                        ? context.obtainStyledAttributes(null, SpringStyleable.MATERIAL_SPRING_ATTRS, 0, 2131755344)
                        : context.obtainStyledAttributes(springResolved.resourceId, SpringStyleable.MATERIAL_SPRING_ATTRS);

        SpringSpec spec = new SpringSpec();
        try {
            // Float.MIN_VALUE is the sentinel for an absent value, so a style that sets exactly
            // that value is treated as missing too; index 1 is read as stiffness and index 0 as
            // damping, following MATERIAL_SPRING_ATTRS order.
            float stiffness = array.getFloat(1, Float.MIN_VALUE);
            if (stiffness == Float.MIN_VALUE) throw new IllegalArgumentException("A MaterialSpring style must have stiffness value.");

            float dampingRatio = array.getFloat(0, Float.MIN_VALUE);
            if (dampingRatio == Float.MIN_VALUE) throw new IllegalArgumentException("A MaterialSpring style must have a damping value.");

            spec.setStiffness(stiffness);
            spec.setDamping(dampingRatio);
        } finally {
            // Recycling in finally returns the TypedArray even when a missing value throws before
            // the spec is filled.
            array.recycle();
        }

        return spec;
    }

    /**
     * From VANILLA_ICE_CREAM on, only the window call is made. Earlier, LAYOUT_STABLE is cleared
     * when the decor fits and set when it does not, then, from R on, the same window call follows.
     */
    public static void setSystemBarsFit(@NonNull Window window, boolean decorFitsSystemWindows) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            window.setDecorFitsSystemWindows(decorFitsSystemWindows);
            return;
        }

        View decor = window.getDecorView();

        // Read-modify-write keeps the other system UI visibility bits already on the decor; only
        // LAYOUT_STABLE changes.
        int flags = decor.getSystemUiVisibility();
        if (decorFitsSystemWindows) {
            flags &= ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        decor.setSystemUiVisibility(flags);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(decorFitsSystemWindows);
        }
    }

    /**
     * Makes each line occupy exactly height pixels by adding the difference from the font's
     * natural line height as extra spacing with multiplier 1. Example: font line height 19 and
     * height 24 give extra 5; height 16 gives extra -3, which tightens lines. Equal heights leave
     * the current spacing untouched.
     */
    public static void setLineSpacingToFont(@NonNull TextView target, int height) {
        ParserCache.requireNonNegative(height);
        // getFontMetricsInt(null) returns the recommended line spacing for the paint's current
        // font and size, so it must be read after the text size is set.
        final int fontHeight = target.getPaint().getFontMetricsInt(null);
        if (height != fontHeight) {
            final int extra = height - fontHeight;
            target.setLineSpacing(extra, 1.0f);
        }
    }

    /**
     * trySendBlocking blocks the calling thread until the channel accepts p or the send fails, so
     * this must not run on a thread the channel's consumer depends on. Success maps to Unit, and
     * on failure the failed ChannelResult itself is returned so the caller can inspect the cause.
     */
    public static final Object awaitResult(SendChannel function, Object p) {
        Object result = ChannelsKt.trySendBlocking(function, p);
        if (!(result instanceof ChannelResult.Failed)) {
            return Unit.INSTANCE;
        }
        // Fall back to a blocking call when the immediate attempt failed
        return result;
    }

    /**
     * Two-pass filter over survey rays. The first pass keeps rays whose numeric fields are finite
     * (abs(x) <= MAX_VALUE is false for NaN and both infinities), whose GPS accuracy is
     * non-negative, whose heading is at most one second old, and which are calibrated. The second
     * pass drops rays too far from their optical-axis bearing. The returned count covers only
     * second-pass drops; rays rejected in the first pass are not counted.
     */
    @NonNull
    public static Pair<List<Ray>, Integer> filterValidPoints(@NonNull ArrayList<Ray> rays) {
        ArrayList<Ray> inputRays = new ArrayList<>();
        for (Ray r : rays) {
            if (Math.abs(r.latitude) <= Double.MAX_VALUE
                    && Math.abs(r.longitude) <= Double.MAX_VALUE
                    && Math.abs(r.bearingDegrees) <= Double.MAX_VALUE
                    && Math.abs(r.gpsAccuracyMeters) <= Double.MAX_VALUE
                    && r.gpsAccuracyMeters >= 0.0
                    && Math.abs(r.headingAgeSeconds) <= Double.MAX_VALUE
                    && r.headingAgeSeconds <= 1.0
                    && r.cameraRayCalibrated) {
                inputRays.add(r);
            }
        }

        ArrayList<Ray> outputRays = new ArrayList<>();
        for (Ray r : inputRays) {
            // A null or non-finite optical-axis bearing skips the angle check, so such rays are
            // always kept.
            Double offset = r.opticalAxisBearingDegrees;
            // Rays whose bearing is more than 30 degrees off the optical axis are dropped
            if (offset != null && Math.abs(offset) <= Double.MAX_VALUE) {
                // Wraps the difference into [-180, 180) so bearings on either side of north
                // compare correctly; Java's % keeps the sign, and adding 540 after the first %
                // makes the value positive. Example: bearing 350, axis 10: (340 + 540) % 360 - 180
                // = -20, kept; bearing 100, axis 10 gives 90 and is dropped.
                double bearingError = ((r.bearingDegrees - offset) % 360.0 + 540.0) % 360.0 - 180.0;
                // Written as a negated <= so a NaN error, which appears when the subtraction
                // overflows to infinity, also drops the ray.
                if (!(Math.abs(bearingError) <= 30.0)) {
                    continue;
                }
            }
            outputRays.add(r);
        }
        return new Pair<>(outputRays, inputRays.size() - outputRays.size());
    }

    /**
     * Takes the node after TimeoutNode.head and waits on TimeoutNode.condition as needed. It
     * returns head itself when the list stayed empty for a full idle timeout. It returns null
     * after waiting for a pending node or when woken early from the idle wait. Otherwise it
     * returns the expired first node, already unlinked.
     */
    @Nullable
    public static TimeoutNode awaitNextTask() throws InterruptedException {
        @Nullable
        TimeoutNode head = TimeoutNode.head;
        Intrinsics.checkNotNull(head);
        @Nullable
        TimeoutNode node = head.next;

        if (node == null) {
            // Elapsed time is measured because await can return early on a signal; only a full
            // idle period with the list still empty counts as idle.
            long startNanos = System.nanoTime();
            TimeoutNode.condition.await(TimeoutNode.idleTimeoutMillis, TimeUnit.MILLISECONDS);
            @Nullable
            TimeoutNode headAfterWait = TimeoutNode.head;
            Intrinsics.checkNotNull(headAfterWait);
            if (headAfterWait.next == null && (System.nanoTime() - startNanos) >= TimeoutNode.idleTimeoutNanos) {
                return TimeoutNode.head;
            }
        }

        // node is the value read before any wait, so after a short idle wait it is still null and
        // the method returns null, leaving the caller to call again and re-read the list.
        if (node != null) {
            // timeoutAt is on the System.nanoTime scale; a positive remainder means the first node
            // has not expired, so the method sleeps at most that long and returns null rather than
            // re-checking itself.
            long waitNanos = node.timeoutAt - System.nanoTime();
            if (waitNanos > 0) {
                TimeoutNode.condition.await(waitNanos, TimeUnit.NANOSECONDS);
                return null;
            }

            @Nullable
            TimeoutNode currentHead = TimeoutNode.head;
            Intrinsics.checkNotNull(currentHead);
            // Unlinks the expired node by pointing head past it and clearing its own link before
            // handing it out.
            currentHead.next = node.next;
            node.next = null;
            return node;
        }
        return null;
    }

    /**
     * Decides whether rect1 beats rect2 as the next focus target from source. It can return true
     * only when rect1 overlaps source across the direction of travel and rect2 does not. rect1
     * then wins when rect2 reaches back past source's leading edge. Otherwise it wins for left and
     * right, and for up and down when its gap is smaller than rect2's far-edge distance.
     */
    public static boolean isBetterFocusCandidate(int direction, @NonNull Rect source, @NonNull Rect rect1, @NonNull Rect rect2) {
        boolean candidate1InBeam = isOverlappingInDirection(direction, source, rect1);
        boolean candidate2InBeam = isOverlappingInDirection(direction, source, rect2);

        if (candidate2InBeam || !candidate1InBeam) {
            return false;
        }

        // Each case checks whether rect2 does not lie wholly beyond source's leading edge;
        // FOCUS_LEFT with source.left 100 and rect2.right 120 returns true at once.
        switch (direction) {
            case View.FOCUS_LEFT:
                if (source.left < rect2.right) {
                    return true;
                }
                break;
            case View.FOCUS_RIGHT:
                if (source.right > rect2.left) {
                    return true;
                }
                break;
            case View.FOCUS_UP:
                if (source.top < rect2.bottom) {
                    return true;
                }
                break;
            case View.FOCUS_DOWN:
                if (source.bottom > rect2.top) {
                    return true;
                }
                break;
            default:
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }

        // Horizontal moves always prefer the candidate in the beam
        if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
            return true;
        }

        // Example for FOCUS_UP: source.top 100, rect1.bottom 80 gives gap 20; rect2.top 10 gives
        // far gap 90, so 20 < 90 and rect1 wins; with rect2.top 90 the far gap is 10 and rect1
        // loses.
        int rect1Gap = getGapInDirection(direction, source, rect1);
        int rect2FarEdgeGap;
        switch (direction) {
            case View.FOCUS_LEFT:
                rect2FarEdgeGap = source.left - rect2.left;
                break;
            case View.FOCUS_UP:
                rect2FarEdgeGap = source.top - rect2.top;
                break;
            case View.FOCUS_RIGHT:
                rect2FarEdgeGap = rect2.right - source.right;
                break;
            case View.FOCUS_DOWN:
                rect2FarEdgeGap = rect2.bottom - source.bottom;
                break;
            default:
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }

        // max(1, ...) keeps a zero or negative far gap from ruling out a rect1 that touches
        // source, since its gap of 0 is still below 1.
        return rect1Gap < Math.max(1, rect2FarEdgeGap);
    }

    /**
     * Checks overlap on the axis across the direction of travel: vertical spans for left and
     * right, horizontal spans for up and down. Edges are inclusive, so rects that only touch count
     * as overlapping. Example: src top 0 bottom 50 and dest top 50 bottom 80 give 50 >= 0 and 50
     * <= 50, true.
     */
    public static boolean isOverlappingInDirection(int direction, @NonNull Rect src, @NonNull Rect dest) {
        switch (direction) {
            case View.FOCUS_LEFT:
            case View.FOCUS_RIGHT:
                return dest.bottom >= src.top && dest.top <= src.bottom;
            case View.FOCUS_UP:
            case View.FOCUS_DOWN:
                return dest.right >= src.left && dest.left <= src.right;
            default:
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
    }

    /**
     * Treats the four coefficients as a quaternion, normalises it, negates the first three parts
     * to get the conjugate, and applies it to the point as t = 2(u × v), v' = v + w·t + u × t. It
     * returns null when fewer than four entries are given, when any entry is non-finite, or when
     * the norm is non-finite or below 1e-9. The norm sums every array entry, not just the first
     * four. Example: (0, 0, 0, 1) gives t = 0 and returns the point unchanged.
     */
    @Nullable
    public static double[] rotateByInverseQuaternion(@NonNull double[] planeCoefficients, double pointX, double pointY, double pointZ) {
        if (planeCoefficients.length < 4) return null;

        @NonNull
        List<Double> asList = ArraysKt.asList(planeCoefficients);
        if (!asList.isEmpty()) {
            Iterator<Double> it = asList.iterator();
            while (it.hasNext()) {
                if (!(Math.abs(((Number) it.next()).doubleValue()) <= Double.MAX_VALUE)) return null;
            }
        }

        double magnitudeSq = 0.0d;
        Iterator<Double> it2 = ArraysKt.asList(planeCoefficients).iterator();
        while (it2.hasNext()) {
            double component = ((Number) it2.next()).doubleValue();
            magnitudeSq += component * component;
        }

        double magnitude = Math.sqrt(magnitudeSq);
        if (Math.abs(magnitude) <= Double.MAX_VALUE) {
            if (magnitude < 1e-9d) return null;
        } else return null;

        double unitA = (-planeCoefficients[0]) / magnitude;
        double unitB = (-planeCoefficients[1]) / magnitude;
        double unitC = (-planeCoefficients[2]) / magnitude;
        double unitD = planeCoefficients[3] / magnitude;

        double cross2 = 2.0d * ((unitB * pointZ) - (unitC * pointY));
        double cross3 = 2.0d * ((unitC * pointX) - (unitA * pointZ));
        double cross4 = 2.0d * ((unitA * pointY) - (unitB * pointX));
        double reflectedX = (unitB * cross4) + ((unitD * cross2) + pointX) - (unitC * cross3);
        double reflectedY = (unitC * cross2) + ((unitD * cross3) + pointY) - (unitA * cross4);
        return new double[]{reflectedX, reflectedY, (unitA * cross3) + ((unitD * cross4) + pointZ) - (unitB * cross2)};
    }

    public static void checkNotNullReturn(@Nullable Object obj) {
        if (obj == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
    }

    /**
     * Compares the calling thread's Looper with the main Looper; a thread without a Looper gets
     * null from myLooper and also fails. area only prefixes the message, so "Camera" gives "Camera
     * interactions should happen on the UI thread."
     */
    public static void checkOnMainThread(@NonNull String area) {
        Boolean enabled = mainThreadEnabled;
        if (enabled == null) {
            throw new IllegalStateException("ThreadUtils isn't correctly initialised");
        }
        if (enabled && Looper.myLooper() != Looper.getMainLooper()) {
            throw new ThreadViolationException(area.concat(" interactions should happen on the UI thread."), 0);
        }
    }

    /**
     * Orders null before any non-null value; the identity test first makes two nulls, or the same
     * instance, equal without calling compareTo. Example: (null, 5) gives -1, (5, null) gives 1,
     * and (3, 5) defers to compareTo.
     */
    public static int compareNullable(@Nullable Comparable value1, @Nullable Comparable value2) {
        if (value1 == value2) {
            return 0;
        }
        if (value1 == null) {
            return -1;
        }
        if (value2 == null) {
            return 1;
        }
        return value1.compareTo(value2);
    }

    /**
     * Allows i equal to i2, so an exclusive end index may equal the size; negative values pass
     * unchecked.
     */
    public static final void checkToIndex(int i, int i2) {
        if (i > i2) {
            throw new IndexOutOfBoundsException("toIndex (" + i + ") is greater than size (" + i2 + ").");
        }
    }

    /**
     * Finds the end point on a sphere of mean radius 6371008.8 m, starting from a point and going
     * a distance in meters along a bearing in degrees clockwise from north. Angular distance is
     * distance over radius, and latitude comes from asin, so it stays within [-90, 90]. Example:
     * from (0, 0), bearing 90, 111195 m is about 1 degree of arc, giving latitude 0 and longitude
     * atan2(sin 1°, cos 1°) = 1.
     */
    @NonNull
    public static Pair<Double, Double> computeDestinationPoint(double origLatDeg, double origLonDeg, double bearingDeg, double distanceM) {
        final double EARTH_RADIUS_METERS = 6371008.8;
        double angularDistUsage = distanceM / EARTH_RADIUS_METERS;
        double bearingRad = Math.toRadians(bearingDeg);
        double origLatRad = Math.toRadians(origLatDeg);
        double origLonRad = Math.toRadians(origLonDeg);

        double destLatRad = Math.asin(
                Math.sin(origLatRad) * Math.cos(angularDistUsage) +
                        Math.cos(origLatRad) * Math.sin(angularDistUsage) * Math.cos(bearingRad)
        );

        double lonDiff = Math.atan2(
                Math.sin(bearingRad) * Math.sin(angularDistUsage) * Math.cos(origLatRad),
                Math.cos(angularDistUsage) - Math.sin(origLatRad) * Math.sin(destLatRad)
        );

        double destLonRad = origLonRad + lonDiff;

        double latitude = Math.toDegrees(destLatRad);
        double longitude = Math.toDegrees(destLonRad);
        // Wraps longitude into [-180, 180): 181 becomes (721 % 360) - 180 = -179, and 180 becomes
        // -180.
        longitude = (longitude + 540) % 360 - 180;

        return new Pair<Double, Double>(latitude, longitude);
    }

    /**
     * Returns meters between two points on the WGS84 ellipsoid by Vincenty's inverse method,
     * iterating lambda, the longitude difference on the auxiliary sphere, up to 200 times until it
     * moves by less than 1e-12 rad. All coordinates must be finite and latitudes within ±90,
     * otherwise IllegalArgumentException. When the loop does not settle, as can happen for nearly
     * antipodal points, the result falls back to a spherical haversine distance.
     */
    public static double computeVincentyDistance(double latitude1, double longitude1, double latitude2, double longitude2) {
        List<Double> coordinates = CollectionsKt.listOf(new Double[]{latitude1, longitude1, latitude2, longitude2});
        if (!coordinates.isEmpty()) {
            Iterator<Double> it = coordinates.iterator();
            while (it.hasNext()) {
                if (!(Math.abs(((Number) it.next()).doubleValue()) <= Double.MAX_VALUE)) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
            }
        }
        if (!(Math.abs(latitude1) <= 90.0d) || !(Math.abs(latitude2) <= 90.0d)) {
            throw new IllegalArgumentException("Failed requirement.");
        }

        double lat1Rad = Math.toRadians(latitude1);
        double lat2Rad = Math.toRadians(latitude2);
        double lonDiff = longitude2 - longitude1;
        final double lonDiffRad = Math.toRadians(lonDiff);
        double lambda = lonDiffRad;

        final double f = 0.0033528106647474805; // WGS84 flattening
        final double b = 6356752.314245179; // WGS84 Polar radius

        // 0.9966471893352525 is (1 - f)
        double U1 = Math.atan(Math.tan(lat1Rad) * 0.9966471893352525);
        double U2 = Math.atan(Math.tan(lat2Rad) * 0.9966471893352525);
        double sinU1 = Math.sin(U1), cosU1 = Math.cos(U1);
        double sinU2 = Math.sin(U2), cosU2 = Math.cos(U2);

        double cosSqAlpha = 0.0;
        double sinSigma = 0.0;
        double cos2SigmaM = 0.0;
        double sigma = 0.0;
        double cosSigma = 0.0;
        int iterations = 200;
        double lambdaPrev = lambda;

        boolean converged = false;

        for (int i = 0; i < iterations; i++) {
            double sinLambda = Math.sin(lambda);
            double cosLambda = Math.cos(lambda);

            sinSigma = Math.hypot(cosU2 * sinLambda, cosU1 * sinU2 - sinU1 * cosU2 * cosLambda);

            if (sinSigma == 0.0) {
                return 0.0; // Co-incident points
            }

            cosSigma = sinU1 * sinU2 + cosU1 * cosU2 * cosLambda;
            sigma = Math.atan2(sinSigma, cosSigma);
            double sinAlpha = cosU1 * cosU2 * sinLambda / sinSigma;
            cosSqAlpha = 1.0 - sinAlpha * sinAlpha;

            if (cosSqAlpha < 1e-15) {
                cos2SigmaM = 0.0; // Equatorial line
            } else {
                cos2SigmaM = cosSigma - 2.0 * sinU1 * sinU2 / cosSqAlpha;
            }

            // lambda is re-derived each round from the fixed lonDiffRad rather than accumulated,
            // so only the latest sigma, alpha and cos2SigmaM carry forward into the final series.
            double C = (f / 16) * cosSqAlpha * (4 + f * (4.0 - 3.0 * cosSqAlpha));
            lambdaPrev = lambda;
            lambda = lonDiffRad + (1 - C) * f * sinAlpha * (sigma + C * sinSigma * (cos2SigmaM + C * cosSigma * (-1 + 2.0 * cos2SigmaM * cos2SigmaM)));

            if (Math.abs(lambda - lambdaPrev) < 1e-12) {
                converged = true; break;
            }
        }

        // Haversine fallback: a = sin²(dLat/2) + cos φ1·cos φ2·sin²(dλ/2), clamped to [0, 1] so
        // rounding cannot push asin out of its domain, then 2·asin(√a) times the mean radius.
        if (!converged) {
            lat1Rad = Math.toRadians(latitude1);
            lat2Rad = Math.toRadians(latitude2);
            lambda = Math.toRadians(lonDiff);

            final double EARTH_RADIUS_METERS = 6371008.8;
            double dLat = lat2Rad - lat1Rad;

            double a = Math.pow(Math.sin(dLat / 2.0), 2) + Math.cos(lat1Rad) * Math.cos(lat2Rad) * Math.pow(Math.sin(lambda / 2.0), 2);
            double c = 2.0 * Math.asin(Math.sqrt(RangesKt.coerceIn(a, 0.0, 1.0)));
            return EARTH_RADIUS_METERS * c;
        }

        // (a^2 - b^2) / b^2 scaled by cos^2(alpha)
        double uSq = cosSqAlpha * 2.723316061075547E11 / 4.0408299984661445E13;
        // A and B are series coefficients in uSq; the corrected arc sigma - deltaSigma times A
        // times the polar radius b gives the ellipsoidal length in meters.
        double A = (((320.0 - 175.0 * uSq) * uSq + -768.0) * uSq + 4096.0) * (uSq / 16384.0) + 1.0;
        double B = (((74.0 - 47.0 * uSq) * uSq + -128.0) * uSq + 256.0) * (uSq / 1024.0);
        double deltaSigma = (((2.0 * cos2SigmaM * cos2SigmaM + -1.0) * cosSigma
                - (4.0 * cos2SigmaM * cos2SigmaM + -3.0) * ((4.0 * sinSigma * sinSigma + -3.0) * (B / 6.0 * cos2SigmaM))) * (B / 4.0) + cos2SigmaM) * (B * sinSigma);
        double s = (sigma - deltaSigma) * (A * b);

        return s;
    }

    /**
     * Maps an exact, case-sensitive token to its enum constant; "h2" maps to HTTP_2 and "spdy/3.1"
     * to SPDY_3. Any other string, including one in another case or with spaces around it, throws
     * IOException naming the token.
     */
    @NonNull
    public static Protocol parseProtocol(@NonNull String protocol) throws IOException {
        if (protocol.equals("http/1.0")) {
            return Protocol.HTTP_1_0;
        }
        if (protocol.equals("http/1.1")) {
            return Protocol.HTTP_1_1;
        }
        if (protocol.equals("h2_prior_knowledge")) {
            return Protocol.H2_PRIOR_KNOWLEDGE;
        }
        if (protocol.equals("h2")) {
            return Protocol.HTTP_2;
        }
        if (protocol.equals("spdy/3.1")) {
            return Protocol.SPDY_3;
        }
        if (!protocol.equals("quic")) {
            throw new IOException("Unexpected protocol: ".concat(protocol));
        }
        return Protocol.QUIC;
    }

    @Nullable
    public static Drawable loadDrawableCompat(@NonNull Context context, int id) {
        return ActivityHost.getInstance().getDrawable(context, id);
    }

    /**
     * Joins the names of set bits with "|" in the fixed order IMAGE_CAPTURE (4), PREVIEW (1),
     * VIDEO_CAPTURE (2), whatever the bit order. Example: flags 5 gives "IMAGE_CAPTURE|PREVIEW", 0
     * gives an empty string, and other bits are ignored.
     */
    @NonNull
    public static String describeCaptureFlags(int flags) {
        ArrayList<String> descriptions = new ArrayList<>();
        if ((flags & 4) != 0) {
            descriptions.add("IMAGE_CAPTURE");
        }
        if ((flags & 1) != 0) {
            descriptions.add("PREVIEW");
        }
        if ((flags & 2) != 0) {
            descriptions.add("VIDEO_CAPTURE");
        }
        return String.join("|", descriptions);
    }

    /**
     * Values outside [0, 1] throw IllegalArgumentException, and non-numeric text throws
     * NumberFormatException from Float.parseFloat, which trims surrounding whitespace, so " 0.5"
     * is accepted.
     */
    public static float parseEasingControlPoint(@NonNull String[] controlPoints, int index) {
        @NonNull
        String str = controlPoints[index];
        float controlPoint = Float.parseFloat(str);
        if (controlPoint < 0.0f || controlPoint > 1.0f) {
            throw new IllegalArgumentException("Motion easing control point value must be between 0 and 1; instead got: " + controlPoint);
        }
        return controlPoint;
    }

    /**
     * True when dest lies further in the given direction than source. For FOCUS_LEFT, dest's right
     * edge must be left of source's right edge or source must start at or past it, and dest's left
     * edge must be strictly left of source's. Example: source 100..200, dest 50..150 gives 200 >
     * 150 and 100 > 50, true; dest 100..150 fails on equal left edges.
     */
    public static boolean isBeyondInDirection(int direction, @NonNull Rect source, @NonNull Rect dest) {
        switch (direction) {
            case View.FOCUS_LEFT:
                return (source.right > dest.right || source.left >= dest.right) && source.left > dest.left;
            case View.FOCUS_UP:
                return (source.bottom > dest.bottom || source.top >= dest.bottom) && source.top > dest.top;
            case View.FOCUS_RIGHT:
                return (source.left < dest.left || source.right <= dest.left) && source.right < dest.right;
            case View.FOCUS_DOWN:
                return (source.top < dest.top || source.bottom <= dest.top) && source.bottom < dest.bottom;
            default:
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }
    }

    /**
     * Reads FLASH_INFO_AVAILABLE from the camera characteristics, treating a missing key or a
     * BufferUnderflowException as no flash. Logging is gated by AttrUtils.isLoggable at levels 3,
     * 6 and 5, matching Log.DEBUG, Log.ERROR and Log.WARN. The exception path logs at debug when
     * FlashAvailabilityBufferUnderflowQuirk is present and at error otherwise.
     */
    public static boolean hasFlashUnit(@NonNull CameraInfo info) {
        Boolean bool;
        Intrinsics.checkNotNullParameter(info, "<this>");
        try {
            VisitCallback visitCallback = info.characteristics;
            CameraCharacteristics.Key<Boolean> key = CameraCharacteristics.FLASH_INFO_AVAILABLE;
            Intrinsics.checkNotNullExpressionValue(key, "FLASH_INFO_AVAILABLE");
            bool = (Boolean) ((CameraProperties) visitCallback).get(key);
        } catch (BufferUnderflowException e) {
            if (Quirks.getQuirk(FlashAvailabilityBufferUnderflowQuirk.class) != null) {
                if (AttrUtils.isLoggable(3, "CXCP")) {
                    Log.d("CXCP", "Device is known to throw an exception while checking flash availability. Flash is not available. [Manufacturer: " + Build.MANUFACTURER + ", Model: " + Build.MODEL + ", API Level: " + Build.VERSION.SDK_INT + "].");
                }
            } else {
                if (AttrUtils.isLoggable(6, "CXCP")) {
                    Log.e("CXCP", "Exception thrown while checking for flash availability on device not known to throw exceptions during this check. Please file an issue at https://issuetracker.google.com/issues/new?component=618491&template=1257717 with this error message [Manufacturer: " + Build.MANUFACTURER + ", Model: " + Build.MODEL + ", API Level: " + Build.VERSION.SDK_INT + "]. Flash is not available.", e);
                }
            }
            // Setting FALSE here means the missing-key warning below only fires when the lookup
            // itself returned null.
            bool = Boolean.FALSE;
        }
        if (bool == null && AttrUtils.isLoggable(5, "CXCP")) {
            Log.w("CXCP", "Characteristics did not contain key FLASH_INFO_AVAILABLE. Flash is not available.");
        }
        return bool == null ? false : bool.booleanValue();
    }

    /**
     * Needs the exact text prefix plus "(" at the start and ")" as the last character, with no
     * trimming. Example: ("path(M 0,0)", "path") is true; ("cubic-bezier(0,0,1,1", "cubic-bezier")
     * is false.
     */
    public static boolean isWrappedIn(@NonNull String value, @NonNull String prefix) {
        return value.startsWith(prefix.concat("(")) && value.endsWith(")");
    }

    /**
     * True only when manufacturer or brand equals the given name ignoring case and Build.DEVICE
     * matches the pattern as a whole; Regex.matches needs the entire string to match, so a device
     * name with extra characters fails.
     */
    public static boolean isSamsungM55() {
        String manufacturer = Build.MANUFACTURER;
        Intrinsics.checkNotNullExpressionValue(manufacturer, "MANUFACTURER");
        if (!manufacturer.equalsIgnoreCase("Samsung")) {
            String brand = Build.BRAND;
            Intrinsics.checkNotNullExpressionValue(brand, "BRAND");
            if (!brand.equalsIgnoreCase("Samsung")) return false;
        }

        if (new Regex("m55xq").matches(Build.DEVICE)) return true;
        return false;
    }

    /**
     * Distance from source's leading edge to dest's near edge along the direction of travel,
     * clamped at 0, so overlapping rects or rects behind source give 0. Example for FOCUS_RIGHT:
     * source.right 100 and dest.left 130 give 30; dest.left 90 gives 0.
     */
    public static int getGapInDirection(int direction, @NonNull Rect source, @NonNull Rect dest) {
        int gap;
        switch (direction) {
            case View.FOCUS_RIGHT:
                gap = dest.left - source.right;
                break;
            case View.FOCUS_DOWN:
                gap = dest.top - source.bottom;
                break;
            case View.FOCUS_LEFT:
                gap = source.left - dest.right;
                break;
            case View.FOCUS_UP:
                gap = source.top - dest.bottom;
                break;

            default:
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }

        return Math.max(0, gap);
    }

    /**
     * Returns base re-weighted by the configuration's font weight adjustment, or null below API 31
     * (S), when the adjustment is undefined (Integer.MAX_VALUE) or zero, or when base is null. The
     * sum is clamped to 1..1000, the range Typeface.create accepts. Example: weight 400 plus 300
     * gives 700; 900 plus 300 clamps to 1000.
     */
    @Nullable
    public static Typeface applyFontWeightAdjustment(@NonNull Configuration configuration, Typeface base) {
        final int newWeight;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || configuration.fontWeightAdjustment == Integer.MAX_VALUE || configuration.fontWeightAdjustment == 0 || base == null) {
            return null;
        }

        newWeight = RangesKt.coerceIn(configuration.fontWeightAdjustment + base.getWeight(), 1, 1000);
        return Typeface.create(base, newWeight, base.isItalic());
    }

    /**
     * Measures misalignment on the axis across travel: vertical centers for left and right,
     * horizontal centers for up and down, with integer halving. Example for FOCUS_UP: source left
     * 0 width 100 has center 50, dest left 30 width 41 has center 50, so the distance is 0.
     */
    public static int getCenterDistanceInDirection(int direction, @NonNull Rect source, @NonNull Rect dest) {
        final int sourceCoordinate, destCoordinate;
        switch (direction) {
            case View.FOCUS_LEFT:
            case View.FOCUS_RIGHT:
                sourceCoordinate = source.top + source.height() / 2;
                destCoordinate = dest.top + dest.height() / 2;
                break;

            case View.FOCUS_UP:
            case View.FOCUS_DOWN:
                sourceCoordinate = source.left + source.width() / 2;
                destCoordinate = dest.left + dest.width() / 2;
                break;

            default:
                throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
        }

        return Math.abs(sourceCoordinate - destCoordinate);
    }

    public static void findTopmostParent(@Nullable InputConnection connection, @NonNull EditorInfo info, @NonNull TextView textView) {
        if (connection == null) return;
        if (info.hintText != null) return;

        // Walks up the view parents; nothing is done with them
        for (ViewParent parent = textView.getParent(); parent instanceof View; parent = parent.getParent()) {
        }
    }

    /**
     * Accepts only a decimal-integer typed value; any other type, such as TYPE_INT_HEX or
     * TYPE_INT_BOOLEAN, or an unresolved attribute returns fallbackValue.
     */
    public static int resolveIntAttr(@NonNull Context context, int attr, int fallbackValue) {
        @Nullable
        TypedValue resolvedTypedValue = AttrUtils.resolveAttr(context.getTheme(), attr);
        if (resolvedTypedValue != null && resolvedTypedValue.type == TypedValue.TYPE_INT_DEC) {
            return resolvedTypedValue.data;
        } else {
            return fallbackValue;
        }
    }

    @NonNull
    public static TimeInterpolator resolveMotionEasing(@NonNull Context context, int attr, Interpolator defaultEasingInterpolator) {
        TypedValue easingTypeValue = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, easingTypeValue, true)) return defaultEasingInterpolator;

        if (easingTypeValue.type != TypedValue.TYPE_STRING) {
            throw new IllegalArgumentException("Motion easing theme attribute must be an @interpolator resource for ?attr/motionEasing*Interpolator attributes or a string for ?attr/motionEasing* attributes.");
        }

        @NonNull
        String easingType = String.valueOf(easingTypeValue.string);
        if (isWrappedIn(easingType, "cubic-bezier")
                || isWrappedIn(easingType, "path")) {
            if (isWrappedIn(easingType, "cubic-bezier")) {
                // 13 is the length of "cubic-bezier("
                @NonNull
                String controlPointsString = easingType.substring(13, easingType.length() - 1);
                @NonNull
                String[] controlPointsStringSplit = controlPointsString.split(",");
                if (controlPointsStringSplit.length != 4) {
                    throw new IllegalArgumentException("Motion easing theme attribute must have 4 control points if using bezier curve format; instead got: " + controlPointsStringSplit.length);
                }
                float x1 = parseEasingControlPoint(controlPointsStringSplit, 0);
                float y1 = parseEasingControlPoint(controlPointsStringSplit, 1);
                float x2 = parseEasingControlPoint(controlPointsStringSplit, 2);
                float y2 = parseEasingControlPoint(controlPointsStringSplit, 3);
                return new PathInterpolator(x1, y1, x2, y2);
            } else if (isWrappedIn(easingType, "path")) {
                // 5 is the length of "path("
                @NonNull
                String pathData = easingType.substring(5, easingType.length() - 1);
                // PathInterpolator(Path) throws unless the parsed path starts at (0,0) and ends at
                // (1,1).
                return new PathInterpolator(PathParser.parsePath(pathData));
            } else {
                throw new IllegalArgumentException("Invalid motion easing type: ".concat(easingType));
            }
        } else {
            return AnimationUtils.loadInterpolator(context, easingTypeValue.resourceId);
        }
    }
}
