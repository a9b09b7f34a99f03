/*
 * Checks whether the device is rooted by loading a separate library from the SDK bases directory
 * with DexClassLoader and calling one of its static methods by reflection. The constructor needs
 * an initialized SdkContext, creates a subdirectory under the bases directory for the loader's
 * output and loads the library at once. loadDex sets loaded on success or saves a
 * ClassNotFoundException in loadError, and isRooted checks both before calling the Context-taking
 * method or, if that was not found, the no-argument one. reloadLibrary deletes a cached file and
 * runs loadDex again, and decode builds all file, class, method and message names.
 */
package com.norsavia.core;

import android.content.Context;
import android.util.Log;

import com.dorrarex.components.utils.annotations.NotObfuscated;
import com.norsavia.NorsaVia;
import com.norsavia.license.SdkLicenseViolationException;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;

public final class RootDetector2 {
	
    @NotObfuscated
    private static final String LIBRARY_NAME = "rootdetector.jar";

    private static final byte[] OBFUSCATION_CHARS = {1, 4, -68, 85, -11, 3, 64, -60, 11, -17, 4, 12, -12, 0,
            9, -13, 76, -52, -11, 3, -2, 2, 2, 10, -8, -5, 2, 70, -67, 4, 1, -4, 17, 0, -14, 16, 3, -16, 6, -2, 69, -35,
            -28, 1, -4, 49, -32, -14, 16, 3, -16, 6, -2, 42, -35, -2, 5, 4, 1, -4, 17, 0, -14, 16, 3, -16, 6, -2, 69,
            -53, 0, -18, -26, -7, -2, 8, 2, 69, -83, 6, 80, -75, -2, 15, -2, 69, -81, 4, 1, -4, 17, 0, -14, 16, 3, -16,
            6, -2, 83, -67, 4, -18, 20, 0, 2, -17, 15, 56, 15, -47, -30, -3, 1, 11, 8, -9, 8, 70, -81, 14, 5, -17, 5, 2,
            53, 27, -78, 4, 9, 69, -85, 18, -12, 0, 11, -5, 2, 79, -78, 10, 71, -81, 4, 1, -4, 17, 0, -14, 16, 3, -16,
            6, -2, 69, -59, 10, -16, 16, -6, 44, -72, -9, 84, -77, 0, -4, 85, -72, -4, 6, -10, 12, 9, -10, 4, -16, 22,
            2, -28, 1, -4, 49, -32, -14, 16, 3, -16, 6, -2, 83, -72, -9, 84, -77, 0, -4, 85, -72, -4, 6, -10, 12, 9,
            -10, 4, -16, 22, 2, 12, 0, -18, -9, 34, -28, 1, -4, 4, 1, -4, 17, 0, -14, 16, 3, -16, 6, -2, 69, -59, 10,
            -16, -28, 1, -4, 49, -32, -14, 16, 3, -16, 6, -2};

    private static int seed = 223;

	private final File basesDir;

	private final File cacheDir;

	/**
	 * m takes the app Context; m2 is looked up only when m is still null after its lookup.
	 */
	private Method m = null;
	private Method m2 = null;
	
	/**
	 * Volatile because isRooted is not synchronized and must see what the synchronized loadDex
	 * wrote from another thread.
	 */
	private volatile boolean loaded;
	private Exception loadError;

    public RootDetector2(){
    	final SdkContext sdkContext = SdkContext.getInstance();
        
    	// Fails before touching any file when SdkContext is not initialized.
    	if(!sdkContext.isInitialized()) throw new IllegalStateException(decode(-OBFUSCATION_CHARS[15], seed&0x3b8, OBFUSCATION_CHARS[131]));

    	basesDir = NorsaVia.getPathToBases();
    	cacheDir = new File(basesDir, decode(OBFUSCATION_CHARS[53] -1, seed&0x3eb, OBFUSCATION_CHARS[13]));

        // Creates only the last directory level; an existing directory is left as it is.
        cacheDir.mkdir();
        
        loadDex();
    }
    
