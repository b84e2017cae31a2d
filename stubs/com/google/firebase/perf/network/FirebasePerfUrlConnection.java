// Stand-in for Firebase Performance's FirebasePerfUrlConnection (not served): no tracing, hands back the connection (a plain one to the loopback backend in the https type).
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) {
        if (connection instanceof java.net.HttpURLConnection && !(connection instanceof javax.net.ssl.HttpsURLConnection)) {
            return new LoopbackHttpsConnection((java.net.HttpURLConnection) connection);
        }
        return connection;
    }
}
