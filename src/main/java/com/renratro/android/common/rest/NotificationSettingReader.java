/*
 * Parses a notification settings response into a NotificationSetting with Gson's streaming
 * JsonReader, decoding the body as UTF-8. The body must be a JSON array holding at most one
 * object. From that object the reader takes the channel and the categories map and skips every
 * other member. Names that match no Channel or Category constant are dropped instead of failing,
 * so newer server values do not break parsing.
 */
package com.renratro.android.common.rest;

import com.renratro.android.common.rest.model.NotificationSetting;
import com.renratro.android.util.rest.ErrorResponseHandler;
import com.renratro.android.util.rest.HeaderSet;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class NotificationSettingReader
    extends ErrorResponseHandler<NotificationSetting> {

  @Override
  public NotificationSetting parseResponse(
      int status, HeaderSet headers, InputStream input) throws IOException {
    return readSetting(status, headers, input);
  }

  /**
   * Examples: [] gives null; [{"channel":"IAN","other":1}] gives channel IAN with no categories
   * added; an unknown channel name leaves channel null.
   */
  public NotificationSetting readSetting(
      int status, HeaderSet headers, InputStream input) throws IOException {
    // The result stays null when the first json.hasNext() check fails.
    NotificationSetting result = null;
    JsonReader json = new JsonReader(
        new InputStreamReader(input, "UTF-8"));

    json.beginArray();
    if (json.hasNext()) {
      result = new NotificationSetting();
      json.beginObject();
      while (json.hasNext()) {
        String name = json.nextName();
        if ("channel".equals(name)) {
          result.channel = parseEnum(NotificationSetting.Channel.class,
              json.nextString());
        } else if ("categories".equals(name)) {
          json.beginObject();
          while (json.hasNext()) {
            NotificationSetting.Category category = parseEnum(NotificationSetting.Category.class,
                json.nextName());
            // An unrecognized category is never stored; json.skipValue() is called for it instead.
            if (category != null) {
              // A recognized category must carry a boolean value; any other value makes
              // nextBoolean throw.
              boolean enabled = json.nextBoolean();
              result.categories.put(category, enabled);
            } else {
              json.skipValue();
            }
          }
          json.endObject();
        } else {
          json.skipValue();
        }
      }
      json.endObject();
    }
    // A second element in the array makes this call throw, because only the first object has been
    // consumed.
    json.endArray();

    return result;
  }

  /**
   * Returns null for any name that is not a constant of enumClass, including a null name, because
   * the exception from Enum.valueOf is caught.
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
