/*
 * Immutable bundle of capture settings whose constructor replaces selected parameters with default
 * values chosen by a bit mask.
 */
package app.survey;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.EmptyList;

public final class CaptureOptions {
    public final int type;
    public final Object payload;
    public final String title;
    public final int limit;
    public final boolean enabled;
    public final UserSession source;
    public final List tags;
    public final boolean strict;
    public final boolean verbose;

    // Set bits in defaultsMask select the default value of the matching parameter
    public CaptureOptions(int type, List payload, String title, int limit, boolean enabled, UserSession source, ArrayList tags, boolean strict, boolean verbose, int defaultsMask) {
        // Example: mask 0x90 sets 0x10 and 0x80, so limit becomes 0 and tags an empty list, while
        // enabled, source, strict and verbose keep the passed values. type, payload and title have
        // no bit and are always taken as passed.
        List tagList = (defaultsMask & 0x80) != 0 ? EmptyList.INSTANCE : tags;
        int limitValue = (defaultsMask & 0x10) != 0 ? 0 : limit;
        boolean enabledValue = (defaultsMask & 0x20) != 0 ? false : enabled;
        UserSession sourceValue = (defaultsMask & 0x40) != 0 ? null : source;
        boolean strictValue = (defaultsMask & 0x100) != 0 ? false : strict;
        boolean verboseValue = (defaultsMask & 0x200) != 0 ? false : verbose;
        this.type = type;
        this.payload = payload;
        this.title = title;
        this.limit = limitValue;
        this.enabled = enabledValue;
        this.source = sourceValue;
        this.tags = tagList;
        this.strict = strictValue;
        this.verbose = verboseValue;
    }
}
