// Stand-in for Firebase Performance's FirebasePerfUrlConnection (not served): no tracing, hands back the connection.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) { return connection; }
}
