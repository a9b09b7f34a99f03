/*
 * Keeps a bounded in-memory list that is loaded from, and written back to, a JSON array file,
 * converting each item with a JsonConverter. The constructor reads the file once. clear, remove
 * and add change only memory and set the dirty flag. save writes the whole list, and only when
 * that flag is set.
 */
package com.norsavia.core;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Container for caching of a list that is backed by a JSON file,
 * lazy saving
 *
 * @param <T> type of the cached items
 */
public class PersistentJsonList<T> {
    private final List<T> items = new ArrayList<>();
    private boolean dirty = false;

    private final File file;
    private final int capacity;
    private final JsonConverter<T> converter;

    public static final JsonConverter<String> stringConverter = new StringJsonConverter();

    public PersistentJsonList(File file, int capacity, JsonConverter<T> converter) throws JSONException, IOException {
        this.file = file;
        this.capacity = capacity;
        this.converter = converter;
        // Loading does not apply capacity, so a file holding more items than capacity keeps them
        // all. Each later add then evicts only one item.
        if (file.exists()) {
            String content = TextFiles.readFile(this.file.getAbsolutePath());
            JSONArray array = new JSONArray(content);
            for (int i = 0; i < array.length(); i++) {
                items.add(converter.fromJson(array.getJSONObject(i)));
            }
        }
    }

    public void clear() {
        if (!items.isEmpty()) {
            dirty = true;
            items.clear();
        }
    }

    public void remove(T item) {
        if (items.remove(item)) {
            dirty = true;
        }
    }

    public List<T> getItems() {
        return new ArrayList<>(items);
    }

    /**
     * Evicts the oldest item once size passes capacity. For example, with capacity 3 and [a, b,
     * c], adding d leaves [b, c, d].
     */
    public void add(T item) {
        dirty = true;
        items.add(item);
        if (items.size() > capacity) {
            items.remove(0);
        }
    }

    public void save() throws IOException, JSONException {
        if (dirty) {
            JSONArray array = new JSONArray();
            for (int index = 0; index < items.size(); index++) {
                array.put(converter.toJson(items.get(index)));
            }
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            TextFiles.writeFile(array.toString(), file.getAbsolutePath());
        }
    }
}
