package com.renratro.android.pss.communication;

import com.renratro.android.pss.datacollection.SharedEntityWrapper;
import com.renratro.android.util.exception.NoContentHttpResponseException;
import com.renratro.android.util.exception.RequestFailedException;
import com.renratro.android.util.json.Json;
import com.renratro.android.util.locator.InstanceRegistry;
import com.renratro.android.util.store.StringStore;
import com.renratro.android.util.web.HttpHelper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpPost;

/**
 * Posts wrapped reports as one JSON array to the device's batch address on the data listener.
 */
public class DataSender {
    public void sendData(String anonymousId, ArrayList<SharedEntityWrapper> reports)
            throws RequestFailedException, NoContentHttpResponseException {
        String url = InstanceRegistry.getInstance().get(StringStore.class).getValue(anonymousId);
        byte[] content = Json.GSON.toJson(reports).getBytes(StandardCharsets.UTF_8);
        HttpHelper.postBytes(new HttpPost(url), content, "application/json");
    }
}
