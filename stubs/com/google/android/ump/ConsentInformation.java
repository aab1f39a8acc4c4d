// Stand-in for the User Messaging Platform's ConsentInformation, which no registry here serves: an
// update answers on the main looper, as a real one arrives.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Availability and status derive from the shared EEA flag and consentObtained, not from a server
 * answer.
 */
public class ConsentInformation {

    public static class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        // Never calls onFailure, unlike the real SDK.
        new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
    }

    public boolean isConsentFormAvailable() {
        return com.google.ads.consent.ConsentInformation.getInstance(null).isRequestLocationInEeaOrUnknown();
    }

    public int getConsentStatus() {
        if (!isConsentFormAvailable()) return ConsentStatus.NOT_REQUIRED;
        return UserMessagingPlatform.consentObtained ? ConsentStatus.OBTAINED : ConsentStatus.REQUIRED;
    }
}
