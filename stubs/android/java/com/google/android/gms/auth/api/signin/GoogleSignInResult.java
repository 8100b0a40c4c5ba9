/*
 * Stand-in for Google Play services sign-in (not served here): only the members the app calls.
 * It signs nobody in; the result is read from the extras of the Intent handed back to the app.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {
    private final GoogleSignInAccount account;

    public GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
