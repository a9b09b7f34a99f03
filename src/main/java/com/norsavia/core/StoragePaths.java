package com.norsavia.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.dorrarex.components.watchdog.WatchDog;

import java.io.File;

public class StoragePaths implements StringLookup {
    private static final byte[] encodedTable = {  78,-69,-108,-75,22,-19,17,
            -5,4,-11,8,8,-20,-1,19,-17,-2,15,1,3,7,-2,-17
            ,8,-3,17,-24,5,9,-11,15,-13,19,-17,7,4,55,-69,4,-12,2,63,-51,
            -21,3,15,-7,61,-30,11,-20,7,11,-5,15,-14,-1,4,1,-3,-2,-68,-6,6
            ,-1,15,-8,62,-61,3,7,3,7,-2,-17,8,-3,17,-24,5,9,-11,15,-13,68,-69,4 };

    private static int protocolVersion = 164;
    
	private final String[] paths = { null, null };
	
	public StoragePaths(Context ctx){
		paths[1] = ctx.getFilesDir().getAbsolutePath() + File.separator + decodeString(-encodedTable[31], -encodedTable[1], encodedTable[6]);
		String soPath = NativeLoaderHolder.getLoader().getLibraryName();
		if (TextUtils.isEmpty(soPath)) {  // fall back to the app's native library directory
			soPath = findNativeLibDir(ctx);
		}

		if (!new File(soPath, WatchDog.helperFileName).exists()) { // use a fixed location when the helper is missing
			soPath = decodeString(encodedTable[49] -1, encodedTable[18] -1, (encodedTable[18] -1) | 0xa);
		}
		paths[0] = soPath;
	}

    // Decodes an obfuscated string from the encoded table
    private static String decodeString(int length, int seed, int offset) {
        int size = 21 - length;
        int pos = 0;
        int index = 70 - offset;
        byte[] enc = encodedTable;
        int value = seed + 47;
        byte[] out = new byte[size];
        int last = size - 1;
        if (enc == null) {
            value = index + -last;
        }

        while (true) {
            ++index;
            out[pos] = (byte) value;
            if (pos == last)
                break;
            value = (value + (-enc[index]));
            ++pos;
        }

        return new String(out, 0).intern();
    }

    private String findNativeLibDir(Context ctx) {
    	try {
			return ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), 0).nativeLibraryDir;
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	public String getConfigPath(){
        return decodeString(encodedTable[27], 52, 32);
	}

	public String getLibraryPath(){
        String encodedLib;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            encodedLib = paths[0] + decodeString(encodedTable[8], encodedTable[47], encodedTable[18] - 1);
        }
        else
            encodedLib = paths[0] +  decodeString(encodedTable[18] - 1, encodedTable[47], encodedTable[47] & 0xf6);
		return encodedLib;
	}

    public String getLibraryDir() {
        return paths[0];
    }

    @Override
	public String lookup(int file) {
	    return paths[1];
	}
	
	public String getCachePath(){
		return decodeString(encodedTable[27], 72, 67);
	}
}
