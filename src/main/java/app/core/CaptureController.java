package app.core;

import app.binding.CardBinding;

/**
 * The holder that DispatchRunnable kind 11 reads: it applies a decoded photo only while the
 * sheet still holds the same photo key. Nothing in the app builds kind 11.
 */
public final class CaptureController {
    public CardBinding sheetBinding;
    public String photoKey;
}
