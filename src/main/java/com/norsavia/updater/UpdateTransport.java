package com.norsavia.updater;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.core.CallbackListener;
import com.norsavia.core.ConnectionFactory;

import java.io.IOException;

/**
 * The transport interface for the source update. Allows you to establish a connection with the update center. The connection established by the implementer should realize the {@link com.norsavia.core.CallbackListener} interface.
 * 
 * @see com.norsavia.core.CallbackListener
 * @see com.norsavia.updater.Updater
 */
@PublicAPI
public interface UpdateTransport extends ConnectionFactory {
	/**
	 * Initializes the connection via the transport interface.
	 * 
	 * @param source
	 *            an URL for the update source.
	 * @return the connected transport interface.
	 * @throws IOException
	 *             if an error occurs when the connection is establishing.
	 */
	CallbackListener openConnection(String source) throws IOException;
}
