/*
 * Combines values frozen when the shutter fired (fix, pressure, heading and aim) with EXIF data
 * read back from the saved file into one metadata object. It then wraps that object in a survey
 * record keyed by the activity's asset and session ids. The record is saved through the activity's
 * RecordStore and the activity state is persisted before the dialog's counters, log and status are
 * updated. After saving, it posts a delayed status reset and queues a thumbnail on the dialog's
 * executor. When the dialog is idle, it also schedules the next capture. An exception thrown on
 * the way escapes run unchanged, and the steps after it don't run.
 */
package app.survey;

import cl.catastropoc.RecordStore;

import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.location.Location;
import android.os.Build;
import android.os.Handler;

import cl.catastropoc.MainActivity;

import kotlin.collections.CollectionsKt;
import app.log.SessionLog;
import androidx.exifinterface.media.ExifInterface;
import app.images.ThumbnailTask;
import kotlin.Pair;
import kotlin.Triple;
import kotlin.text.StringsKt;
import app.binding.DialogCameraBinding;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs on the UI thread (ProcessPhotoTask posts it to the dialog's main handler) after a photo is
 * written. It stamps GPS and bearing into the file's EXIF,
 * builds the metadata and the survey record from values frozen at the shutter, saves both, then
 * refreshes the camera dialog.
 */
public final class PhotoMetadataTask implements Runnable {
    /**
     * When not null, copied into the metadata as photoDownscaledFrom; a null value leaves that key
     * out.
     */
    public final String downscaledFrom;
    public final CameraSensorDialog controller;
    public final File file;
    public final Location location;
    /**
     * Shutter time used as the record timestamp and as the time given to GeomagneticField, which
     * takes epoch milliseconds.
     */
    public final long captureTimestamp;
    /**
     * Age of the fix at the shutter, stored as gpsFixAgeAtShutterSeconds.
     */
    public final double fixAgeSeconds;
    /**
     * Holds an AimDirection first and its calibration JSONObject second; a null pair or a null
     * calibration marks the ray as uncalibrated.
     */
    public final Pair aim;
    /**
     * Bearings, elevation, heading accuracy and heading age sampled at the shutter; a null bearing
     * or elevation is simply left out of the metadata.
     */
    public final HeadingSample orientation;
    public final Double pressureHpa;
    /**
     * Time of the pressure reading; zero or negative values are stored as JSON null.
     */
    public final long pressureElapsedNanos;
    public final Double pressureAgeSeconds;
    /**
     * Point stored as the record's latitude and longitude; when it differs from the raw fix,
     * positionAdjusted becomes true.
     */
    public final GeoPoint position;

    public PhotoMetadataTask(String downscaledFrom, CameraSensorDialog controller, File file, Location location,
            long captureTimestamp, double fixAgeSeconds, Pair aim, HeadingSample orientation,
            Double pressureHpa, long pressureElapsedNanos, Double pressureAgeSeconds, GeoPoint position) {
        this.downscaledFrom = downscaledFrom;
        this.controller = controller;
        this.file = file;
        this.location = location;
        this.captureTimestamp = captureTimestamp;
        this.fixAgeSeconds = fixAgeSeconds;
        this.aim = aim;
        this.orientation = orientation;
        this.pressureHpa = pressureHpa;
        this.pressureElapsedNanos = pressureElapsedNanos;
        this.pressureAgeSeconds = pressureAgeSeconds;
        this.position = position;
    }

    @Override
    public final void run() {
        // Any Throwable below, including checked JSONException, is rethrown unchanged through
        // rethrow, so a failure before store.save leaves nothing saved and the dialog untouched.
        try {
            File file = this.file;
            Location location = this.location;
            CameraSensorDialog cameraSensorDialog = this.controller;
            HeadingSample orientation = this.orientation;
            Double trueBearing = orientation.axisBearingTrue;
            // EXIF writing is best effort: any failure is ignored and the metadata is still built
            // from whatever EXIF the file already holds.
            try {
                ExifInterface exifWriter = new ExifInterface(file.getAbsolutePath());
                exifWriter.setLatLong(location.getLatitude(), location.getLongitude());
                exifWriter.setAttribute("GPSProcessingMethod", "GPS");
                if (trueBearing != null) {
                    exifWriter.setAttribute("GPSImgDirectionRef", "T");
                    // The bearing is stored as a rational with denominator 1000, truncated by the
                    // int cast: 123.4567 degrees becomes 123456/1000.
                    exifWriter.setAttribute("GPSImgDirection", ((int) (trueBearing * 1000.0d)) + "/1000");
                }
                exifWriter.saveAttributes();
            } catch (Exception unused) {
            }
            JSONObject metadata = new JSONObject();
            metadata.put("file", file.getName());
            metadata.put("gpsAtShutterLatitude", location.getLatitude());
            metadata.put("gpsAtShutterLongitude", location.getLongitude());
            metadata.put("gpsAccuracyAtShutterMeters", location.getAccuracy());
            String provider = location.getProvider();
            metadata.put("gpsProviderAtShutter", provider != null ? provider : "unknown");
            // Reads the file back after saving, so these keys show what the file really holds; if
            // reading fails, exifReadError gets the exception's class name and the EXIF keys after
            // the failure point are skipped.
            try {
                ExifInterface exifReader = new ExifInterface(file.getAbsolutePath());
                // Coordinates are narrowed to float before storing, so they keep only float
                // precision, about seven significant digits.
                float[] latLong = new float[2];
                double[] gpsValues = exifReader.getLatLong();
                if (gpsValues != null) {
                    latLong[0] = (float) gpsValues[0];
                    latLong[1] = (float) gpsValues[1];
                    metadata.put("exifGpsLatitude", latLong[0]);
                    metadata.put("exifGpsLongitude", latLong[1]);
                }
                // NaN is the missing-value default; the abs <= MAX_VALUE test is false for NaN and
                // infinities, so the key is written only for a finite altitude, and the direction
                // below uses the same test.
                double altitude = exifReader.getAltitude(Double.NaN);
                if (Math.abs(altitude) <= Double.MAX_VALUE) {
                    metadata.put("exifGpsAltitudeMeters", altitude);
                }
                double direction = exifReader.getAttributeDouble("GPSImgDirection", Double.NaN);
                if (Math.abs(direction) <= Double.MAX_VALUE) {
                    metadata.put("exifGpsImageDirectionDegrees", direction);
                }
                Object directionRef = exifReader.getAttribute("GPSImgDirectionRef");
                // Missing string attributes are stored as JSON null so the key is present either
                // way.
                metadata.put("exifGpsDirectionReference", directionRef != null ? directionRef : JSONObject.NULL);
                Object focalLength = exifReader.getAttribute("FocalLength");
                metadata.put("exifFocalLength", focalLength != null ? focalLength : JSONObject.NULL);
                Object dateTimeOriginal = exifReader.getAttribute("DateTimeOriginal");
                metadata.put("exifDateTimeOriginal", dateTimeOriginal != null ? dateTimeOriginal : JSONObject.NULL);
                // Width and height fall back to 0 when the tags are missing.
                metadata.put("imageWidthPixels", exifReader.getAttributeInt("ImageWidth", 0));
                metadata.put("imageHeightPixels", exifReader.getAttributeInt("ImageLength", 0));
                Object processingMethod = exifReader.getAttribute("GPSProcessingMethod");
                metadata.put("exifGpsProcessingMethod", processingMethod != null ? processingMethod : JSONObject.NULL);
            } catch (Exception e) {
                metadata.put("exifReadError", e.getClass().getSimpleName());
            }
            long timestamp = this.captureTimestamp;
            metadata.put("captureTimestamp", timestamp);
            metadata.put("gpsFixTimestamp", location.getTime());
            double fixAge = this.fixAgeSeconds;
            metadata.put("gpsFixAgeAtShutterSeconds", fixAge);
            metadata.put("gpsFixCapturedAtShutter", true);
            // JSONObject.put replaces an existing key, so these repeat earlier values without
            // adding entries.
            metadata.put("gpsAtShutterLatitude", location.getLatitude());
            metadata.put("gpsAtShutterLongitude", location.getLongitude());
            metadata.put("gpsAccuracyAtShutterMeters", location.getAccuracy());
            String provider2 = location.getProvider();
            metadata.put("gpsProviderAtShutter", provider2 != null ? provider2 : "unknown");
            metadata.put("gpsAtShutterIsMockLocation", PhotoUtil.isMockLocation(location));
            metadata.put("gpsFixTimeEpochMillis", location.getTime());
            metadata.put("gpsFixAgeAtShutterSeconds", fixAge);
            // Altitude and vertical accuracy become JSON null when the fix lacks them.
            metadata.put("gpsAltitudeWgs84Meters", location.hasAltitude() ? Double.valueOf(location.getAltitude()) : JSONObject.NULL);
            String provider3 = location.getProvider();
            metadata.put("gpsAltitudeProvider", provider3 != null ? provider3 : "unknown");
            metadata.put("gpsVerticalAccuracyMeters", location.hasVerticalAccuracy() ? Double.valueOf(location.getVerticalAccuracyMeters()) : JSONObject.NULL);
            metadata.put("gpsAltitudeTimestampEpochMillis", location.getTime());
            // Mean-sea-level altitude exists only from API 34; on older systems or without it, the
            // datum names the WGS84 ellipsoid if the fix has any altitude, or unavailable.
            if (Build.VERSION.SDK_INT >= 34 && location.hasMslAltitude()) {
                metadata.put("gpsAltitudeMeanSeaLevelMeters", location.getMslAltitudeMeters());
                metadata.put("gpsAltitudeDatum", "mean_sea_level");
                if (location.hasMslAltitudeAccuracy()) {
                    metadata.put("gpsMslAltitudeAccuracyMeters", location.getMslAltitudeAccuracyMeters());
                }
            } else {
                metadata.put("gpsAltitudeDatum", location.hasAltitude() ? "WGS84_reference_ellipsoid" : "unavailable");
            }
            Double pressure = this.pressureHpa;
            metadata.put("barometricPressureHpa", pressure != null ? pressure : JSONObject.NULL);
            // Sensor availability comes from the dialog and doesn't depend on a reading having
            // been taken, so a sensor can be listed alongside a null pressure.
            Sensor sensor = cameraSensorDialog.pressureSensor;
            metadata.put("barometricSensorAvailable", sensor != null);
            Object sensorName;
            // The assignment inside the condition reads the name only when a sensor exists; a null
            // name also becomes JSON null.
            if (sensor == null || (sensorName = sensor.getName()) == null) {
                sensorName = JSONObject.NULL;
            }
            metadata.put("barometricSensorName", sensorName);
            Object sensorVendor;
            if (sensor == null || (sensorVendor = sensor.getVendor()) == null) {
                sensorVendor = JSONObject.NULL;
            }
            metadata.put("barometricSensorVendor", sensorVendor);
            metadata.put("barometricSensorResolutionHpa", sensor != null ? Double.valueOf(sensor.getResolution()) : JSONObject.NULL);
            Double pressureAge = this.pressureAgeSeconds;
            metadata.put("barometricReadingAgeAtShutterSeconds", pressureAge != null ? pressureAge : JSONObject.NULL);
            long pressureNanos = this.pressureElapsedNanos;
            metadata.put("barometricReadingElapsedRealtimeNanos", pressureNanos > 0 ? Long.valueOf(pressureNanos) : JSONObject.NULL);
            Object barometricAltitude;
            // Worked example: 900 hPa gives (1 - (900/1013.25)^0.1903) * 44330, about 989 m, and
            // 1013.25 hPa gives 0 m.
            if (pressure != null) {
                double hpa = pressure.doubleValue();
                // A NaN, infinite, zero or negative pressure throws IllegalArgumentException,
                // which ends run before anything is saved.
                if (!(Math.abs(hpa) <= Double.MAX_VALUE) || !(hpa > 0.0d)) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                // standard atmosphere relative to 1013.25 hPa at sea level
                barometricAltitude = Double.valueOf((1.0d - Math.pow(hpa / 1013.25d, 0.1903d)) * 44330.0d);
            } else {
                barometricAltitude = JSONObject.NULL;
            }
            metadata.put("barometricAltitudeStandardAtmosphereMeters", barometricAltitude);
            metadata.put("barometricAltitudeMethod", pressure != null ? "standard_atmosphere_1013_25_hpa_uncalibrated" : "unavailable");
            Double magneticBearing = orientation.axisBearingMagnetic;
            if (magneticBearing != null) {
                metadata.put("cameraBearingMagneticDegrees", magneticBearing.doubleValue());
            }
            if (trueBearing != null) {
                metadata.put("cameraBearingTrueDegrees", trueBearing.doubleValue());
            }
            Double elevation = orientation.axisElevation;
            if (elevation != null) {
                metadata.put("cameraElevationDegrees", elevation.doubleValue());
            }
            metadata.put("cameraAxisOrientationCapturedAtShutter", true);
            Pair cameraAim = this.aim;
            // The aim bearing is magnetic; adding the declination at the fix and capture time
            // makes it true, and +360 with % 360 folds it back, so magnetic 350 with declination
            // 15 gives 725 % 360 = 5.
            if (cameraAim != null) {
                AimDirection aimDirection = (AimDirection) cameraAim.getFirst();
                JSONObject calibration = (JSONObject) cameraAim.getSecond();
                double declination = new GeomagneticField((float) location.getLatitude(), (float) location.getLongitude(), (float) location.getAltitude(), timestamp).getDeclination();
                double aimMagnetic = aimDirection.bearingDegrees;
                double aimTrue = (declination + aimMagnetic + 360.0d) % 360.0d;
                metadata.put("cameraAimBearingMagneticDegrees", aimMagnetic);
                metadata.put("cameraAimBearingTrueDegrees", aimTrue);
                // Example: aim true 5 and axis true 350 give (5 - 350) % 360 = -345, +540 = 195, %
                // 360 = 195, -180 = 15, so the difference is 15 degrees and within the 30-degree
                // limit.
                if (trueBearing != null) {
                    // smallest angle between the aim and the optical axis, in [0, 180]
                    double abs = Math.abs(((aimTrue - trueBearing.doubleValue()) % 360.0d + 540.0d) % 360.0d - 180.0d);
                    metadata.put("cameraAimToAxisBearingDifferenceDegrees", abs);
                    metadata.put("cameraAimConsistentWithAxis", abs <= 30.0d);
                }
                metadata.put("cameraAimElevationDegrees", aimDirection.elevationDegrees);
                // Stores the aim vector components in east, north, up order.
                metadata.put("cameraAimWorldVectorENU", new JSONArray().put(aimDirection.east).put(aimDirection.north).put(aimDirection.up));
                // These two are written as if calibrated; the null check below overwrites them
                // when the aim came without a calibration.
                metadata.put("cameraRayCalibratedFromIntrinsics", true);
                metadata.put("cameraRayCalibration", calibration);
                // Without a calibration, the aim's true bearing is nulled while its magnetic
                // bearing, elevation and vector stay; putting the null calibration removes the
                // cameraRayCalibration key.
                if (calibration == null) {
                    metadata.put("cameraAimBearingTrueDegrees", JSONObject.NULL);
                    metadata.put("cameraRayCalibratedFromIntrinsics", false);
                    metadata.put("cameraRayCalibrationUnavailableReason",
                            "camera intrinsics, lens pose, sensor pose, or preview transform unavailable");
                }
            } else {
                metadata.put("cameraAimBearingTrueDegrees", JSONObject.NULL);
                metadata.put("cameraRayCalibratedFromIntrinsics", false);
                metadata.put("cameraRayCalibrationUnavailableReason",
                        "camera intrinsics, lens pose, sensor pose, or preview transform unavailable");
            }
            int accuracy = orientation.headingAccuracy;
            metadata.put("headingSensorAccuracy", accuracy);
            Sensor rotationSensor = cameraSensorDialog.rotationSensor;
            metadata.put("orientationSensorType", rotationSensor != null ? Integer.valueOf(rotationSensor.getType()) : JSONObject.NULL);
            Object rotationName;
            if (rotationSensor == null || (rotationName = rotationSensor.getName()) == null) {
                rotationName = JSONObject.NULL;
            }
            metadata.put("orientationSensorName", rotationName);
            Object rotationVendor;
            if (rotationSensor == null || (rotationVendor = rotationSensor.getVendor()) == null) {
                rotationVendor = JSONObject.NULL;
            }
            metadata.put("orientationSensorVendor", rotationVendor);
            // Accuracy 1, 2 and 3 map to low, medium and high; any other value, such as 0, is
            // labeled unreliable.
            metadata.put("orientationQuality", accuracy != 1 ? accuracy != 2 ? accuracy != 3 ? "unreliable" : "high" : "medium" : "low");
            Object headingAge = orientation.headingAgeSeconds;
            metadata.put("headingSensorAgeAtShutterSeconds", headingAge != null ? headingAge : JSONObject.NULL);
            metadata.put("cameraBearingMethod", "rotation_vector_camera_optical_axis");
            MainActivity mainActivity = cameraSensorDialog.mainActivity;
            metadata.put("phoneHeightAboveGroundMeters", mainActivity.getPhoneHeightMeters());
            String str = this.downscaledFrom;
            if (str != null) {
                metadata.put("photoDownscaledFrom", str);
            }
            GeoPoint geoPoint = this.position;
            // Ids are created on first use and stored on the activity, so later photos reuse the
            // same asset and session ids.
            String assetId = mainActivity.currentAssetId;
            if (assetId == null) {
                assetId = UUID.randomUUID().toString();
                mainActivity.currentAssetId = assetId;
            }
            String sessionId = mainActivity.sessionId;
            if (sessionId == null) {
                sessionId = UUID.randomUUID().toString();
                mainActivity.sessionId = sessionId;
            }
            JSONObject record = new JSONObject();
            // The asset id fills both id and assetId.
            record.put("id", assetId);
            record.put("assetId", assetId);
            record.put("assetName", mainActivity.activeAssetName);
            record.put("sessionId", sessionId);
            record.put("timestamp", timestamp);
            double latitude = geoPoint.latitude;
            record.put("latitude", latitude);
            double longitude = geoPoint.longitude;
            record.put("longitude", longitude);
            record.put("gpsLatitude", location.getLatitude());
            record.put("gpsLongitude", location.getLongitude());
            record.put("gpsAccuracyMeters", location.getAccuracy());
            record.put("photoPath", file.getAbsolutePath());
            record.put("recordDetail", mainActivity.isValidationMode() ? "validacion" : "catastro");
            // Only keys present in the full metadata are copied, so a missing true bearing stays
            // absent, while keys holding JSON null are kept.
            if (!mainActivity.isValidationMode()) {
                // outside validation only a reduced set of metadata is kept
                JSONObject reduced = new JSONObject();
                for (String key : (List<String>) CollectionsKt.listOf(new String[]{"file", "captureTimestamp",
                        "gpsAtShutterLatitude", "gpsAtShutterLongitude", "gpsAccuracyAtShutterMeters",
                        "gpsProviderAtShutter", "gpsAtShutterIsMockLocation", "gpsAltitudeWgs84Meters",
                        "cameraBearingTrueDegrees", "cameraElevationDegrees", "orientationQuality", "imageWidthPixels",
                        "imageHeightPixels", "photoDownscaledFrom"})) {
                    if (metadata.has(key)) {
                        reduced.put(key, metadata.get(key));
                    }
                }
                metadata = reduced;
            }
            record.put("photoMetadata", metadata);
            boolean validationMode = mainActivity.isValidationMode();
            JSONArray samples = mainActivity.samples;
            if (validationMode) {
                // Samples are deep copied by a toString round trip, so later changes to the
                // activity's array don't reach the record; they're included only in validation
                // mode, though the mean stats below are added whenever samples exist.
                record.put("samples", new JSONArray(samples.toString()));
            }
            JSONArray photos = mainActivity.photos;
            // The record gets a copy of the photo list with this path appended; the activity's own
            // list gains the path only after the record is built, so the path appears once.
            record.put("photos", new JSONArray(photos.toString()).put(file.getAbsolutePath()));
            // Any exact difference between the chosen point and the raw fix marks the position as
            // adjusted.
            record.put("positionAdjusted", latitude != location.getLatitude() || longitude != location.getLongitude());
            RecordStore store = mainActivity.store;
            // A stored reference for this asset is deep copied into the record the same way.
            JSONObject reference = store.refs.optJSONObject(assetId);
            if (reference != null) {
                record.put("reference", new JSONObject(reference.toString()));
            }
            // Mean position, mean accuracy and RMS dispersion come from meanSampleStats only when
            // at least one sample exists.
            if (samples.length() > 0) {
                Triple stats = mainActivity.meanSampleStats();
                GeoPoint mean = (GeoPoint) stats.getFirst();
                record.put("meanGpsLatitude", mean.latitude);
                record.put("meanGpsLongitude", mean.longitude);
                record.put("meanGpsAccuracyMeters", ((Number) stats.getSecond()).doubleValue());
                record.put("dispersionRmsMeters", ((Number) stats.getThird()).doubleValue());
                record.put("gpsReadingCount", samples.length());
            }
            MainActivity.putFusedLocationStats(record, mainActivity.fallbackSamples);
            photos.put(file.getAbsolutePath());
            // The record is saved before the activity state, and both are saved before the
            // dialog's counters change.
            mainActivity.store.save(record, true);
            mainActivity.saveState();
            // The dialog tracks the count, the latest path, and each saved path in findings.
            cameraSensorDialog.photoCount++;
            cameraSensorDialog.pendingPhotoId = file.getAbsolutePath();
            cameraSensorDialog.findings.add(file.getAbsolutePath());
            // A session log event is written only while a visit is active.
            if (cameraSensorDialog.isVisitActive) {
                SessionLog eventLog = mainActivity.getSessionLog();
                JSONObject event = new JSONObject();
                String path = file.getPath();
                // absolute paths are shortened to their app-relative form
                if (StringsKt.startsWith(path, "/", false)) {
                    // Examples: a path with /files/mini/x.jpg becomes mini:x.jpg, one with
                    // /files/photos/v/y.jpg becomes v/y.jpg, and any other absolute path keeps
                    // only its file name; relative paths stay unchanged.
                    if (StringsKt.contains(path, "/files/mini/", false) && !StringsKt.contains(path, "/files/photos/", false)) {
                        path = "mini:".concat(StringsKt.substringAfter(path, "/files/mini/", path));
                    } else {
                        String name = new File(path).getName();
                        path = StringsKt.substringAfter(path, "/files/photos/", name);
                    }
                }
                JSONObject payload = event.put("archivo", path).put("lat", location.getLatitude())
                        .put("lon", location.getLongitude()).put("precision", location.getAccuracy())
                        .put("rumbo", trueBearing == null ? JSONObject.NULL : trueBearing)
                        .put("elevacion", elevation == null ? JSONObject.NULL : elevation);
                eventLog.record("foto", payload);
            }
            DialogCameraBinding binding = cameraSensorDialog.views;
            if (binding != null) {
                // Re-enables the capture button only if the dialog's views still exist.
                binding.captureButton.setEnabled(true);
            }
            mainActivity.saveMessage("foto guardada " + file.getName() + " \u00b7 GPS \u00b1" + PhotoUtil.formatDecimal(location.getAccuracy(), 1) + " m");
            // failureMessage serves as the status line, here holding success text.
            cameraSensorDialog.failureMessage = "Foto guardada \u00b7 GPS \u00b1" + PhotoUtil.formatDecimal(location.getAccuracy(), 1) + " m";
            Handler handler = cameraSensorDialog.mainHandler;
            OwnerTask clearMessageTask = cameraSensorDialog.clearMessageTask;
            // Removing the pending clear first keeps a single reset queued, so the text stays 2.5
            // s after the latest photo.
            handler.removeCallbacks(clearMessageTask);
            handler.postDelayed(clearMessageTask, 2500L);
            cameraSensorDialog.refreshStatus();
            String absolutePath = file.getAbsolutePath();
            // A 56 dp thumbnail is built by a ThumbnailTask on the dialog's executor instead of
            // inside this task.
            int thumbnailSize = PhotoUtil.dpToPx(cameraSensorDialog.context, 56);
            cameraSensorDialog.executor.execute(new ThumbnailTask(thumbnailSize, 3, absolutePath, cameraSensorDialog));
            // While the dialog is idle, the next capture starts 350 ms later through an OwnerTask
            // with action 0.
            if (cameraSensorDialog.isIdle) {
                handler.postDelayed(new OwnerTask(cameraSensorDialog, 0), 350L);
            }
        } catch (Throwable thrown) {
            // rethrow never returns, so this throw only marks the path as ending here.
            throw rethrow(thrown);
        }
    }

    // rethrows checked exceptions (JSONException) without wrapping them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so this cast isn't checked at run time and the original Throwable is thrown
        // as is.
        throw (T) thrown;
    }
}
