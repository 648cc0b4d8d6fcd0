// Stands in for com.google.android.gms.analytics.HitBuilders (Google Analytics in Google Play
// services, not here): an event hit's builder, which keeps nothing.
package com.google.android.gms.analytics;

public class HitBuilders {

    public static class EventBuilder {

        public EventBuilder(String category, String action) {
        }

        public EventBuilder setLabel(String label) {
            return this;
        }
    }
}
