// Stand-in for Fast Android Networking's Rx2 API (not served): the request builders the API clients start from.
// The requests are sent by Rx2ANRequest.
package com.rx2androidnetworking;

public final class Rx2AndroidNetworking {
  private Rx2AndroidNetworking() {
  }

  public static Rx2ANRequest.GetRequestBuilder get(String url) {
    return new Rx2ANRequest.GetRequestBuilder(url);
  }

  public static Rx2ANRequest.PostRequestBuilder post(String url) {
    return new Rx2ANRequest.PostRequestBuilder(url, "POST");
  }

  public static Rx2ANRequest.PostRequestBuilder put(String url) {
    return new Rx2ANRequest.PostRequestBuilder(url, "PUT");
  }

  public static Rx2ANRequest.PostRequestBuilder delete(String url) {
    return new Rx2ANRequest.PostRequestBuilder(url, "DELETE");
  }
}
