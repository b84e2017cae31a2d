// Stand-in for Firebase Auth's UserProfileChangeRequest (not served).
package com.google.firebase.auth;

/**
 * Holds only the display name; Firebase's builder also takes a photo URI.
 */
public class UserProfileChangeRequest {
    String displayName;

    public static class Builder {
        private final UserProfileChangeRequest request = new UserProfileChangeRequest();

        public Builder setDisplayName(String displayName) { request.displayName = displayName; return this; }

        public UserProfileChangeRequest build() { return request; }
    }
}
