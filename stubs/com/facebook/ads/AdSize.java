// Stands in for com.facebook.ads.AdSize (Facebook Audience Network SDK).
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
