package app.survey;

import android.view.View;

import cl.catastropoc.MainActivity;

public final class ButtonClickListener implements View.OnClickListener {
  public final int index;
  public final A2.f_2 pair;

  public ButtonClickListener(final A2.f_2 pair, final int index){
    this.index = index;
    this.pair = pair;
  }

  @Override
  public void onClick(View view) {
    MainActivityCompanion companion = MainActivity.Companion;
    // Every index runs the same b() on pair.V.
    switch (index) {
      case 0: ((O2.a_2) pair.V).b(); break;
      default: ((O2.a_2) pair.V).b(); break;
    }
  }
}
