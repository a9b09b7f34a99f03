/*
 * Streams a multipart/form-data POST over HttpURLConnection. Calls must go in order: open connects
 * and obtains the output stream, writeField and writeFile append parts, finishBody writes the
 * closing boundary, and readResponse reads the whole reply and disconnects. Any write before open
 * fails because outputStream is still null.
 */
package com.evdedex.mobile.android.networking.sse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import java.net.HttpURLConnection;

public class MultipartUploader {

	private HttpURLConnection connection;
	private OutputStream outputStream;
	private String twoHyphens = "--";
	/**
	 * Each part starts with "--0xKhTmLbOuNdArY" plus CRLF, and finishBody ends the body with
	 * "--0xKhTmLbOuNdArY--" plus CRLF.
	 */
	private String boundary = "0xKhTmLbOuNdArY";
	private String url;
	
	public MultipartUploader(String postURL) {
		super();
		
		this.url = postURL;
	}
	
	public void open() throws Exception
	{
		URL connectURL = new URL(url);
		
		connection = (HttpURLConnection) connectURL.openConnection();
		connection.setRequestMethod("POST");
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setRequestProperty("Connection","Keep-Alive");
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary="+boundary);
		
		connection.connect();
		
		outputStream = connection.getOutputStream();		
	}
	
	public void writeField(String key, String value) throws Exception
	{
		writeTextField(key, value);
	}

	/**
	 * Every file part is labelled image/jpeg whatever its bytes, and getBytes encodes the headers
	 * with the platform default charset.
	 */
	public void writeFile(String key, String name, byte[] data) throws Exception	
	{
		outputStream.write((twoHyphens+boundary+"\r\n").getBytes());
		outputStream.write(("Content-Disposition: form-data; name=\""+key+"\"; filename=\""+name+"\"\r\n").getBytes());
		outputStream.write(("Content-Type: image/jpeg\r\n").getBytes());
		outputStream.write(("\r\n").getBytes());
		outputStream.write(data);
		outputStream.write(("\r\n").getBytes());
	}
	
	public void finishBody() throws Exception
	{
        outputStream.write((twoHyphens+boundary+twoHyphens+"\r\n").getBytes());	    
	}
	
	public String readResponse() throws Exception
	{
        	// Reads 1024 bytes at a time until read returns -1, then decodes the whole buffer with
        	// the platform default charset.
        	InputStream responseStream = connection.getInputStream();
    	    byte[] buff = new byte[1024];
    	    ByteArrayOutputStream respBuffer = new ByteArrayOutputStream();
    	    int read;
    	    while((read = responseStream.read(buff)) != -1){
    	    	respBuffer.write(buff, 0, read);
    	    }
    	    
    	    connection.disconnect();
    	    
    	    return (respBuffer.toString());				
	}
	
	private void writeTextField(String key, String value) throws Exception
	{
        outputStream.write((twoHyphens+boundary+"\r\n").getBytes());
        outputStream.write(("Content-Disposition: form-data; name=\""+key+"\"\r\n").getBytes());
        outputStream.write(("\r\n"+value+"\r\n").getBytes());	    
	}
	
}
