package com.norsavia.antispam.impl;

import android.content.Context;

import com.dorrarex.components.utils.annotations.NotObfuscated;
import com.norsavia.core.EmptyAntiSpamIterator;
import com.norsavia.core.GeneralSettingsHolder;
import com.norsavia.shared.GeneralSettingsStorage;
import com.norsavia.shared.iface.ServiceStateStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class provides access to the anti-spam lists
 */
public final class AntiSpamStorage extends GeneralSettingsStorage {
    /**
     * Fixed serial version for the saved form. Changing it, or the types of the non-transient
     * fields, can make previously saved storage fail to load.
     */
    private static final long serialVersionUID = 1L;


    /// lists of AntiSpamItem's
    private List<AntiSpamItem> mBlackItems;
    private List<AntiSpamItem> mWhiteItems;
    private SdkAntispamSettings mSettings;

    /**
     * Transient fields are not saved. init reattaches them every time the storage is loaded or
     * created.
     */
    protected transient Context mContext;
    private transient ServiceStateStorage storage;

    /**
     * Loads the stored instance or creates a new one
     *
     * @return instance of the storage
     */
    public static final AntiSpamStorage newInstance(Context ctx, ServiceStateStorage storage) {
        // Every call goes through GeneralSettingsHolder.loadOrCreate.
        return loadInstance(ctx, storage);
    }

    /**
     * Loads an instance and returns it
     */
    private static
    final AntiSpamStorage loadInstance(Context ctx, ServiceStateStorage storage) {
        GeneralSettingsHolder<AntiSpamStorage> holder = new GeneralSettingsHolder<>(storage);
        return holder.loadOrCreate(ctx, AntiSpamStorage.class);
    }

    @NotObfuscated
    private AntiSpamStorage(Context ctx, ServiceStateStorage storage) {
        super(ctx, storage);
    }


    /**
     * Validates anti-spam item
     *
     * @param item item to validate
     * @return true if item is valid
     */
    private
    boolean isValidItem(final AntiSpamItem item) {
        // check item in general
        if (item == null || (item.mCellEventTypes == 0) || (item.mCellValidFields == 0)) {
            return false;
        }

        // only black (1) and white (2) items are accepted
        if (item.mItemType != 1 && item.mItemType != 2) {
            return false;
        }

        return true;
    }

    /**
     * Checks if there exists same or similar item in a list
     * @param list list to search in
     * @param item AntiSpamItem to search in the list
     * @param thresholdIndex index of an item to skip, or -1 to check all items
     * @return true, if there is some AntiSpamItem in the list that is equal to found one, false
     * otherwise.
     */
    private synchronized boolean containsDuplicate(final List<AntiSpamItem> list, final AntiSpamItem item, int thresholdIndex) {
        // Duplicates are decided by AntiSpamItem.equals. thresholdIndex lets a caller skip the
        // slot the item already occupies.
        for (int i = 0; i < list.size(); ++i) {
            final AntiSpamItem currentItem = list.get(i);
            if (i != thresholdIndex && currentItem.equals(item)) return true;
        }
        return false;
    }

    /**
     * Checks if there exists same or similar item in a list
     * @param item AntiSpamItem to search in the lists
     * @return true, if there is some AntiSpamItem in the list that is equal to found one, false
     * otherwise.
     */
    public
    boolean checkItemExists(final AntiSpamItem item) {
        // -1 matches neither list type nor any index, so both lists are searched in full.
        return checkItemExists(item, -1, -1);
    }

    /**
     * Checks if there exists same or similar item in a list
     * @param item AntiSpamItem to search in the lists
     * @param listItem Type of list to check for containing item. Could be ITEM_TYPE_BLACK,
     * ITEM_TYPE_WHITE or ITEM_TYPE_ALL.
     * @param itemIndex Index of a AntiSpamItem that matches <code>item</code> if any (-1 if there
     * is none).
     * @return true, if there is some AntiSpamItem (except specified above) in the list of
     * specified type that is equal to item, false
     * otherwise.
     */
    public
    boolean checkItemExists(final AntiSpamItem item, int listItem, int itemIndex) {
        // The index is skipped only in the list named by listItem, and the other list is always
        // searched whole. Example: listItem 1 with itemIndex 4 skips black entry 4 but checks
        // every white entry. A match in either list counts, so an item cannot be both black and
        // white.
        switch (listItem) {
            case 1:
                return containsDuplicate(mBlackItems, item, itemIndex) ||
                        containsDuplicate(mWhiteItems, item, -1);
            case 2:
                return containsDuplicate(mBlackItems, item, -1) ||
                        containsDuplicate(mWhiteItems, item, itemIndex);
            default:
                return containsDuplicate(mBlackItems, item, -1) ||
                        containsDuplicate(mWhiteItems, item, -1);
        }
    }

