// Stand-in for the User Messaging Platform's FormError, which no registry here serves.
package com.google.android.ump;

public class FormError {
}
