// Stand-in for Fast Android Networking's ANError (not served): the error a request reaches its caller with.
// errorCode is the HTTP status (0 when no answer came), errorDetail one of the constants below, errorBody the answer's text.
package com.androidnetworking.error;

public class ANError extends Exception {
  public static final String CONNECTION_ERROR = "connectionError";
  public static final String PARSE_ERROR = "parseError";
  public static final String REQUEST_CANCELLED_ERROR = "requestCancelledError";
  public static final String RESPONSE_FROM_SERVER_ERROR = "responseFromServerError";

  private final int errorCode;
  private final String errorDetail;
  private final String errorBody;

  public ANError(int errorCode, String errorDetail, String errorBody, Throwable cause) {
    super(errorDetail, cause);
    this.errorCode = errorCode;
    this.errorDetail = errorDetail;
    this.errorBody = errorBody;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public String getErrorDetail() {
    return errorDetail;
  }

  public String getErrorBody() {
    return errorBody;
  }
}