    /**
     * Creates new item in anti-spam list
     *
     * @param item AntiSpamItem to create
     *
     * @return result code: \n
     * RETURN_CODE_OK -- means that operation was successfull \n
     * RETURN_CODE_ALREADY_SET - set item already exists in storage
     * \n    RETURN_CODE_INVALID_ARG -- such item is invalid
     */
    public
    synchronized
    int create(final AntiSpamItem item) {
        if (!isValidItem(item)) {
            // Return codes used here: 0 for success, -2 for already present, -3 for index out of
            // range, -4 for invalid argument.
            return -4;
        }

        // Returns -2 when an equal item exists in either list, not only in the target list.
        if (checkItemExists(item)) { return -2; }

        if (item.mItemType == 1) {
            mBlackItems.add(item);
        } else if (item.mItemType == 2) {
            mWhiteItems.add(item);
        } else {
            return -4;
        }
        // All edits change memory only. They persist after save().
        return 0;
    }

    /**
     * Deletes item from anti-spam list
     *
     * @param listType Type of list to delete from. Could be ITEM_TYPE_BLACK or ITEM_TYPE_WHITE.
     * @param itemIndex  index of item
     *
     * @return result code: \n
     *     RETURN_CODE_OK -- means that operation was successfull \n
     *     RETURN_CODE_INDEX_OUT_OF_RANGE -- item index was not found \n
     *     RETURN_CODE_INVALID_ARG -- invalid list type
     */
    public
    synchronized
    int delete(int listType, int itemIndex) {
        final List <AntiSpamItem> listItems;

        if (listType == 1) {
            listItems = mBlackItems;
        } else if (listType == 2) {
            listItems = mWhiteItems;
        } else {
            return -4;
        }

        // Checked here so that List.remove never throws; an out-of-range index yields -3 instead.
        if (itemIndex < 0 || itemIndex >= listItems.size()) {
            return -3;
        }

        // Later items shift down by one, so any index a caller held past this point now names a
        // different item.
        listItems.remove(itemIndex);
        return 0;
    }

    /**
     * Deletes all items from anti-spam list
     *
     * @param listType Type of list to delete from. Could be ITEM_TYPE_BLACK or ITEM_TYPE_WHITE.
     *
     * @return result code: \n
     * RETURN_CODE_OK -- means that operation was successfull \n
     * RETURN_CODE_INVALID_ARG -- invalid list type
     */
    public
    synchronized
    int deleteAll(int listType) {
        final List <AntiSpamItem> listItems;

        if (listType == 1) {
            listItems = mBlackItems;
        } else if (listType == 2) {
            listItems = mWhiteItems;
        } else {
            return -4;
        }

        listItems.clear();

        return 0;
    }

    /**
     * Returns black list records count
     *
     * @return count of black list records
     */
    public
    synchronized
    int getBlackListCount() {
        return mBlackItems.size();
    }

    /**
     * Returns flags by which blacklist is filtered
     */
    public
    int getBlackWhiteFlags() {
        // Not synchronized. mSettings is never null once init has run.
        return mSettings.getBlackWhiteFlags();
    }

    /**
     * Returns anti-spam list records count
     *
     * @param listType Type of list to return item from. Could be ITEM_TYPE_BLACK,
     * ITEM_TYPE_WHITE or ITEM_TYPE_ALL.
     *
     * @return count of list records
     */
    public
    synchronized
    int getCount(int listType) {
        switch (listType) {
            case 1:
                return mBlackItems.size();
            case 2:
                return mWhiteItems.size();
            default:
                // Any type other than 1 or 2 yields 0, not the total of both lists.
                return 0;
        }
    }

