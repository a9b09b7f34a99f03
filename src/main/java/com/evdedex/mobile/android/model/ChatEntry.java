/*
 * A single item in a chat transcript: text, a photo, or a placeholder bubble for a secure form.
 * Each item has a sender name, an item id, an optional tag and a visibility flag. Convenience
 * constructors fill in defaults: a timestamp-based id, or localized title and sender strings for a
 * form. equals and hashCode use only sender, id, photo and text.
 */
package com.evdedex.mobile.android.model;

import android.graphics.Bitmap;

public class ChatEntry {

    /**
     * Read from the localized strings once, when this class is first loaded.
     */
    public static final String localNameLabel = com.evdedex.mobile.android.service.chat.LocalizedStringsHandler.getString("ChatView.LocalNameLabelStr");
    public enum ENTRY_TYPE {CHAT, PCI_FORM, PHOTO};

    private final String text;
    private final Bitmap photo;
    /**
     * Mutable so the sender label can be replaced after creation through setFrom.
     */
    private String from;
    private String itemId;
    private String tag;
    private ENTRY_TYPE entryType;
    private boolean visible = true;


    public ChatEntry(String text, Bitmap image, String from, String itemId, String tag, ENTRY_TYPE entryType) {
        this.text = text;
        this.photo = image;
        this.from = from;
        this.itemId = itemId;
        this.entryType = entryType;
        this.tag = tag;
    }

    public ChatEntry(String text, String userName, ENTRY_TYPE entryType) {
        // The current time in milliseconds becomes the id, so two entries created in the same
        // millisecond get the same itemId.
        this(text, null, userName, String.valueOf(System.currentTimeMillis()), null, entryType);
    }

    public ChatEntry(Bitmap photo, String userName, ENTRY_TYPE entryType) {
        this(null, photo, userName, String.valueOf(System.currentTimeMillis()), null, entryType);
    }

    public ChatEntry(String text, String userName, String itemId, ENTRY_TYPE entryType) {
        this(text, null, userName, itemId, null, entryType);
    }

    /**
     * Builds a PCI_FORM entry whose text and sender are localized strings; the photo is null and
     * the tag is kept.
     */
    public ChatEntry(String tag, String itemId) {
        this(com.evdedex.mobile.android.service.chat.LocalizedStringsHandler.getString("SecureForm.BubbleTitle")
                , null
                , com.evdedex.mobile.android.service.chat.LocalizedStringsHandler.getString("SecureForm.SenderNamePlaceholder")
                , itemId
                ,  tag
                , ENTRY_TYPE.PCI_FORM);
    }

    public String getText() {
        return text;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public String getItemId() {
        return itemId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTag() {
        return tag;
    }

    public ENTRY_TYPE getEntryType() {
        return entryType;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getFromPrefix() {
        // Returns "" for the sender "System" and otherwise "<sender>: ", for example "agent: "; a
        // null sender gives "null: ".
        return "System".equals(from) ? "" : from + ": ";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChatEntry)) return false;

        ChatEntry chatEntry = (ChatEntry) o;

        // tag, entryType and visible are left out, so entries that differ only in those fields
        // compare equal.
        if (from != null ? !from.equals(chatEntry.from) : chatEntry.from != null) return false;
        if (itemId != null ? !itemId.equals(chatEntry.itemId) : chatEntry.itemId != null) return false;
        if (photo != null ? !photo.equals(chatEntry.photo) : chatEntry.photo != null) return false;
        return text != null ? text.equals(chatEntry.text) : chatEntry.text == null;
    }

    @Override
    public int hashCode() {
        int result = from != null ? from.hashCode() : 0;
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (photo != null ? photo.hashCode() : 0);
        result = 31 * result + (itemId != null ? itemId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ChatEntry{" +
                "from='" + from + '\'' +
                ", text='" + text + '\'' +
                ", photoSharing=" + photo +
                ", itemId='" + itemId + '\'' +
                '}';
    }

    /**
     * @return entry description: from - text
     */
    public String describe() {
        // A sender "agent" with null text yields "from agent: photo sharing\n", with a trailing
        // newline.
        return (getFromPrefix()==null?"":"from " + getFrom() + ": ") + (text != null ? text : "photo sharing") + "\n";
    }
}
