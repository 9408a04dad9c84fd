package app.survey;

import java.util.ArrayList;

public final class ShowGoAdapter extends P2.f_2 implements O2.l_2 {
    public final P2.m_2 position;
    public final ArrayList items;
    public final P2.o_2 loader;

    public ShowGoAdapter(P2.m_2 position, ArrayList items, P2.o_2 loader) {
        super(1, P2.g_2.class, "go", "show$go(Lkotlin/jvm/internal/Ref$IntRef;Ljava/util/List;Lkotlin/jvm/internal/Ref$ObjectRef;I)V", 0);
        this.position = position;
        this.items = items;
        this.loader = loader;
    }

    /**
     * Takes a Number, truncates it with intValue and passes it as the last argument of
     * navigatePhoto. Any other type throws ClassCastException.
     */
    @Override
    public final Object h(Object obj) {
        int i = ((Number) obj).intValue();
        ArrayList items = this.items;
        P2.o_2 handler = this.loader;
        PhotoViewerDialog.navigatePhoto(this.position, items, handler, i);
        return A2.m_2.a;
    }
}
