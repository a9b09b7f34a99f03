/*
 * Keeps three tokens and a JsonConfig ticket pair. They are loaded from the bases path at
 * construction and saved back through SafeFileStore, which calls readFrom and writeTo as this
 * StreamCallback. The stream holds three String objects followed by a Long, in that order, using
 * Java serialization. readFrom also builds the pair from the first two tokens and the stored time.
 */
package com.norsavia.core;

import com.norsavia.licensing.activation2.KssTicketData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;

public class TicketCache implements StreamCallback {

    private String firstToken;
    private String secondToken;
    private String thirdToken;

    private JsonConfig ticketPair;
    private long timestamp;

    public TicketCache() {
        firstToken = null;
        secondToken = null;
        ticketPair = null;
        thirdToken = null;
        loadFromFile();
    }
    
    private void loadFromFile() {
        final File file = new File(SdkEnvironment.getBasesPath());
        SafeFileStore.readWithBackup(file, this);
    }
    
    public JsonConfig getTicketPair() {
		return ticketPair;
	}
    
    public String getFirstToken()
    {
    	return firstToken;
    }
    
    @Override
	public void readFrom(final FileInputStream fis) throws IOException {

		final ObjectInputStream ois = new ObjectInputStream(fis);

		try {
			final String first = (String) ois.readObject();
			final String second = (String) ois.readObject();
			final String third = (String) ois.readObject();
			final long time = (Long) ois.readObject();
            KssTicketData ticket1 = new KssTicketData(first, time);
            KssTicketData ticket2 = new KssTicketData(second, time);
            ticketPair = new JsonConfig(ticket1, ticket2);
            // Fields are assigned only after every read and the pair construction succeed, so an
            // exception leaves the earlier values in place.
            firstToken = first;
            secondToken = second;
            thirdToken = third;
		} catch (final ClassNotFoundException e) {
			// Both checked failures are rethrown as IOException, the only exception the callback
			// declares.
			throw new IOException(e);
		} catch (final JSONException e) {
			throw new IOException(e);
		} finally {
			ois.close();
		}
	}

	@Override
	public void writeTo(final FileOutputStream fos) throws IOException {

		final ObjectOutputStream oos = new ObjectOutputStream(fos);

		try {
			oos.writeObject(firstToken);
			oos.writeObject(secondToken);
			oos.writeObject(thirdToken);
			// The long is autoboxed to Long to match the cast in readFrom, and changing the order
			// or the types breaks reading existing files.
			oos.writeObject(timestamp);
		} finally {
			oos.close();
		}
	}

	public final boolean save(TicketData ticket1, TicketData ticket2, String clientToken, long timestamp) {

		// Rejects null arguments and a zero timestamp without touching the stored state or the
		// file.
		if(ticket1 == null || ticket2 == null || clientToken == null || timestamp == 0) {
			return false;
		}

		firstToken = ticket1.getTicketId();
		secondToken = ticket2.getTicketId();
		thirdToken = clientToken;

		this.timestamp = timestamp;

		// Returns the result of writeAtomically. The in-memory tokens and timestamp are already
		// updated even if that write fails.
		return SafeFileStore.writeAtomically(new File(SdkEnvironment.getBasesPath()), this);
	}

	public String getThirdToken() {
		return thirdToken;
	}
}
