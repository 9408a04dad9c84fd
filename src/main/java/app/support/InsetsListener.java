package app.support;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import app.binding.DialogCameraBinding;

/**
 * Kind 9: the full-screen camera dialog draws behind the system bars; its root takes their
 * insets as padding (replaced on each pass). The insets are returned unchanged.
 */
public final class InsetsListener implements OnApplyWindowInsetsListener {
    public final int kind;
    public final DialogCameraBinding binding;
    public final Object owner;

    public InsetsListener(int kind, DialogCameraBinding binding, Object owner) {
        this.kind = kind;
        this.binding = binding;
        this.owner = owner;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        this.binding.cameraRoot.setPadding(insets.left, insets.top, insets.right, insets.bottom);
        return windowInsets;
    }
}