    /**
     * Returns anti-spam item from list
     *
     * @param listType  Type of list to return item from. Could be ITEM_TYPE_BLACK or
     *                  ITEM_TYPE_WHITE.
     * @param itemIndex item index in list
     *
     * @return copy of the anti-spam item
     * @throws IllegalArgumentException if the list type is invalid
     * @throws IndexOutOfBoundsException if item index is out of range
     */
    public
    synchronized
    AntiSpamItem getItem(int listType, int itemIndex) {
        final List <AntiSpamItem> listToSearch;

        if (listType == 1) {
            listToSearch = mBlackItems;
        } else if (listType == 2) {
            listToSearch = mWhiteItems;
        } else {
            // Unlike delete and replace, this method throws instead of returning -4 or -3.
            throw new IllegalArgumentException();
        }

        if (itemIndex < 0 || itemIndex >= listToSearch.size()) {
            throw new IndexOutOfBoundsException();
        }

        // The caller gets a new object from the copy constructor, not the stored reference.
        return new AntiSpamItem(listToSearch.get(itemIndex));
    }

    /**
     * @param listType Type of list to return item from. Could be ITEM_TYPE_BLACK, ITEM_TYPE_WHITE
     * or ITEM_TYPE_ALL.
     *
     * @return Iterator through all {@link AntiSpamItem} in list of given type
     */
    public
    synchronized
    Iterator <AntiSpamItem> getIterator(int listType) {
        switch (listType) {
            case 1:
                // The iterator walks the stored list itself. Removing through it changes stored
                // data, and the lock is released on return.
                return mBlackItems.iterator();
            case 2:
                return mWhiteItems.iterator();
            default:
                // Other types get an empty iterator rather than null.
                return new EmptyAntiSpamIterator(this);
        }
    }

    public SdkAntispamSettings getSettings() {
        return mSettings;
    }

    /**
     * Returns white list records count
     *
     * @return count of white list records
     */
    public
    synchronized
    int getWhiteListCount() {
        return mWhiteItems.size();
    }

    @Override
    public void init(Context context, ServiceStateStorage storage) {
        // Restored fields may be null, so only missing ones are created. This keeps loaded lists
        // and settings intact.
        if (null == mBlackItems) {
            mBlackItems = new ArrayList <AntiSpamItem>();
        }
        if (null == mWhiteItems) {
            mWhiteItems = new ArrayList <AntiSpamItem>();
        }
        if (null == mSettings) {
            mSettings = new SdkAntispamSettings();
        }
        mContext = context;
        this.storage = storage;
    }

    /**
     * Replaces item in the anti spam list
     * @param listType Type of list to add item to. Could be ITEM_TYPE_BLACK or ITEM_TYPE_WHITE.
     * @param position index of the item to replace
     * @param newItem new item of same type
     * @return result code .\n
     * RETURN_CODE_OK -- means that operation was successful .\n
     * RETURN_CODE_INVALID_ARG -- illegal list type.\n
     * RETURN_CODE_INDEX_OUT_OF_RANGE -- if there is no item at given position
     */
    public synchronized int replace(int listType, int position, AntiSpamItem newItem) {
        List <AntiSpamItem> list = null;

        if (listType == 1) {
            list = mBlackItems;
        } else if (listType == 2) {
            list = mWhiteItems;
        } else {
            return -4;
        }

        if (position < 0 || position >= list.size()) {
            return -3;
        }

        // newItem is stored as given. Callers that need uniqueness can first call
        // checkItemExists(newItem, listType, position), which skips this slot.
        list.set(position, newItem);
        return 0;
    }

    /**
     * Saves the storage
     *
     * @throws IOException on I/O problems
     */
    public
    synchronized
    void save() throws IOException {
        final GeneralSettingsHolder <AntiSpamStorage> holder =
            new GeneralSettingsHolder <AntiSpamStorage>(storage);
        // Writes both lists and the settings as one object through the storage attached in init.
        holder.saveSettings(this);
    }

    /**
     * Sets new black/white lists filtering option
     * @param blackWhiteFlags new black/white list filtering flags
     */
    public void setBlackWhiteFlags(int blackWhiteFlags) {
        // Changes the settings in memory only. The change persists after save().
        mSettings.setBlackWhiteFlags(blackWhiteFlags);
    }
}
