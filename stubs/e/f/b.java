// Adapter for Fast Android Networking's Rx2AndroidNetworking statics under their ProGuard names e.f.b.a/b/c/d,
// as the API clients call them: a = delete, b = get, c = post, d = put.
package e.f;

import com.rx2androidnetworking.Rx2ANRequest;
import com.rx2androidnetworking.Rx2AndroidNetworking;

public final class b {
  private b() {
  }

  public static Rx2ANRequest.PostRequestBuilder a(String url) {
    return Rx2AndroidNetworking.delete(url);
  }

  public static Rx2ANRequest.GetRequestBuilder b(String url) {
    return Rx2AndroidNetworking.get(url);
  }

  public static Rx2ANRequest.PostRequestBuilder c(String url) {
    return Rx2AndroidNetworking.post(url);
  }

  public static Rx2ANRequest.PostRequestBuilder d(String url) {
    return Rx2AndroidNetworking.put(url);
  }
}
