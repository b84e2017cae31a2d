// Adapter for Fast Android Networking's ANError under its ProGuard name e.a.d.a, as the code uses it:
// a() = getErrorBody(), b() = getErrorCode(), c() = getErrorDetail(). The networking replacement raises this class.
package e.a.d;

import com.androidnetworking.error.ANError;

public class a extends ANError {
  public a(int errorCode, String errorDetail, String errorBody, Throwable cause) {
    super(errorCode, errorDetail, errorBody, cause);
  }

  public String a() {
    return getErrorBody();
  }

  public int b() {
    return getErrorCode();
  }

  public String c() {
    return getErrorDetail();
  }
}
