/*
 * Builds one shared default capture configuration when the class is first loaded: the static
 * initializer writes fixed values into a fresh builder's options and wraps the built options in a
 * CaptureConfig.
 */
package app.camera;

import app.sizing.SizeRule;
import app.sizing.SizeSelector;
import app.tasks.CaptureConfig;
import app.tasks.CaptureKeys;
import app.tasks.CaptureMode;
import app.tasks.ConfigKeys;
import app.tasks.FocusKeys;
import app.tasks.MutableOptions;
import app.tasks.OptionKey;
import app.tasks.OptionsBuilder;

public final class CaptureDefaults {
    /**
     * Assigned exactly once by the static initializer below, so every reader gets the same
     * instance.
     */
    public static final CaptureConfig defaultConfig;
    static {
        CaptureMode defaultAspectRatio = CaptureMode.STILL_CAPTURE;
        SizeRule preview = SizeRule.PRIMARY;
        SizeRule record = SizeRule.SECONDARY;
        SizeSelector zoomRatioRange = new SizeSelector(preview, record, 0);
        ColorProfile unknownState = ColorProfile.DEFAULT;
        ConfigBuilder configbuilder = new ConfigBuilder(1);
        OptionKey optionkey = CaptureKeys.ASPECT_RATIO;
        Integer finalRatio = 4;
        // The values go straight into the builder's own options object, so all of them are in
        // place before OptionsBuilder.build reads it.
        MutableOptions mutableOptions = configbuilder.options;
        mutableOptions.put(optionkey, finalRatio);
        mutableOptions.put(CaptureKeys.CAPTURE_MODE, defaultAspectRatio);
        mutableOptions.put(ConfigKeys.JPEG_QUALITY, 0);
        mutableOptions.put(ConfigKeys.ZOOM_RANGE, zoomRatioRange);
        mutableOptions.put(CaptureConfig.ROTATION, 0);
        mutableOptions.put(FocusKeys.FOCUS_MODE, unknownState);
        OptionsBuilder optionsBuilder = OptionsBuilder.build(mutableOptions);
        defaultConfig = new CaptureConfig(optionsBuilder);
    }
}
