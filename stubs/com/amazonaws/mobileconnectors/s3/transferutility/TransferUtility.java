// Stand-in for the AWS S3 transfer utility (aws-android-sdk-s3), which cannot reach AWS here:
// upload copies the file into the app's files dir under s3/<bucket>/<key> on a worker thread and reports IN_PROGRESS,
// the progress and COMPLETED (or onError + FAILED) to the observer's listener on the main thread.
// Nothing is kept between runs, so resumeAllWithType has nothing to resume.
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.services.s3.AmazonS3Client;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class TransferUtility {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    private TransferUtility(Context context) {
        this.context = context;
    }

    public static Builder builder() {
        return new Builder();
    }

    public List<TransferObserver> resumeAllWithType(TransferType type) {
        return new ArrayList<>();
    }

    public TransferObserver upload(String bucket, String key, File file) {
        final TransferObserver observer = new TransferObserver(NEXT_ID.getAndIncrement());
        final File target = new File(context.getFilesDir(), "s3/" + bucket + "/" + key);
        new Thread(() -> {
            try {
                target.getParentFile().mkdirs();
                long total = file.length();
                long done = 0;
                report(observer, l -> l.onStateChanged(observer.id(), TransferState.IN_PROGRESS));
                try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[64 * 1024];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        done += n;
                        final long current = done;
                        report(observer, l -> l.onProgressChanged(observer.id(), current, total));
                    }
                }
                report(observer, l -> l.onStateChanged(observer.id(), TransferState.COMPLETED));
            } catch (IOException e) {
                report(observer, l -> {
                    l.onError(observer.id(), e);
                    l.onStateChanged(observer.id(), TransferState.FAILED);
                });
            }
        }).start();
        return observer;
    }

    private interface Report {
        void to(TransferListener listener);
    }

    private void report(TransferObserver observer, Report report) {
        main.post(() -> {
            TransferListener listener = observer.listener();
            if (listener != null) report.to(listener);
        });
    }

    public static class Builder {
        private Context context;

        public Builder context(Context context) {
            this.context = context.getApplicationContext();
            return this;
        }

        /**
         * The configuration is ignored in this stub, while the SDK's builder keeps it for the
         * utility it builds.
         */
        public Builder awsConfiguration(AWSConfiguration configuration) {
            return this;
        }

        /**
         * The client is ignored too, while the SDK's utility sends its transfers through the
         * client it was built with.
         */
        public Builder s3Client(AmazonS3Client s3Client) {
            return this;
        }

        public TransferUtility build() {
            return new TransferUtility(context);
        }
    }
}
