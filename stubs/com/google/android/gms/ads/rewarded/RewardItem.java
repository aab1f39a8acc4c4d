// Stand-in for the Mobile Ads SDK's RewardItem, which no registry here serves.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
