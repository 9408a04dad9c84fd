package app.camera;

import android.media.Image;

import app.survey.CompatWrapper;

import java.util.HashSet;

/**
 * A forwarding implementation of {@link ImageProxy} that delegates all the methods to the given
 * {@link ImageProxy}.
 *
 * <p> Notifies every added {@link OnCloseListener} after the image is closed.
 */
public abstract class ForwardingImageProxy implements ImageProxy {

    public final Object mLock = new Object();
    /**
     * Guarded by mLock; close() iterates over a copy, never this set directly.
     */
    public final HashSet<OnCloseListener> mOnCloseListeners = new HashSet<>();
    public final ImageProxy mDelegate;

    /**
     * Constructs a forwarding image with the given {@link ImageProxy} as the delegate.
     */
    public ForwardingImageProxy(ImageProxy delegate) {
        mDelegate = delegate;
    }

    @Override
    public void close() {
        // The delegate is closed before any listener runs, so listeners always see an already
        // closed image.
        mDelegate.close();
        HashSet<OnCloseListener> listeners;
        synchronized (mLock) {
            // Snapshot under the lock so listeners can be added while others run; one added after
            // this copy is not called for this close.
            listeners = new HashSet<>(mOnCloseListeners);
        }
        for (OnCloseListener listener : listeners) {
            try {
                listener.onClose(this);
            } catch (Exception e) {
                // The first listener that throws ends the loop; later listeners in the snapshot
                // are not called.
                throw sneakyThrow(e);
            }
        }
    }

    @Override
    public final Image getImage() {
        return mDelegate.getImage();
    }

    @Override
    public final int getFormat() {
        return mDelegate.getFormat();
    }

    @Override
    public int getWidth() {
        return mDelegate.getWidth();
    }

    @Override
    public int getHeight() {
        return mDelegate.getHeight();
    }

    @Override
    public final CompatWrapper[] getPlanes() {
        return mDelegate.getPlanes();
    }

    @Override
    public ImageInfo getImageInfo() {
        return mDelegate.getImageInfo();
    }

    public final void addOnCloseListener(OnCloseListener listener) {
        synchronized (mLock) {
            // A set, so adding the same listener twice still notifies it once per close.
            mOnCloseListeners.add(listener);
        }
    }

    // Rethrows a listener's exception unchanged, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
