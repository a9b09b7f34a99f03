/*
 * Wraps a stream and forwards every read unchanged, keeping the simple name of the given class as
 * a tag.
 */
package com.renratro.android.servicecommon.ama.util;

import java.io.FilterInputStream;
import java.io.InputStream;

public final class TaggedInputStream extends FilterInputStream {

    private final String tag;

    public TaggedInputStream(InputStream delegate, Class<?> cls) {
        super(delegate);
        tag = cls.getSimpleName();
    }

}
