// Stands in for com.facebook.ads.Ad (Facebook Audience Network SDK, an ad service not rebuilt here).
package com.facebook.ads;

public interface Ad {
    void loadAd();
}
