// Stand-in for Firebase Auth's UserInfo (not served): one provider's view of a FirebaseUser. Letter members as the code calls them (mapping from callers, unsure).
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

    /** isEmailVerified */
    public boolean D() { return isEmailVerified(); }

    /** getEmail (nullable, as in Firebase) */
    @androidx.annotation.Nullable
    public String N0() { return user.email; }

    /** getPhoneNumber (the code sends it as "mobile"); nullable, as in Firebase */
    @androidx.annotation.Nullable
    public String O() { return user.phoneNumber; }

    /** getPhotoUrl (the code sends it as "profileURL"); nullable, as in Firebase, so Kotlin's toString() gives "null" */
    @androidx.annotation.Nullable
    public Uri y() { return user.photoUrl; }

    /** getProviderId (the code sends it as "provider") */
    public String g0() { return getProviderId(); }
}
