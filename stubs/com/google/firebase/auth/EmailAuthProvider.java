// Stand-in for Firebase Auth's EmailAuthProvider (not served).
package com.google.firebase.auth;

public class EmailAuthProvider {
    public static final String PROVIDER_ID = "password";

    public static f0 getCredential(String email, String password) { return new f0(PROVIDER_ID, email, password); }
}
