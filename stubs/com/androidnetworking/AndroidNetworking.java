// Stand-in for Fast Android Networking (not served): its global settings, i.e. the parser factory that the
// Rx2AndroidNetworking replacement parses answers and turns header/body objects with, and its default OkHttp client.
package com.androidnetworking;

import com.androidnetworking.gsonparserfactory.GsonParserFactory;
import java.util.concurrent.TimeUnit;
import okhttp3.OkHttpClient;

public final class AndroidNetworking {
  private static volatile GsonParserFactory parserFactory = new GsonParserFactory();
  private static OkHttpClient client;

  private AndroidNetworking() {
  }

  public static void setParserFactory(GsonParserFactory factory) {
    parserFactory = factory;
  }

  public static GsonParserFactory getParserFactory() {
    return parserFactory;
  }

  /** Used by requests that are given no client; FAN's default has 60 s timeouts. */
  public static synchronized OkHttpClient getDefaultClient() {
    if (client == null) {
      client = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS)
          .readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS).build();
    }
    return client;
  }
}
