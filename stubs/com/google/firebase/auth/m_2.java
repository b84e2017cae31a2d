// Stand-in for Firebase Auth's FirebaseAuthInvalidCredentialsException (not served), under the obfuscated name the code catches: wrong password or SMS code.
package com.google.firebase.auth;

public class m_2 extends FirebaseAuthException {
    public m_2(String errorCode, String message) { super(errorCode, message); }
}
