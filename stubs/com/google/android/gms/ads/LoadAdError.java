// Stand-in for the Mobile Ads SDK's LoadAdError, which no registry here serves.
package com.google.android.gms.ads;

public class LoadAdError {
}
