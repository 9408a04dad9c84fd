/*
 * Routes a click either to the main activity, to pick or open an asset, or to a wrapped listener,
 * with the branch chosen by the kind fixed at construction.
 */
package app.survey;

import android.view.View;

import cl.catastropoc.MainActivity;

import i2.i;
import i2.j_2;

import P2.h;

// Kind 0 picks a listed asset, kind 1 opens an asset's details; other kinds wrap a listener.
public final class AssetPickListener implements View.OnClickListener {
  public final int kind;
  /**
   * first and second are untyped, so a pair that does not fit the kind fails with
   * ClassCastException only when the click arrives.
   */
  public final Object first;
  public final Object second;

  public AssetPickListener(final int kind, final Object first, final Object second) {
    this.kind = kind;
    this.first = first;
    this.second = second;
  }

  @Override
  public void onClick(final View v) {
    switch (this.kind) {
      case 0: {
        final String selectedId = ((AssetListItem) this.second).id;
        final MainActivity activity = (MainActivity) this.first;
        // While the activity reports busy, the click is dropped; otherwise a tap on the current
        // asset, as decided by h.a, opens its details, and any other asset is selected instead.
        if (!activity.isBusy()) {
            if (h.a(selectedId, activity.currentAssetId)) activity.showAssetDetails(selectedId);
            else MainActivity.selectAsset(activity, selectedId, true, 2);
        }
        break;
      }
      case 1: {
        final String id = (String)this.second;
        final MainActivity activity = (MainActivity)this.first;
        activity.setActiveAsset(id);
        activity.showAssetDetails(id);
        break;
      }
      default: {
        final i receiver = (j_2) this.first;
        final Object block = this.second;
        // getClass throws NullPointerException on a null receiver before the wrapped listener
        // runs, and receiver.a(1) is reached only if that listener returns normally.
        receiver.getClass();
        ((View.OnClickListener)block).onClick(v);
        receiver.a(1);
        break;
      }
    }
  }
}
