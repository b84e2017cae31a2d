// Stand-in for the AWS mobile client (aws-android-sdk-mobile-client), which cannot reach AWS here: the SDK's base client exception.
package com.amazonaws;

public class AmazonClientException extends RuntimeException {
    public AmazonClientException(String message) {
        super(message);
    }

    public AmazonClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
