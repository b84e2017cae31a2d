// Stand-in for the AWS S3 transfer utility (aws-android-sdk-s3), which cannot reach AWS here: the S3 client TransferUtility is built with (holds nothing).
package com.amazonaws.services.s3;

import com.amazonaws.mobile.client.AWSMobileClient;

public class AmazonS3Client {
    public AmazonS3Client(AWSMobileClient credentialsProvider) {
    }
}
