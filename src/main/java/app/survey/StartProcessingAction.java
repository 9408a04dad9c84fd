/*
 * Deferred action that starts processing of a captured photo. It holds the owner dialog, output
 * file, location and processing limits captured when it was built. On invoke it wraps them in a
 * ProcessPhotoTask and hands that to the owner's executor, so the caller only schedules the work.
 */
package app.survey;

import android.location.Location;

import java.io.File;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class StartProcessingAction implements Function0 {
    public final CameraSensorDialog owner;
    public final File outputFile;
    public final Location location;
    public final long startTime;
    public final double threshold;
    public final Pair continuation;
    public final HeadingSample config;
    public final Double targetAccuracy;
    public final long timeoutMs;
    public final Double minAccuracy;
    public final GeoPoint callback;

    public StartProcessingAction(CameraSensorDialog owner, File outputFile, Location location, long startTime, double threshold, Pair continuation, HeadingSample config, Double targetAccuracy, long timeoutMs, Double minAccuracy, GeoPoint callback) {
        this.owner = owner;
        this.outputFile = outputFile;
        this.location = location;
        this.startTime = startTime;
        this.threshold = threshold;
        this.continuation = continuation;
        this.config = config;
        this.targetAccuracy = targetAccuracy;
        this.timeoutMs = timeoutMs;
        this.minAccuracy = minAccuracy;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        CameraSensorDialog owner = this.owner;
        // Validation mode is read at invoke time rather than at construction, so the task gets the
        // mode that is current when processing starts.
        boolean isValidationMode = owner.mainActivity.isValidationMode();
        File outputFile = this.outputFile;
        Location location = this.location;
        HeadingSample config = this.config;
        GeoPoint callback = this.callback;
        long startTime = this.startTime;
        double threshold = this.threshold;
        Pair continuation = this.continuation;
        Double targetAccuracy = this.targetAccuracy;
        long timeoutMs = this.timeoutMs;
        Double minAccuracy = this.minAccuracy;
        // The task takes the stored values in this class's field order, preceded by the validation
        // flag.
        ProcessPhotoTask task = new ProcessPhotoTask(isValidationMode, owner, outputFile, location, startTime, threshold, continuation, config, targetAccuracy, timeoutMs, minAccuracy, callback);
        // invoke returns Unit once the task is passed to execute. Where and when the task runs
        // depends on that executor.
        owner.executor.execute(task);
        return Unit.INSTANCE;
    }
}
