// Stand-in for the ad service's banner view (not served here; ad services are not rebuilt): an
// empty view that lets the screens run. It asks no network, shows no ad and takes no room.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setVisibility(GONE);
    }

    public void loadAd() {
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    public static class LoadConfigBuilder {
        public LoadConfigBuilder withAdListener(AdListener adListener) {
            return this;
        }
    }
}
