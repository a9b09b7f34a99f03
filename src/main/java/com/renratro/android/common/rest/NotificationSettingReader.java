package com.renratro.android.common.rest;

import com.renratro.android.common.rest.model.NotificationSetting;
import com.renratro.android.util.rest.ErrorResponseHandler;
import com.renratro.android.util.rest.HeaderSet;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Parses a notification setting response. Unknown channel or category names do not make the parse
 * fail.
 */
public class NotificationSettingReader
    extends ErrorResponseHandler {

  @Override
  public NotificationSetting parseResponse(
      int status, HeaderSet headers, InputStream input) throws IOException {
    return readSetting(status, headers, input);
  }

  public NotificationSetting readSetting(
      int status, HeaderSet headers, InputStream input) throws IOException {
    // The result stays null when the first json.e() check fails.
    NotificationSetting result = null;
    JsonReader json = new JsonReader(
        new InputStreamReader(input, "UTF-8"));

    json.a();
    if (json.e()) {
      result = new NotificationSetting();
      json.c();
      while (json.e()) {
        String name = json.g();
        if ("channel".equals(name)) {
          // An unrecognized channel name leaves channel null.
          result.channel = parseEnum(NotificationSetting.Channel.class,
              json.h());
        } else if ("categories".equals(name)) {
          json.c();
          while (json.e()) {
            NotificationSetting.Category category = parseEnum(NotificationSetting.Category.class,
                json.g());
            // An unrecognized category is never stored; json.n() is called for it instead.
            if (category != null) {
              boolean enabled = json.i();
              result.categories.put(category, enabled);
            } else {
              json.n();
            }
          }
          json.d();
        } else {
          json.n();
        }
      }
      json.d();
    }
    json.b();

    return result;
  }

  /**
   * Enum.valueOf throws on a null or unknown name. Both cases are caught here, so the result is
   * null.
   */
  private <E extends Enum<E>> E parseEnum(Class<E> enumClass, String name) {
    E result = null;
    try {
      result = Enum.valueOf(enumClass, name);
    } catch (Exception e) {
      // Ensures upward compatibility with unrecognized enumeration values.
    }
    return result;
  }
}
