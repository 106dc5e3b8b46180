// Stand-in for the AdMob mediation adapter: only used as a marker class for network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
