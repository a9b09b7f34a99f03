/*
 * Microlog appender that writes to "<name>.current" in the app's private "logs" directory. Once
 * that file reaches a size limit, it renames the file to "<name>.previous" and starts again,
 * keeping one older file under a fixed name. createFileURI sets the directory and file fields that
 * every other method uses, so it must run first.
 */
package com.renratro.android.logging.microlog.appender;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.sf.microlog.core.Level;
import net.sf.microlog.core.appender.AbstractFileAppender;

public class RollingFileAppender extends AbstractFileAppender {

	private File f_logDir;
	private File f_currFile; //File that we're currently logging to
	private File f_prevFile;
	/**
	 * Byte limit compared with the current file's length; the "logsize" property replaces it.
	 */
	private long f_maxLogSize = 10048576L;
	protected static final String MAX_LOG_SIZE_PROPERTY = "logsize";
	protected String f_fileName = "blossom-log";

	@Override
    public String[] getPropertyNames() {
        String[] propertyNamesArray = super.getPropertyNames();
        int originalLength = propertyNamesArray.length;
        String[] retVal = new String[originalLength + 1];
        for (int i = 0; i < originalLength; i++) {
            retVal[i] = propertyNamesArray[i];
        }
        retVal[originalLength] = MAX_LOG_SIZE_PROPERTY;
        return retVal;
    }
	
	@Override
    public void setProperty(String name, String value) throws IllegalArgumentException {
        super.setProperty(name, value);
        if (name.equals(MAX_LOG_SIZE_PROPERTY)) {
        	// A value that is not a whole number makes parseLong throw NumberFormatException out
        	// of setProperty.
        	f_maxLogSize = Long.parseLong(value);
            System.out.println("MaxLogSize set: " + f_maxLogSize);
        } else {
            System.out
                    .println(
                    	"Ignoring property: [Name: "
                    	+ name
                    	+ "][Value: " + value 
                    	+ "]");
        }

    }

	@Override
	public synchronized void doLog(String clientID, String name, long time,
			Level level, Object message, Throwable t) {
		if (logOpen) {
			// Checked before writing, so a file may grow past the limit by one entry; if rolling
			// fails, the entry is still written.
			if(getLogSize() >= f_maxLogSize){
				try {
					rollLogs();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			super.doLog(clientID, name, time, level, message, t);
		}
	}

	protected void rollLogs() throws IOException {		
		System.out.println("Rolling the logs");
		// Null until the first roll in this object, so the first roll deletes nothing.
		if(f_prevFile != null){
			System.out.println("DeletedPrevFile: " + f_prevFile.delete());
		}
		
		//Rename our current file
		f_prevFile = new File(f_logDir, f_fileName + ".previous");
		System.out.println("CreatedPrevFile?: " + f_prevFile.createNewFile());
		System.out.println("RenamedCurrFile: " + f_currFile.renameTo(f_prevFile));
		// Calls open() after the rename so logging resumes.
		open();
	}
	
	@Override
	public void clear() {
		f_currFile.delete();
	}

	@Override
	public void close() throws IOException {
		if(outputStream != null){
			outputStream.close();
		}
	}

	@Override
	protected void createFile(String fileURI) throws IOException {
		if(!f_currFile.exists()){
			f_currFile.createNewFile();
		}
	}

	@Override
	protected String createFileURI() {
		f_logDir = context.getDir("logs", Context.MODE_PRIVATE);
		f_currFile = new File(f_logDir, f_fileName + ".current");
		return f_currFile.getPath();
	}

	@Override
	public long getLogSize() {
		// File.length gives 0 when the file does not exist yet.
		return f_currFile.length();
	}

	@Override
	protected void openOutputStream() throws IOException {
		// Opened in append mode, so any existing ".current" content is kept.
		FileOutputStream fos = new FileOutputStream(f_currFile, true);
		outputStream = fos;
	}
}
