package core;

import android.content.DialogInterface;

import app.survey.ClickHandler2;

import cl.catastropoc.MainActivity;

/** "Ver ficha" of an analysis alert: opens the asset as its notice's "Ver" does (ClickHandler2 1). */
public final class ShowAssetListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String assetId;

    public ShowAssetListener(MainActivity activity, String assetId) {
        this.activity = activity;
        this.assetId = assetId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new ClickHandler2(1, this.activity, this.assetId).onClick(null);
    }
}
