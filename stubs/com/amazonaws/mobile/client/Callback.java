// Stand-in for the AWS mobile client (aws-android-sdk-mobile-client), which cannot reach AWS here: the result callback of initialize.
package com.amazonaws.mobile.client;

public interface Callback<R> {
    void onResult(R result);

    void onError(Exception e);
}
