// Stand-in for FirebaseInstanceId's InstanceIdResult (not served).
package com.google.firebase.iid;

public class InstanceIdResult {
    private final String token;

    InstanceIdResult(String token) { this.token = token; }

    public String getToken() { return token; }
}
