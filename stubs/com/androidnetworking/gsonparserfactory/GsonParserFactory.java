// Stand-in for Fast Android Networking's Gson parser factory (not served): holds the Gson that parses answers and
// turns objects given to addHeaders(Object)/addBodyParameter(Object) into name/value pairs.
package com.androidnetworking.gsonparserfactory;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import java.util.LinkedHashMap;
import java.util.Map;

public final class GsonParserFactory {
  private final Gson gson;

  public GsonParserFactory() {
    this(new Gson());
  }

  public GsonParserFactory(Gson gson) {
    this.gson = gson;
  }

  public Gson getGson() {
    return gson;
  }

  /** Each top-level primitive of the object's JSON form under its serialized name (Gson leaves nulls out). */
  public Map<String, String> getStringMap(Object source) {
    Map<String, String> map = new LinkedHashMap<>();
    for (Map.Entry<String, JsonElement> entry : gson.toJsonTree(source).getAsJsonObject().entrySet()) {
      if (entry.getValue().isJsonPrimitive()) {
        map.put(entry.getKey(), entry.getValue().getAsString());
      }
    }
    return map;
  }
}
