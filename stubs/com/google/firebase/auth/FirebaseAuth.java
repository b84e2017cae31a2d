// Stand-in for Firebase Auth (not served): accounts kept in memory per process (per Application); sign-in succeeds for what the code sends.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.google.android.gms.tasks.Task;

/**
 * Accounts live in two maps keyed by provider plus token or email, and each successful sign-in
 * ends in signedIn, which sets currentUser; every Task returned is already complete, whereas
 * Firebase's finish after a server call.
 */
public class FirebaseAuth {
    private static FirebaseAuth instance;
    private static Object owner;

    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private final Map<String, Set<String>> methodsByEmail = new HashMap<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        Object app = currentApplication();
        if (instance == null || owner != app) {
            instance = new FirebaseAuth();
            owner = app;
        }
        return instance;
    }

    /** The process's Application, so that a new one (a new Robolectric test) starts with no accounts. */
    static Object currentApplication() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized FirebaseUser getCurrentUser() { return currentUser; }

    public synchronized Task<AuthResult> signInAnonymously() {
        if (currentUser != null && currentUser.anonymous) return signedIn(currentUser);
        FirebaseUser user = new FirebaseUser(null, null);
        user.anonymous = true;
        return signedIn(user);
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String provider = credential.getProvider();
        // Only STANDIN_SMS_CODE passes here, whatever was sent; Firebase checks the code against
        // the one it delivered by SMS.
        if (PhoneAuthProvider.PROVIDER_ID.equals(provider) && !PhoneAuthProvider.STANDIN_SMS_CODE.equals(credential.secret)) {
            return failed(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE", "The sms verification code used to create the phone auth credential is invalid."));
        }
        if (EmailAuthProvider.PROVIDER_ID.equals(provider)) return signInWithEmailAndPassword(credential.token, credential.secret);
        String key = provider + ":" + credential.token;
        FirebaseUser user = accounts.get(key);
        if (user == null) {
            user = new FirebaseUser(provider, PhoneAuthProvider.PROVIDER_ID.equals(provider) ? credential.token
                    : provider + ":" + UUID.nameUUIDFromBytes(credential.token.getBytes()));
            if (PhoneAuthProvider.PROVIDER_ID.equals(provider)) user.phoneNumber = credential.token;
            if (credential.token.startsWith(GoogleAuthProvider.STANDIN_TOKEN_PREFIX)) {
                user.email = credential.token.substring(GoogleAuthProvider.STANDIN_TOKEN_PREFIX.length());
                user.displayName = "Standin User";
                user.emailVerified = true;
            }
            if (FacebookAuthProvider.PROVIDER_ID.equals(provider)) {
                // Firebase takes name and email from the token's Facebook profile (as the backend stand-in's Graph "me" answers it)
                String id = String.valueOf(Math.abs((long) credential.token.hashCode()));
                user.email = "fb" + id + "@example.com";
                user.displayName = "Facebook User";
            }
            accounts.put(key, user);
            if (user.email != null) methods(user.email).add(provider);
        }
        return signedIn(user);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = accounts.get(EmailAuthProvider.PROVIDER_ID + ":" + email);
        // Firebase fails an unknown email with ERROR_USER_NOT_FOUND; here it creates the account
        // and signs it in.
        if (user == null) return createUserWithEmailAndPassword(email, password);
        if (!user.password.equals(password)) {
            return failed(new FirebaseAuthInvalidCredentialsException("ERROR_WRONG_PASSWORD", "The password is invalid or the user does not have a password."));
        }
        return signedIn(user);
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        String key = EmailAuthProvider.PROVIDER_ID + ":" + email;
        if (accounts.containsKey(key)) {
            // Firebase fails this with FirebaseAuthUserCollisionException; here it is the base
            // FirebaseAuthException, so a catch for the collision type never matches.
            return failed(new FirebaseAuthException("ERROR_EMAIL_ALREADY_IN_USE", "The email address is already in use by another account."));
        }
        FirebaseUser user = new FirebaseUser(EmailAuthProvider.PROVIDER_ID, email);
        user.email = email;
        user.password = password;
        accounts.put(key, user);
        methods(email).add(EmailAuthProvider.PROVIDER_ID);
        return signedIn(user);
    }

    public synchronized Task<SignInMethodQueryResult> fetchSignInMethodsForEmail(String email) {
        return done(new SignInMethodQueryResult(new ArrayList<>(methods(email))));
    }

    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        if (!accounts.containsKey(EmailAuthProvider.PROVIDER_ID + ":" + email)) {
            return failed(new FirebaseAuthException("ERROR_USER_NOT_FOUND", "There is no user record corresponding to this identifier."));
        }
        return done(null);
    }

    public synchronized void signOut() { currentUser = null; }

    synchronized boolean checkPassword(FirebaseUser user, AuthCredential credential) {
        if (EmailAuthProvider.PROVIDER_ID.equals(credential.getProvider())) return credential.secret.equals(user.password);
        return !PhoneAuthProvider.PROVIDER_ID.equals(credential.getProvider()) || PhoneAuthProvider.STANDIN_SMS_CODE.equals(credential.secret);
    }

    private Set<String> methods(String email) {
        Set<String> methods = methodsByEmail.get(email);
        if (methods == null) methodsByEmail.put(email, methods = new LinkedHashSet<>());
        return methods;
    }

    private Task<AuthResult> signedIn(FirebaseUser user) {
        currentUser = user;
        return done(new AuthResult(user));
    }

    static <T> Task<T> done(T result) { return Tasks.forResult(result); }

    static <T> Task<T> failed(Exception e) { return Tasks.forException(e); }
}
