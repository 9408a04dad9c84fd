package refs;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

import survey.JpegReducer;

/**
 * The bound function reference JpegReducer::reducedJpeg that survey.VisitSync builds as its photo
 * reducer (mode 11: the JPEG branch of app.capture.RequestDispatcher, whose other modes belong to
 * the capture code).
 */
public final class MethodReference extends FunctionReferenceImpl implements Function1 {
    public final int mode;

    public MethodReference(int arity, Object receiver, Class owner, String name, String signature, int flags, int mode) {
        super(arity, receiver, owner, name, signature, flags);
        this.mode = mode;
    }

    @Override
    public Object invoke(Object path) {
        return ((JpegReducer) getBoundReceiver()).reducedJpeg((String) path);
    }
}
