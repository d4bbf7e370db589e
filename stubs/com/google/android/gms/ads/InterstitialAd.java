// Stand-in for the Google Mobile Ads SDK, which no registry here serves: the ad service is not rebuilt.
// An ad "loads" at once, calling back on the main thread as the SDK does; show() puts up a plain
// placeholder dialog over the screen.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private final Context context;
    private AdListener adListener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adListener.onAdLoaded();
            }
        });
    }

    public void show() {
        AdView placeholder = new AdView(context, null);
        placeholder.loadAd(null);
        placeholder.setMinHeight(400);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(placeholder);
        dialog.show();
    }
}
