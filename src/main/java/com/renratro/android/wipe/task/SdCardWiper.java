package com.renratro.android.wipe.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.renratro.android.common.util.StorageUtil;
import com.renratro.android.util.util.ExceptionUtil;
import com.renratro.android.wipe.progress.WipeProgressListener;

import java.io.File;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * This is a thread that will be executed by an Executor upon SD Card wipe request. The reason
 * for running it as a thread is that deleting the files might cause a long wait if the file
 * count is large.
 */
public class SdCardWiper implements Runnable {

    private static final Logger log = LoggerFactory.a(SdCardWiper.class);

    private final Context context;
    private final WipeProgressListener reporter;
    /**
     * Reset at the start of run only. Repeated scanStorage calls alone accumulate into these
     * counters.
     */
    private int deletedFiles = 0;
    private int deletedFolders = 0;
    
    private final int taskId;
    
    public SdCardWiper(Context context, int taskId, WipeProgressListener reporter) {
    	this.context = context;
        this.taskId = taskId;
        this.reporter = reporter;
    }

    /**
     * Leaves reporter null and taskId at -1, so only scanStorage can be used on this instance; run
     * calls the reporter.
     */
    public SdCardWiper(Context context) {
    	this.context = context;
    	this.taskId = -1;
    	this.reporter = null;
    }

    public void run() {
    	deletedFiles=0;
    	deletedFolders=0;
        
        try {
        	// Primary and secondary storage are wiped first, then /emmc if it exists.
        	scanStorage();
            
            if(isInternalCardPresent()) {
                log.b("Deleting FILES in Internal Memory Card");
                deleteRecursively(new File("/emmc"));
            }
            
            if (log.g()) {
                log.b("Deleted " + deletedFiles + " files total");
            	log.b("Deleted " + deletedFolders + " folder total");
            }
            
            // Counts are reported as n/n, e.g. "40/40".
            reporter.onProgress("files", deletedFiles + "/" + deletedFiles);
            reporter.onProgress("folders", deletedFolders + "/" + deletedFolders);
            
        } catch (Exception e) {
        	log.d("Failed to wipe sd card", e);
            reporter.onError("Failed WipeSDCard\n" + ExceptionUtil.getStackTraceString(e) + "\n");
        }
        reporter.onComplete(taskId);
    }

    /**
     * The primary path is wiped only when hasStorageSpace is true. The secondary path is wiped
     * only when it is mounted and differs from the primary, so one tree is never walked twice.
     */
    public void scanStorage() {
    	String primaryStoragePath = StorageUtil.getStoragePath(context);
        
    	// Lets Scan the actual primary store
		if(StorageUtil.hasStorageSpace(context)) {
			deleteRecursively(new File(primaryStoragePath));
			try {
				// After deleting, a media-mounted broadcast is sent for the path. A failed
				// broadcast is only logged.
				Intent mediaIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"+primaryStoragePath));
				context.sendBroadcast(mediaIntent);	
			} catch(Exception e) {
				log.c("send broadcast android.intent.action.MEDIA_MOUNTED failed for directory "+primaryStoragePath, e);
			}			

		}
        
    	if(StorageUtil.isExternalStorageMounted()) {
    		String secondaryStoragePath = StorageUtil.getDefaultStoragePath();
    		if(secondaryStoragePath != null && !secondaryStoragePath.equals(primaryStoragePath)) {
    			deleteRecursively(new File(secondaryStoragePath));
	            try {
	            	Intent mediaIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"+secondaryStoragePath));
					context.sendBroadcast(mediaIntent);
				} catch(Exception e) {
					log.c("send broadcast android.intent.action.MEDIA_MOUNTED failed for directory "+ secondaryStoragePath, e);
				}

    		}
    	}
    }
    
    /**
     * Recursively deletes a file.
     */
    private void deleteRecursively(File f) {
    	// Children go first, since File.delete fails on a non-empty directory. If listFiles
    	// returns null, only deleting the directory itself is attempted.
    	if (f.isDirectory()) {
            File[] files = f.listFiles();
            if(files != null) {
            	for (File child : files) {
    		    	deleteRecursively(child);
    		    }
            }
            boolean success = f.delete();
	    	log.a("Deleting directory "+f.getAbsolutePath() + " " + (success ?" succeeded.":" failed."), new Object[0]);
	    	// Only successful deletes are counted, and the starting directory counts as a folder
	    	// if it is removed.
	    	if(success) {
	    		deletedFolders++;
	    	}
	      } else {
	         boolean success = f.delete();
	         if(success) {
	        	 deletedFiles++;
	         }
	      }
    }

    /**
     * Checks if the internal memory card is present.
     */
    private boolean isInternalCardPresent(){
        File f = new File("/emmc");

        if (f.exists()){
            return true;
        }
        else {
        	log.b("No Internal Memory Card in the device");
            return false;
        }
    }

}
