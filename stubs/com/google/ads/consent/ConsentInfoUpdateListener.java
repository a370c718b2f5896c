// Stand-in for Google's ads consent SDK, which is not served here and has no consent server to
// ask: the status is always UNKNOWN and the location unknown.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
