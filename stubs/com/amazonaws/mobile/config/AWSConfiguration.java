// Stand-in for the AWS mobile client (aws-android-sdk-mobile-client), which cannot reach AWS here: the client configuration handed on to TransferUtility (holds nothing).
package com.amazonaws.mobile.config;

public class AWSConfiguration {
}
