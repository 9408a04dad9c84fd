package app.core;

import android.view.View;

import app.survey.AssetPickListener;

import cl.catastropoc.MainActivity;

/** Kind 1 (the only kind the app builds): opens an asset's detail panel; hands on to AssetPickListener 1. */
public final class AssetClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;
    public final String assetId;

    public AssetClickListener(int kind, MainActivity activity, String assetId) {
        this.kind = kind;
        this.activity = activity;
        this.assetId = assetId;
    }

    @Override
    public void onClick(View view) {
        new AssetPickListener(1, this.activity, this.assetId).onClick(view);
    }
}
