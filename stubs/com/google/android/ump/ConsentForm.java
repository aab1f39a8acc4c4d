// Stand-in for the User Messaging Platform's ConsentForm, which no registry here serves: show()
// records the consent as given and dismisses the form at once.
package com.google.android.ump;

import android.app.Activity;

public class ConsentForm {

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    public void show(Activity activity, OnConsentFormDismissedListener onDismissed) {
        UserMessagingPlatform.consentObtained = true;
        onDismissed.onConsentFormDismissed(null);
    }
}
