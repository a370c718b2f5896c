// Stand-in for Google's ads consent SDK, which is not served here and has no consent server to
// ask: the status is always UNKNOWN and the location unknown.
// The form loads, opens, and closes with no choice made.
package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

public class ConsentForm {
    private final ConsentFormListener listener;

    private ConsentForm(ConsentFormListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (listener != null) listener.onConsentFormLoaded();
    }

    public void show() {
        if (listener != null) {
            listener.onConsentFormOpened();
            listener.onConsentFormClosed(ConsentStatus.UNKNOWN, Boolean.FALSE);
        }
    }

    public static class Builder {
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Both option methods are no-ops here; in Google's consent SDK they decide which choices
         * the form offers.
         */
        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(listener);
        }
    }
}
