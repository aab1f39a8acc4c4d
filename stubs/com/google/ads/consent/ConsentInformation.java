// Stand-in for the Consent SDK's ConsentInformation, which no registry here serves: it answers on
// the main looper, as a real update arrives, and the player is outside the EEA unless a test's own call to setRequestLocationInEea says
// otherwise. The UMP stand-in reads the same setting.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    private static final ConsentInformation INSTANCE = new ConsentInformation();
    private static boolean requestLocationInEea;

    public static ConsentInformation getInstance(Context context) {
        return INSTANCE;
    }

    /** Puts the player inside or outside the EEA; the UMP consent starts over as not yet given. */
    public static void setRequestLocationInEea(boolean inEea) {
        requestLocationInEea = inEea;
        com.google.android.ump.UserMessagingPlatform.consentObtained = false;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentInfoUpdated(ConsentStatus.UNKNOWN));
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return requestLocationInEea;
    }
}
