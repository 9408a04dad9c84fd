/*
 * Moves the shared photo viewer one step on click by passing the page state, photo list and photo
 * holder to PhotoViewerDialog.navigatePhoto.
 */
package app.survey;

import android.view.View;

import java.util.ArrayList;

import kotlin.jvm.internal.Ref;

public final class PhotoStepClickListener implements View.OnClickListener {
    public final int direction;
    public final Ref.IntRef pageState;
    public final ArrayList photos;
    public final Ref.ObjectRef photo;

    public PhotoStepClickListener(Ref.IntRef intRef, ArrayList arrayList, Ref.ObjectRef holder, int i) {
        this.direction = i;
        this.pageState = intRef;
        this.photos = arrayList;
        this.photo = holder;
    }

    @Override
    public final void onClick(View view) {
        // Direction 0 steps back by one, and any other value steps forward by one.
        switch (this.direction) {
            case 0:
                PhotoViewerDialog.navigatePhoto(this.pageState, this.photos, this.photo, -1);
                return;
            default:
                PhotoViewerDialog.navigatePhoto(this.pageState, this.photos, this.photo, 1);
                return;
        }
    }
}
