package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google Mobile Ads' InterstitialAd. It serves no ad: loadAd reports onAdLoaded, or,
 * off the network, onAdFailedToLoad a second later, as a request that times out. show() does
 * nothing unless an ad is loaded; then it reports onAdOpened then onAdClosed and the ad is used up.
 * The callbacks arrive later, on the main looper, to the listener set at that time, as the screens
 * set their listener only after calling show().
 */
public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private boolean loaded;
    private AdListener listener = new AdListener() {
    };

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest adRequest) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loaded = false;
                    listener.onAdFailedToLoad(2); // the SDK's ERROR_CODE_NETWORK_ERROR
                }
            }, 1000);
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.onAdLoaded();
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdOpened();
                listener.onAdClosed();
            }
        });
    }
}
