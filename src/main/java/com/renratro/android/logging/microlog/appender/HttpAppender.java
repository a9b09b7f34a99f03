/*
 * Microlog appender that sends each log entry to a remote server as one HTTP POST whose body is a
 * binary record of tagged fields. The target URL comes from the "serverUrl" property and is held
 * in a static field, so every instance posts to the last URL set. Each doLog call builds the
 * message text, streams the record through an EntityTemplate, and executes it synchronously. When
 * a post fails, the error is printed and the entry is dropped.
 */
package com.renratro.android.logging.microlog.appender;

import com.renratro.android.util.util.ExceptionUtil;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import net.sf.microlog.core.Level;
import net.sf.microlog.core.appender.AbstractAppender;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * A microlog Appender that posts log entries to a remote logging server.
 */
public class HttpAppender extends AbstractAppender{

	private final static int VERSION = 0;
	
	private static String s_loggingUrl;
	private final DefaultHttpClient f_httpClient = new DefaultHttpClient();
		
	public static String getLoggingUrl(){
		return s_loggingUrl;
	}
	
	@Override
	public void clear() {}

	@Override
	public void close() throws IOException {}

	@Override
	public String[] getPropertyNames() {
		// Returns the parent's names with "serverUrl" appended; if the parent lists 2 names the
		// result has 3, with "serverUrl" last.
		String[] propertyNamesArray = super.getPropertyNames();
        int originalLength = propertyNamesArray.length;
        String[] retVal = new String[originalLength + 1];
        for (int i = 0; i < originalLength; i++) {
            retVal[i] = propertyNamesArray[i];
        }
        retVal[originalLength] = "serverUrl";
        return retVal;
	}

	@Override
	public void setProperty(String name, String value) throws IllegalArgumentException {
		// The parent sees every property first; only "serverUrl" is kept here, and any other
		// property is just printed.
		super.setProperty(name, value);
		if (name.equals("serverUrl")) {
            s_loggingUrl = value;
            System.out.println("LoggingUrl set: " + s_loggingUrl);
        } else {
            System.out.println("Ignoring property: [Name: " + name + "][Value: " + value + "]");
        }
	}

	@Override
	public void doLog(final String clientID, final String name,
			long time, final Level level, Object message, Throwable t) {
		
		System.out.println("ClientId: " + clientID);
		// Message text, with the throwable's stack trace appended after ": " when one is given.
		final StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(message.toString());
		
		if(t != null){
			strBuilder.append(": " + ExceptionUtil.getStackTraceAsString(t));
		}
		
		HttpPost post = new HttpPost(s_loggingUrl);
		HttpEntity entity = new EntityTemplate(new ContentProducer() {
			// Writes a version byte and a 4-byte length, then records that each hold a type byte,
			// a 4-byte length and the value, using DataOutputStream's big-endian ints.
			public void writeTo(final OutputStream outstream) throws IOException {
				DataOutputStream dos = new DataOutputStream(outstream);
				dos.writeByte(0); //First byte of the entity contains a version
				// Counts records 1 and 2: 9 bytes for the version record plus 5 for the client
				// record header, so a 3-character id gives 17.
				int length = clientID.length() + 14; //14 bytes overhead for TLV packaging plus the client id
				dos.writeInt(length); //Write length after the byte
				dos.writeByte(1); //Write Type
				dos.writeInt(4); //Write length
				dos.writeInt(0); //Version 0
				//Write client ID
				dos.writeByte(2); //Write Type
				dos.writeInt(clientID.length()); //Length of client uid
				dos.write(clientID.getBytes(), 0, clientID.getBytes().length);
				
				//Write log data
				dos.writeByte(3); //Write content type
				
				//Must calculate the size of the content before writing
				byte[] msgData = strBuilder.toString().getBytes();
				byte[] locData = name.getBytes();
				// Counts records 4 to 6: 9 + 5 + location, plus 1 + 4 + message; a 3-byte name and
				// a 2-byte message give 24.
				length = locData.length + 14 + 1 + 4 + msgData.length;
				dos.writeInt(length);
				
				//Write message Header
				dos.writeByte(4);
				dos.writeInt(4); //Write Length of int
				dos.writeInt(getServerLevel(level));
				
				//Write location
				dos.writeByte(5);
				dos.writeInt(locData.length);
				dos.write(locData, 0, locData.length);
				
				//Write message data
				dos.writeByte(6);
				dos.writeInt(msgData.length);
				dos.write(msgData, 0, msgData.length);
			}
		});
		
		post.setEntity( entity);
		HttpResponse httpResponse = null;
		try {
			httpResponse = f_httpClient.execute(post);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(httpResponse != null){
			try {
				// Reads the rest of the response so the client's connection can be reused for the
				// next post.
				httpResponse.getEntity().consumeContent();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	//Maps microlog levels to the logging server's level codes
	private int getServerLevel(Level level){
		// Unlisted levels map to 0, as DEBUG and TRACE do; ERROR and FATAL share 4.
		int retVal = 0;
		
		if(level.equals(Level.DEBUG)){
			retVal = 0;
		} else if(level.equals(Level.INFO)){
			retVal = 2;
		} else if(level.equals(Level.WARN)){
			retVal = 5;
		} else if(level.equals(Level.ERROR)){
			retVal = 4;
		} else if(level.equals(Level.FATAL)){
			retVal = 4;
		} else if(level.equals(Level.TRACE)){
			retVal = 0;
		}
		
		return retVal;
	}
	
	@Override
	public void open() throws IOException {}

	@Override
	public long getLogSize() {
		return -1;
	}
}
