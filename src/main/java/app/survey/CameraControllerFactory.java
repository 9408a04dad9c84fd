/*
 * Kotlin function reference to the CameraHolder constructor. CONSTRUCTOR is the shared instance,
 * and invoke turns an AppCompatActivity into a new CameraHolder.
 */
package app.survey;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class CameraControllerFactory extends FunctionReferenceImpl implements Function1 {
    public static final CameraControllerFactory CONSTRUCTOR = new CameraControllerFactory(1, CameraHolder.class, "<init>", "<init>(Landroidx/appcompat/app/AppCompatActivity;)V", 0);

    public CameraControllerFactory(int i, Class cls, String str, String str2, int i2) {
        super(i, cls, str, str2, i2);
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Any other argument type fails here with ClassCastException.
        AppCompatActivity activity = (AppCompatActivity) obj;
        return new CameraHolder(activity);
    }
}
