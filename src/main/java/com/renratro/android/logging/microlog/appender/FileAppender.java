/*
 * Microlog appender that appends log text to one file in the app's private storage, opened through
 * the Android Context by name. openOutputStream must run before getLogSize, since the size is read
 * from the channel it saves.
 */
package com.renratro.android.logging.microlog.appender;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import net.sf.microlog.core.appender.AbstractFileAppender;

/**
 * A microlog Appender that logs to an internal file.
 */
public class FileAppender extends AbstractFileAppender {

	private FileChannel f_fileChannel;

	protected String f_fileName = "blossom-log";

	@Override
	public void clear() {
		context.deleteFile(f_fileName);
	}

	@Override
	public void close() throws IOException {
		if(outputStream != null){
			outputStream.close();
		}
	}

	@Override
	protected void createFile(String fileURI) throws IOException {
		//Android's openFileOutput creates the file if it doesn't exist,
		//so do nothing here
		return;
	}

	@Override
	protected String createFileURI() {
		// A bare file name, not a path, because Context.openFileOutput and deleteFile accept only
		// names.
		return f_fileName;
	}

	@Override
	public long getLogSize() {
		// Stays -1 when reading the channel size fails.
		long fileSize = -1;
		try {
			fileSize = f_fileChannel.size();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fileSize;
	}

	@Override
	protected void openOutputStream() throws IOException {
		FileOutputStream fos = context.openFileOutput(f_fileName, Context.MODE_APPEND);
		f_fileChannel = fos.getChannel();
		outputStream = fos;
	}
}
