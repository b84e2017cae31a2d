// Stand-in for the AWS S3 transfer utility (aws-android-sdk-s3), which cannot reach AWS here: the kind of transfer.
package com.amazonaws.mobileconnectors.s3.transferutility;

public enum TransferType {
    UPLOAD
}
