// Stand-in for Firebase Auth's UserInfo (not served): one provider's view of a FirebaseUser.
package com.google.firebase.auth;

import android.net.Uri;

public class UserInfo {
    private final FirebaseUser user;
    private final String providerId;
    private final String uid;

    UserInfo(FirebaseUser user, String providerId, String uid) {
        this.user = user;
        this.providerId = providerId;
        this.uid = uid;
    }

    public String getUid() { return uid; }

    public String getProviderId() { return providerId; }

    public String getDisplayName() { return user.displayName; }

    public boolean isEmailVerified() { return user.emailVerified; }

    /** Nullable, as in Firebase. */
    @androidx.annotation.Nullable
    public String getEmail() { return user.email; }

    /** The code sends it as "mobile"; nullable, as in Firebase. */
    @androidx.annotation.Nullable
    public String getPhoneNumber() { return user.phoneNumber; }

    /** The code sends it as "profileURL"; nullable, as in Firebase, so Kotlin's toString() gives "null". */
    @androidx.annotation.Nullable
    public Uri getPhotoUrl() { return user.photoUrl; }
}
