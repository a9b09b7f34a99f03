/*
 * Creates int readers over input streams and int writers over output streams; NativeStreamFactory
 * is one implementation.
 */
package com.renratro.android.pss.utils;

import java.io.InputStream;
import java.io.OutputStream;

public interface INativeStreamFactory {
	public INativeStreamReader create(InputStream stream);
	public INativeStreamWriter create(OutputStream stream);
}
