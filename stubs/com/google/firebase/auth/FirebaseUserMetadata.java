// Stand-in for Firebase Auth's FirebaseUserMetadata (not served).
package com.google.firebase.auth;

public class FirebaseUserMetadata {
    private final long creationTimestamp;

    FirebaseUserMetadata(long creationTimestamp) { this.creationTimestamp = creationTimestamp; }

    public long getCreationTimestamp() { return creationTimestamp; }
}
