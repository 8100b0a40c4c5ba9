/*
 * Stand-in for Google Play services sign-in (not served here): only the members the app calls.
 * It signs nobody in; the result is read from the extras of the Intent handed back to the app.
 */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
    private final String email;
    private final String displayName;

    public GoogleSignInAccount(String email, String displayName) {
        this.email = email;
        this.displayName = displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getId() {
        return email;
    }

    public Uri getPhotoUrl() {
        return null;
    }
}
