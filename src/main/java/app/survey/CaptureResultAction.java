/*
 * Function0 whose behaviour depends on which constructor built it. In mode 0 it removes a photo
 * path from a visit's list and runs the given callback. It then rewrites the card title with the
 * remaining photo count and shows the first remaining photo. In mode 1 it passes its stored values
 * to the a method of the combination object and returns the result. The Object-typed fields hold
 * different things in each mode and are cast back in invoke.
 */
package app.survey;

import android.widget.TextView;

import app.binding.CardBinding;
import kotlin.collections.CollectionsKt;

import cl.catastropoc.MainActivity;

import com.google.android.material.imageview.ShapeableImageView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CaptureResultAction implements Function0 {
    public final int mode;
    public final ArrayList list;
    public final Object callback;
    public final Object holder;
    public final Object label;
    public final Object activity;
    public final Object state;

    /**
     * Mode 0 constructor: label is the photo path, callback runs after removal, holder is the
     * card, state the visit and activity the MainActivity.
     */
    public CaptureResultAction(ArrayList arrayList, String str, Function0 function0, CardBinding cardBinding, PendingVisit pendingVisit, MainActivity mainActivity) {
        this.mode = 0;
        this.list = arrayList;
        this.label = str;
        this.callback = function0;
        this.holder = cardBinding;
        this.state = pendingVisit;
        this.activity = mainActivity;
    }

    /**
     * Mode 1 constructor, which reuses the same fields for the six arguments later passed to a.
     */
    public CaptureResultAction(app.pages.O_2 combination, app.pages.N n, ArrayList arrayList, LinkedHashMap linkedHashMap, List list2, ArrayList arrayList2) {
        this.mode = 1;
        this.label = combination;
        this.callback = n;
        this.list = arrayList;
        this.holder = linkedHashMap;
        this.state = list2;
        this.activity = arrayList2;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        String titleText;
        Object obj = this.label;
        Object obj2 = this.activity;
        Object obj3 = this.state;
        Object obj4 = this.holder;
        Object obj5 = this.callback;
        switch (this.mode) {
            case 0:
                ArrayList arrayList = this.list;
                // The String cast selects remove(Object), not remove(int). Only the first equal
                // path is removed, and nothing happens if the path is absent.
                arrayList.remove((String) obj);
                ((Function0) obj5).invoke();
                CardBinding cardBinding = (CardBinding) obj4;
                TextView textView = (TextView) cardBinding.title;
                // isNew picks the heading for a new asset rather than a new visit; both headings
                // end with the updated count.
                if (((PendingVisit) obj3).isNew) {
                    titleText = "Activo nuevo · " + MainActivity.formatPhotoCount(arrayList);
                } else {
                    titleText = "Nueva visita · " + MainActivity.formatPhotoCount(arrayList);
                }
                textView.setText(titleText);
                ((MainActivity) obj2).loadImage((ShapeableImageView) cardBinding.photo, (String) CollectionsKt.firstOrNull(arrayList));
                return Unit.INSTANCE;
            default:
                return ((app.pages.O_2) obj).a((app.pages.N) obj5, this.list, (LinkedHashMap) obj4, (List) obj3, (ArrayList) obj2);
        }
    }
}
