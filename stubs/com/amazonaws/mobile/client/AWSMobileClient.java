// Stand-in for the AWS mobile client (aws-android-sdk-mobile-client), which cannot reach AWS here:
// initialize answers onResult at once; getConfiguration gives an empty configuration.
package com.amazonaws.mobile.client;

import android.content.Context;
import com.amazonaws.mobile.config.AWSConfiguration;

public class AWSMobileClient {
    private static final AWSMobileClient INSTANCE = new AWSMobileClient();
    private final AWSConfiguration configuration = new AWSConfiguration();

    public static AWSMobileClient getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Callback<UserStateDetails> callback) {
        callback.onResult(new UserStateDetails());
    }

    public AWSConfiguration getConfiguration() {
        return configuration;
    }
}
