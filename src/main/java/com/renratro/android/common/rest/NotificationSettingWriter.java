/*
 * Serializes a NotificationSetting as the JSON body of the settings update request. The body is a
 * one-element array whose object holds the endpoint id given at construction, the channel name and
 * the category flags. This layout matches what NotificationSettingReader reads back, apart from
 * the endpointId member, which the reader skips.
 */
package com.renratro.android.common.rest;

import com.renratro.android.common.rest.model.NotificationSetting;
import com.renratro.android.util.rest.BodySerializer;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Map;
import java.util.Set;

public class NotificationSettingWriter implements BodySerializer<NotificationSetting> {
  private String endpointId;

  public NotificationSettingWriter(String endpointId) {
    this.endpointId = endpointId;
  }

  @Override
  public void writeTo(NotificationSetting setting, OutputStream output)
      throws IOException {
    // A null channel is written as JSON null.
    String channel = setting.channel != null ? setting.channel.name() : null;
    Set<Map.Entry<NotificationSetting.Category, Boolean>>
        entries = setting.categories.entrySet();

    // The writer is flushed but never closed, so the output stream stays open for the caller.
    OutputStreamWriter writer = new OutputStreamWriter(output, "UTF-8");
    JsonWriter json = new JsonWriter(writer);
    json.beginArray();
    json.beginObject();
    json.name("endpointId").value(endpointId);
    json.name("channel").value(channel);
    json.name("categories");
    json.beginObject();
    // Entries whose flag is null are left out. Endpoint "E", channel IAN and one enabled category
    // C give [{"endpointId":"E","channel":"IAN","categories":{"C":true}}].
    for (Map.Entry<NotificationSetting.Category, Boolean> e : entries) {
      NotificationSetting.Category category = e.getKey();
      Boolean enabled = e.getValue();
      if (enabled != null) {
        json.name(category.name()).value(enabled);
      }
    }
    json.endObject();
    json.endObject();
    json.endArray();

    // Flush, otherwise the buffered JSON may not reach the output stream.
    json.flush();
  }

  @Override
  public String getContentType() {
    return "application/json";
  }
}
