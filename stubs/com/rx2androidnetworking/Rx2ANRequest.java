// Stand-in for Fast Android Networking's Rx2ANRequest (not served): builds a request the way the API clients call
// the builders, sends it with OkHttp 3 when the returned Single/Observable is
// subscribed to, and parses the answer with the parser factory's Gson into the requested class.
// Errors reach the subscriber as ANError: a non-2xx answer with its status, "responseFromServerError" and
// the answer's text; a failed connection with 0 and "connectionError"; an unreadable answer with 0 and "parseError".
// If the system property api.server is set (e.g. http://127.0.0.1:8089), every request keeps its path and query but
// goes to that scheme, host and port, with header X-Original-Host naming the host it was meant for.
package com.rx2androidnetworking;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.google.gson.reflect.TypeToken;
import io.reactivex.Observable;
import io.reactivex.Single;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import org.json.JSONObject;

public final class Rx2ANRequest {
  private final String method;
  private final String url;
  private final Map<String, String> headers = new LinkedHashMap<>();
  private final List<Map.Entry<String, String>> query = new ArrayList<>();
  private final Map<String, String> form = new LinkedHashMap<>();
  private String jsonBody;
  private String contentType;
  private CacheControl cacheControl;
  private OkHttpClient client;

  private Rx2ANRequest(String method, String url) {
    this.method = method;
    this.url = url;
  }

  /** GET builder. */
  public static final class GetRequestBuilder {
    private final Rx2ANRequest request;

    GetRequestBuilder(String url) {
      request = new Rx2ANRequest("GET", url);
    }

    public GetRequestBuilder addHeaders(Object source) {
      request.headers.putAll(AndroidNetworking.getParserFactory().getStringMap(source));
      return this;
    }

    public GetRequestBuilder addQueryParameter(String key, String value) {
      request.query.add(new SimpleEntry<>(key, value));
      return this;
    }

    public GetRequestBuilder setMaxAgeCacheControl(int maxAge, TimeUnit unit) {
      request.cacheControl = new CacheControl.Builder().maxAge(maxAge, unit).build();
      return this;
    }

    public GetRequestBuilder setOkHttpClient(OkHttpClient client) {
      request.client = client;
      return this;
    }

    public Rx2ANRequest build() {
      return request;
    }
  }

  /** POST, PUT and DELETE builder. */
  public static final class PostRequestBuilder {
    private final Rx2ANRequest request;

    PostRequestBuilder(String url, String method) {
      request = new Rx2ANRequest(method, url);
    }

    public PostRequestBuilder addHeaders(Object source) {
      request.headers.putAll(AndroidNetworking.getParserFactory().getStringMap(source));
      return this;
    }

    public PostRequestBuilder addHeaders(String key, String value) {
      request.headers.put(key, value);
      return this;
    }

    public PostRequestBuilder addQueryParameter(String key, String value) {
      request.query.add(new SimpleEntry<>(key, value));
      return this;
    }

    public PostRequestBuilder addBodyParameter(String key, String value) {
      request.form.put(key, value);
      return this;
    }

    public PostRequestBuilder addBodyParameter(Object source) {
      request.form.putAll(AndroidNetworking.getParserFactory().getStringMap(source));
      return this;
    }

    public PostRequestBuilder addApplicationJsonBody(Object source) {
      request.jsonBody = AndroidNetworking.getParserFactory().getGson().toJson(source);
      return this;
    }

    public PostRequestBuilder addJSONObjectBody(JSONObject json) {
      request.jsonBody = json.toString();
      return this;
    }

    public PostRequestBuilder setContentType(String contentType) {
      request.contentType = contentType;
      return this;
    }

    public PostRequestBuilder setMaxAgeCacheControl(int maxAge, TimeUnit unit) {
      request.cacheControl = new CacheControl.Builder().maxAge(maxAge, unit).build();
      return this;
    }

    public PostRequestBuilder setOkHttpClient(OkHttpClient client) {
      request.client = client;
      return this;
    }

    public Rx2ANRequest build() {
      return request;
    }
  }

  public <T> Single<T> getObjectSingle(Class<T> type) {
    return send(type);
  }

  public <T> Observable<List<T>> getObjectListObservable(Class<T> type) {
    Single<List<T>> list = send(TypeToken.getParameterized(List.class, type).getType());
    return list.toObservable();
  }

  /** The OkHttp request, sent to api.server when that property is set. */
  Request toOkHttpRequest() {
    HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
    for (Map.Entry<String, String> parameter : query) {
      urlBuilder.addQueryParameter(parameter.getKey(), parameter.getValue());
    }
    HttpUrl target = urlBuilder.build();
    Request.Builder builder = new Request.Builder();
    String server = System.getProperty("api.server");
    if (server != null && !server.isEmpty()) {
      HttpUrl local = HttpUrl.get(server);
      builder.header("X-Original-Host", target.host());
      target = target.newBuilder().scheme(local.scheme()).host(local.host()).port(local.port()).build();
    }
    for (Map.Entry<String, String> header : headers.entrySet()) {
      builder.addHeader(header.getKey(), header.getValue());
    }
    if (cacheControl != null) {
      builder.cacheControl(cacheControl);
    }
    RequestBody body = null;
    if (jsonBody != null) {
      body = RequestBody.create(MediaType.get(contentType != null ? contentType : "application/json; charset=utf-8"), jsonBody);
    } else if (!method.equals("GET")) {
      FormBody.Builder formBuilder = new FormBody.Builder();
      for (Map.Entry<String, String> field : form.entrySet()) {
        formBuilder.add(field.getKey(), field.getValue());
      }
      body = formBuilder.build();
    }
    return builder.url(target).method(method, body).build();
  }

  @SuppressWarnings("unchecked")
  private <T> Single<T> send(Type type) {
    return Single.create(emitter -> {
      byte[] bytes;
      MediaType mediaType;
      try {
        Call call = (client != null ? client : AndroidNetworking.getDefaultClient()).newCall(toOkHttpRequest());
        emitter.setCancellable(call::cancel);
        try (Response response = call.execute()) {
          ResponseBody body = response.body();
          bytes = body.bytes();
          mediaType = body.contentType();
          if (!response.isSuccessful()) {
            emitter.tryOnError(new ANError(response.code(), ANError.RESPONSE_FROM_SERVER_ERROR, text(bytes, mediaType), null));
            return;
          }
        }
      } catch (Exception error) {
        emitter.tryOnError(new ANError(0, ANError.CONNECTION_ERROR, null, error));
        return;
      }
      T result;
      try {
        result = type == ResponseBody.class ? (T) ResponseBody.create(mediaType, bytes)
            : AndroidNetworking.getParserFactory().getGson().fromJson(text(bytes, mediaType), type);
      } catch (Exception error) {
        emitter.tryOnError(new ANError(0, ANError.PARSE_ERROR, null, error));
        return;
      }
      if (result == null) {
        emitter.tryOnError(new ANError(0, ANError.PARSE_ERROR, null, null));
      } else {
        emitter.onSuccess(result);
      }
    });
  }

  private static String text(byte[] bytes, MediaType mediaType) {
    Charset charset = mediaType != null ? mediaType.charset(StandardCharsets.UTF_8) : StandardCharsets.UTF_8;
    return new String(bytes, charset);
  }
}
