// Stand-in for the User Messaging Platform, which no registry here serves. Outside the EEA (see
// com.google.ads.consent.ConsentInformation.setRequestLocationInEea) no form is available and consent
// is NOT_REQUIRED; inside it a form is available and consent is REQUIRED until a form has been shown
// and dismissed, then OBTAINED.
package com.google.android.ump;

import android.content.Context;

public class UserMessagingPlatform {

    public static boolean consentObtained;

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation();
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
                                       OnConsentFormLoadFailureListener onFailure) {
        onSuccess.onConsentFormLoadSuccess(new ConsentForm());
    }
}
