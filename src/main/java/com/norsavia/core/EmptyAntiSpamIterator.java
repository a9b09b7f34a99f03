/*
 * Iterator over AntiSpamItem that is always empty: hasNext returns false, next throws
 * NoSuchElementException, and remove does nothing.
 */
package com.norsavia.core;

import com.norsavia.antispam.impl.AntiSpamItem;
import com.norsavia.antispam.impl.AntiSpamStorage;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator without any items
 */
public class EmptyAntiSpamIterator implements Iterator<AntiSpamItem> {
    final AntiSpamStorage storage;


    /**
     * EmptyAntiSpamIterator constructor
     *
     * @param storage
     *        anti spam items storage
     */
    public EmptyAntiSpamIterator(AntiSpamStorage storage) {
        this.storage = storage;
    }


    @Override
    public boolean hasNext() {
        return false;
    }


    @Override
    public AntiSpamItem next() {
        return nextItem();
    }


    @Override
    public void remove() {

    }


    public AntiSpamItem nextItem() {
        // This matches hasNext always being false, following the Iterator contract for calling
        // next past the end.
        throw new NoSuchElementException();
    }
}
