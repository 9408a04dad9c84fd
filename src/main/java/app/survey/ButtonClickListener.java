/*
 * Click handler that, on any click, invokes the zero-argument function held as the second element
 * of its pair; the stored index does not change what runs.
 */
package app.survey;

import kotlin.Pair;
import kotlin.jvm.functions.Function0;

import android.view.View;

public final class ButtonClickListener implements View.OnClickListener {
  public final int index;
  public final Pair pair;

  public ButtonClickListener(final Pair pair, final int index){
    this.index = index;
    this.pair = pair;
  }

  @Override
  public void onClick(View view) {
    switch (index) {
      case 0: ((Function0) pair.getSecond()).invoke(); break;
      default: ((Function0) pair.getSecond()).invoke(); break;
    }
  }
}
