// Stand-in for Firebase Auth's PhoneAuthCredential (not served): phone number and the SMS code typed.
package com.google.firebase.auth;

public class PhoneAuthCredential extends AuthCredential {
    PhoneAuthCredential(String phoneNumber, String smsCode) { super(PhoneAuthProvider.PROVIDER_ID, phoneNumber, smsCode); }
}
