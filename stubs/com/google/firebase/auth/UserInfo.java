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

    /** getEmail */
    public String N0() { return user.email; }

    /** getDisplayName */
    public String O() { return getDisplayName(); }

    /** getPhotoUrl */
    public Uri y() { return user.photoUrl; }

    /** getPhoneNumber */
    public String g0() { return user.phoneNumber; }
}
