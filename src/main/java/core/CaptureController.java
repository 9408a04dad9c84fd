package core;

import android.content.Context;
import android.os.Handler;

import app.binding.CardBinding;

/**
 * The visit sheet's photo loader: the sheet's binding, the key of the photo it shows, and where
 * decoding results are posted (DispatchRunnable 10 and 11 apply them).
 */
public final class CaptureController {
    public final Context context;
    public final Handler uiHandler;
    public CardBinding sheetBinding;
    public String photoKey;

    public CaptureController(Context context, Handler uiHandler) {
        this.context = context;
        this.uiHandler = uiHandler;
    }
}
