/*
 * Wraps photo navigation as a one-argument Kotlin function reference that forwards the given
 * index, with the captured position, list and loader, to PhotoViewerDialog.navigatePhoto.
 */
package app.survey;

import cl.catastropoc.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;

public final class ShowGoAdapter extends FunctionReferenceImpl implements Function1 {
    public final Ref.IntRef position;
    public final ArrayList items;
    public final Ref.ObjectRef loader;

    public ShowGoAdapter(Ref.IntRef position, ArrayList items, Ref.ObjectRef loader) {
        // The super arguments only describe the reference (arity 1, owner, name, signature) for
        // reflection and equality; invoke does not use them.
        super(1, MainActivity.class, "go", "show$go(Lkotlin/jvm/internal/Ref$IntRef;Ljava/util/List;Lkotlin/jvm/internal/Ref$ObjectRef;I)V", 0);
        this.position = position;
        this.items = items;
        this.loader = loader;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a Number; its int value is the navigation target, passed as the
        // last parameter.
        int i = ((Number) obj).intValue();
        ArrayList items = this.items;
        Ref.ObjectRef handler = this.loader;
        PhotoViewerDialog.navigatePhoto(this.position, items, handler, i);
        return Unit.INSTANCE;
    }
}
