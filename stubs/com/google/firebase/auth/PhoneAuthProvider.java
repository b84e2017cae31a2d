// Stand-in for Firebase Auth's PhoneAuthProvider (not served): "sends" the fixed code STANDIN_SMS_CODE; any other code is rejected at sign-in.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.util.concurrent.TimeUnit;

/**
 * verifyPhoneNumber sends no SMS, ignores timeout and activity, and only posts onCodeSent to the
 * main looper, never onVerificationCompleted or onVerificationFailed; the verification id just
 * carries the phone number.
 */
public class PhoneAuthProvider {
    public static final String PROVIDER_ID = "phone";
    public static final String STANDIN_SMS_CODE = "123456";
    private static final String VERIFICATION_PREFIX = "standin-verification:";
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();

    public static PhoneAuthProvider getInstance() { return INSTANCE; }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity, OnVerificationStateChangedCallbacks callbacks) {
        new Handler(Looper.getMainLooper()).post(() -> callbacks.onCodeSent(VERIFICATION_PREFIX + phoneNumber, new ForceResendingToken()));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        String phone = verificationId.startsWith(VERIFICATION_PREFIX) ? verificationId.substring(VERIFICATION_PREFIX.length()) : verificationId;
        return new PhoneAuthCredential(phone, smsCode);
    }

    public static class ForceResendingToken {
        ForceResendingToken() {}
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {}
    }
}
