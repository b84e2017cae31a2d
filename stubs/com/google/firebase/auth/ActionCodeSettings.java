// Stand-in for Firebase Auth's ActionCodeSettings (not served): holds the link settings of a verification email.
package com.google.firebase.auth;

public class ActionCodeSettings {
    String url;
    String androidPackageName;

    public static Builder newBuilder() { return new Builder(); }

    public static class Builder {
        private final ActionCodeSettings settings = new ActionCodeSettings();

        public Builder setUrl(String url) { settings.url = url; return this; }

        public Builder setAndroidPackageName(String packageName, boolean installIfNotAvailable, String minimumVersion) {
            settings.androidPackageName = packageName;
            return this;
        }

        public ActionCodeSettings build() { return settings; }
    }
}
