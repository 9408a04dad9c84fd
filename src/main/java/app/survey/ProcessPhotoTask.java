/*
 * Runnable that optionally shrinks the captured photo file, then posts a PhotoMetadataTask on the
 * owner's mainHandler. That task gets every captured value plus the resulting dimensions string.
 * The fields are forwarded unchanged; only the dimensions are computed here.
 */
package app.survey;

import android.location.Location;

import java.io.File;

import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;

public final class ProcessPhotoTask implements Runnable {
  public final boolean skipDecode;
  public final CameraSensorDialog owner;
  public final File file;
  public final Location location;
  public final long timestamp;
  public final double accuracy;
  public final Pair exifPair;
  public final HeadingSample sensors;
  public final Double heading;
  public final long capturedAt;
  public final Double pitch;
  public final GeoPoint point;

  public ProcessPhotoTask(final boolean skipDecode, final CameraSensorDialog owner, final File file, final Location location, final long timestamp, final double accuracy, final Pair exifPair, final HeadingSample sensors, final Double heading, final long capturedAt, final Double pitch, final GeoPoint point){
    this.skipDecode = skipDecode;
    this.owner = owner;
    this.file = file;
    this.location = location;
    this.timestamp = timestamp;
    this.accuracy = accuracy;
    this.exifPair = exifPair;
    this.sensors = sensors;
    this.heading = heading;
    this.capturedAt = capturedAt;
    this.pitch = pitch;
    this.point = point;
  }

  @Override
  public final void run() {
    File target = file;
    String dimensions;
    // With skipDecode set, the file is left as it is and dimensions stay null.
    if (!skipDecode) {
      Object result;
      try {
        result = PhotoUtil.resizeInPlace(target);
      } catch (Throwable error) {
        result = ResultKt.createFailure(error);
      }

      // A thrown error and a photo that needed no resize both give null, so the next step cannot
      // tell them apart.
      String value = result instanceof Result.Failure ? null : (String)result;

      dimensions = value;
    } else {
      dimensions = null;
    }

    // The posted task runs on the thread of the owner's mainHandler, after any rewrite of the file
    // has finished.
    owner.mainHandler.post((Runnable)(new PhotoMetadataTask(dimensions, owner, target, location, timestamp, accuracy, exifPair, sensors, heading, capturedAt, pitch, point)));
  }
}
