// Stand-in for Firebase Auth's AuthCredential (not served): a provider id with its token and secret.
package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Concrete here, unlike Firebase's abstract class; the parcel holds token and secret, and only the
 * phone provider returns as PhoneAuthCredential.
 */
public class AuthCredential implements Parcelable {
    final String provider;
    final String token;
    final String secret;

    AuthCredential(String provider, String token, String secret) {
        this.provider = provider;
        this.token = token;
        this.secret = secret;
    }

    public String getProvider() { return provider; }

    @Override public int describeContents() { return 0; }

    @Override public void writeToParcel(Parcel out, int flags) {
        out.writeString(provider);
        out.writeString(token);
        out.writeString(secret);
    }

    public static final Creator<AuthCredential> CREATOR = new Creator<AuthCredential>() {
        @Override public AuthCredential createFromParcel(Parcel in) {
            String provider = in.readString(), token = in.readString(), secret = in.readString();
            return PhoneAuthProvider.PROVIDER_ID.equals(provider) ? new PhoneAuthCredential(token, secret) : new AuthCredential(provider, token, secret);
        }

        @Override public AuthCredential[] newArray(int size) { return new AuthCredential[size]; }
    };
}
