// Stand-in for Google's mobile ads SDK, which is not served here: no ad service is reached.
package com.google.ads.mediation.admob;

/**
 * An empty class here, whereas Google's AdMobAdapter carries the mediation code for AdMob.
 */
public class AdMobAdapter {
}
