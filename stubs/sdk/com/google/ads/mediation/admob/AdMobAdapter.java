// Stand-in for Google Mobile Ads: the AdMob mediation adapter, named as a request extras key.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
