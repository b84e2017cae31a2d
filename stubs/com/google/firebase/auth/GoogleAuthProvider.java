// Stand-in for Firebase Auth's GoogleAuthProvider (not served).
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static final String PROVIDER_ID = "google.com";
    /** ID tokens issued by the GoogleSignIn stand-in start with this, followed by the account's email. */
    static final String STANDIN_TOKEN_PREFIX = "standin-google-id-token:";

    public static AuthCredential getCredential(String idToken, String accessToken) {
        if (idToken == null && accessToken == null) throw new IllegalArgumentException("Must specify an idToken or an accessToken.");
        return new AuthCredential(PROVIDER_ID, idToken != null ? idToken : accessToken, null);
    }
}
