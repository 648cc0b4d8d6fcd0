// Stands in for com.facebook.ads.AdView (Facebook Audience Network SDK): a banner that never fills,
// so it stays an empty layout.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdView extends LinearLayout implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /** The answer is "no fill"; with no listener set there is no one to tell. */
    @Override
    public void loadAd() {
    }
}
