// Stand-in for Firebase Auth's FirebaseUser (not served): a signed-in account of the in-memory FirebaseAuth stand-in.
package com.google.firebase.auth;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.google.android.gms.tasks.Task;

/**
 * Fields are package-private and set directly by FirebaseAuth; the uid is random per object, so
 * the same login in a new Application gets a new uid.
 */
public class FirebaseUser {
    final String uid = UUID.randomUUID().toString().replace("-", "").substring(0, 28);
    final FirebaseUserMetadata metadata = new FirebaseUserMetadata(System.currentTimeMillis());
    final String providerId;
    final String providerUid;
    String email;
    String phoneNumber;
    String displayName;
    Uri photoUrl;
    String password;
    boolean emailVerified;
    boolean anonymous;
    private int tokens;

    FirebaseUser(String providerId, String providerUid) {
        this.providerId = providerId;
        this.providerUid = providerUid;
    }

    public String getUid() { return uid; }

    public String getEmail() { return email; }

    public FirebaseUserMetadata getMetadata() { return metadata; }

    /** The "firebase" entry first, then the sign-in provider's (none for an anonymous user). */
    public List<UserInfo> getProviderData() {
        List<UserInfo> data = new ArrayList<>();
        data.add(new UserInfo(this, "firebase", uid));
        if (!anonymous) data.add(new UserInfo(this, providerId, providerUid));
        return data;
    }

    /** "standin-id-token.<claims>.<n>": the claims a backend reads from an ID token (sub, email) as Base64url JSON, unsigned. */
    public synchronized Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        if (forceRefresh || tokens == 0) tokens++;
        com.google.gson.JsonObject c = new com.google.gson.JsonObject();
        c.addProperty("sub", uid);
        c.addProperty("email", email);
        String claims = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(c.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return FirebaseAuth.done(new GetTokenResult("standin-id-token." + claims + "." + tokens));
    }

    public Task<Void> updatePassword(String password) {
        this.password = password;
        return FirebaseAuth.done(null);
    }

    /**
     * Accepts any credential that is neither email nor phone, without checking that it belongs to
     * this user, as Firebase does.
     */
    public Task<Void> reauthenticate(AuthCredential credential) {
        if (!FirebaseAuth.getInstance().checkPassword(this, credential)) {
            return FirebaseAuth.failed(new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD", "The password is invalid or the user does not have a password."));
        }
        return FirebaseAuth.done(null);
    }

    public Task<Void> sendEmailVerification() { return FirebaseAuth.done(null); }

    public Task<Void> sendEmailVerification(ActionCodeSettings settings) { return FirebaseAuth.done(null); }

    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        if (request.displayName != null) displayName = request.displayName;
        return FirebaseAuth.done(null);
    }
}
