/*
 * Kotlin function-reference wrapper around File.isFile. The shared instance casts its argument to
 * File, passes it to P2.h.e with the name "p0", then returns the result boxed as a Boolean.
 */
package app.survey;

import java.io.File;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

public final class FileIsFileRef extends FunctionReferenceImpl implements Function1 {
    public static final FileIsFileRef INSTANCE = new FileIsFileRef(1, File.class, "isFile", "isFile()Z", 0);

    public FileIsFileRef(int i, Class cls, String str, String str2, int i2) {
        super(i, cls, str, str2, i2);
    }

    @Override
    public final Object invoke(Object obj) {
        File file = (File) obj;
        P2.h.e("p0", file);
        return Boolean.valueOf(file.isFile());
    }
}
