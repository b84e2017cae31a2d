// Stand-in for Firebase Performance's FirebasePerfOkHttpClient (not served): no tracing, enqueues the call.
package com.google.firebase.perf.network;

import okhttp3.Call;
import okhttp3.Callback;

public class FirebasePerfOkHttpClient {
    public static void enqueue(Call call, Callback callback) { call.enqueue(callback); }
}
