// Stand-in for the AWS S3 transfer utility (aws-android-sdk-s3), which cannot reach AWS here: the handle of one transfer; the listener set here gets its reports.
package com.amazonaws.mobileconnectors.s3.transferutility;

public class TransferObserver {
    private final int id;
    private TransferListener listener;

    TransferObserver(int id) {
        this.id = id;
    }

    public synchronized void setTransferListener(TransferListener listener) {
        this.listener = listener;
    }

    synchronized TransferListener listener() {
        return listener;
    }

    int id() {
        return id;
    }
}
