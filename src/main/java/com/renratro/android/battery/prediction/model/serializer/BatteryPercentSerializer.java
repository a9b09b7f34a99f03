/*
 * Converts BatteryPercent values to and from Gson JSON numbers. The object holds a fraction of
 * one, and the JSON number is that fraction times 100.
 */
package com.renratro.android.battery.prediction.model.serializer;

import com.renratro.android.battery.prediction.model.BatteryPercent;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.MathContext;

public class BatteryPercentSerializer implements JsonDeserializer<BatteryPercent>, JsonSerializer<BatteryPercent> {



    @Override
    public JsonElement serialize(BatteryPercent src, Type typeOfSrc, JsonSerializationContext context) {
        // For example, a stored 0.57 is written as the number 57.
        return new JsonPrimitive(src.bigDecimalValue().multiply(BigDecimal.valueOf(100)));
    }

    @Override
    public BatteryPercent deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
       // The division uses MathContext.DECIMAL32, so the result is rounded to seven significant
       // digits; 57 reads back as 0.57.
       return new BatteryPercent(json.getAsBigDecimal().divide(BigDecimal.valueOf(100), MathContext.DECIMAL32));
    }
}
