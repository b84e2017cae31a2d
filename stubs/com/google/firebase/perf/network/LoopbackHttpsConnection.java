// Part of the FirebasePerfUrlConnection stand-in: the backend stand-in answers plain http on loopback where the real
// upload URLs are https, so a plain connection is handed back in the https type the callers cast to, doing the same work.
package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.security.cert.Certificate;

import javax.net.ssl.HttpsURLConnection;

class LoopbackHttpsConnection extends HttpsURLConnection {
    private final HttpURLConnection c;

    LoopbackHttpsConnection(HttpURLConnection c) {
        super(c.getURL());
        this.c = c;
    }

    /**
     * Returns a fixed "NONE" because the wrapped connection is plain http with no handshake; a TLS
     * HttpsURLConnection names the suite it negotiated.
     */
    @Override public String getCipherSuite() { return "NONE"; }
    /**
     * Both certificate getters return empty arrays; the platform class returns null when no local
     * certificates were sent, and the peer's chain for the server.
     */
    @Override public Certificate[] getLocalCertificates() { return new Certificate[0]; }
    @Override public Certificate[] getServerCertificates() { return new Certificate[0]; }
    @Override public void connect() throws IOException { c.connect(); }
    @Override public void disconnect() { c.disconnect(); }
    @Override public boolean usingProxy() { return c.usingProxy(); }
    @Override public void setDoInput(boolean b) { c.setDoInput(b); }
    @Override public void setDoOutput(boolean b) { c.setDoOutput(b); }
    @Override public void setUseCaches(boolean b) { c.setUseCaches(b); }
    @Override public void setConnectTimeout(int t) { c.setConnectTimeout(t); }
    @Override public void setReadTimeout(int t) { c.setReadTimeout(t); }
    @Override public void setRequestMethod(String m) throws java.net.ProtocolException { c.setRequestMethod(m); }
    @Override public void setRequestProperty(String k, String v) { c.setRequestProperty(k, v); }
    @Override public void addRequestProperty(String k, String v) { c.addRequestProperty(k, v); }
    @Override public void setFixedLengthStreamingMode(int n) { c.setFixedLengthStreamingMode(n); }
    @Override public void setChunkedStreamingMode(int n) { c.setChunkedStreamingMode(n); }
    @Override public OutputStream getOutputStream() throws IOException { return c.getOutputStream(); }
    @Override public InputStream getInputStream() throws IOException { return c.getInputStream(); }
    @Override public InputStream getErrorStream() { return c.getErrorStream(); }
    @Override public int getResponseCode() throws IOException { return c.getResponseCode(); }
    @Override public String getResponseMessage() throws IOException { return c.getResponseMessage(); }
    @Override public String getHeaderField(String name) { return c.getHeaderField(name); }
    @Override public String getContentType() { return c.getContentType(); }
}