    private synchronized void loadDex(){

        File dexFile = new File(basesDir.getAbsolutePath(), decode(OBFUSCATION_CHARS[159], seed&0x3f3, OBFUSCATION_CHARS[11]));

        try{
            // The parent is the system class loader, so the library's classes resolve against
            // platform classes rather than the app's own.
            DexClassLoader cl = new DexClassLoader(dexFile.getAbsolutePath(),
            		cacheDir.getAbsolutePath(), null, ClassLoader.getSystemClassLoader());

            Class<?> c = cl.loadClass(decode(seed&0x3d, -OBFUSCATION_CHARS[0], -OBFUSCATION_CHARS[0]&0x32));

            try{
            	m = c.getMethod(decode(-OBFUSCATION_CHARS[41], seed&0x3ee, OBFUSCATION_CHARS[21]), Context.class);
            }catch(NoSuchMethodException e){
            	Log.e(decode(OBFUSCATION_CHARS[11], seed + 3, OBFUSCATION_CHARS[75]), decode(OBFUSCATION_CHARS[13], -OBFUSCATION_CHARS[28], seed&0x172));
            }
            
            if(m == null)
            	m2 = c.getMethod(decode(-OBFUSCATION_CHARS[41], seed&0x3ee, OBFUSCATION_CHARS[21]));

            loadError = null;
        	loaded = true;

        }catch (ClassNotFoundException e){
        	loaded = false;
            loadError = e;
			
			e.printStackTrace();
		}catch (Exception e){
            throw new RuntimeException(e);
        }
    }

    // Decodes a string from the obfuscation table
    private static String decode(int value, int key1, int key2){
        // Builds key2 + 4 bytes: the first is value + 70, and each following byte subtracts the
        // next table entry, starting at index key1 + 5, and adds 1; the result is interned, so
        // equal results share one String instance.
        int sz = key2 + 4;
        int current = value + 70;
        final byte[] table = OBFUSCATION_CHARS;
        int position = key1 + 4;
        byte[] bytes = new byte[sz];
        int i;
        if(table == null){
            current = -current + position + 1;
            i = 0;
        }else{
            i = 0;
        }
        while(true){
            int next = i + 1;
            position++;
            bytes[i] = (byte) current;
            if(next == sz){
                return new String(bytes, 0).intern();
            }
            current = -table[position] + current + 1;
            i = next;
        }
    }

    /**
     * Reloads the root detection library.
     * Returns 0 on success, 6 on failure.
     * */
    public synchronized int reloadLibrary(String filename){
    	int result = 6;
    	
    	try{
            // The boolean from delete is ignored, so a file that is already gone does not stop the
            // reload.
            new File(cacheDir, decode(OBFUSCATION_CHARS[159], -OBFUSCATION_CHARS[17], OBFUSCATION_CHARS[11])).delete();
            loadDex();
            result = 0;
        }catch(Throwable thrw){

        }
        return result;
    }

    public boolean isRooted() throws SdkLicenseViolationException{
        // The license check comes first, so a license violation is reported before any load-state
        // error.
        LicenseChecker.verifyLicense();
    	
        if(!loaded){
            // A saved ClassNotFoundException comes back wrapped in RuntimeException; being
            // unloaded without a saved error gives IllegalStateException.
            if(loadError != null) throw new RuntimeException(loadError);
            else throw new IllegalStateException(decode(OBFUSCATION_CHARS[11], OBFUSCATION_CHARS[11]|0xa1, OBFUSCATION_CHARS[125]));
        }
        
        if((m == null) && (m2 == null)){
            throw new IllegalStateException(decode(OBFUSCATION_CHARS[11], OBFUSCATION_CHARS[11]|0xa1, OBFUSCATION_CHARS[125]));
        }

    	try{
    		// Both methods are static (null receiver); a non-Boolean or null return, or an
    		// exception inside the library, ends up wrapped in RuntimeException.
    		return (m != null) ?
    				((Boolean)m.invoke(null, SdkContext.getInstance().getContext()) ).booleanValue() :
    					((Boolean)m2.invoke(null) ).booleanValue();
    	}catch(Exception e){
    		throw new RuntimeException(e);
    	}
    }
}
