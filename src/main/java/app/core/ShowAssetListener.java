package app.core;

import android.content.DialogInterface;

import app.survey.AssetPickListener;

import cl.catastropoc.MainActivity;

/** A dialog button that opens an asset's detail panel (as AssetPickListener 1: active asset, details). */
public final class ShowAssetListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String assetId;

    public ShowAssetListener(MainActivity activity, String assetId) {
        this.activity = activity;
        this.assetId = assetId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new AssetPickListener(1, this.activity, this.assetId).onClick(null);
    }
}
