package com.renratro.android.verizon.api;

import java.io.File;
import java.lang.reflect.Method;

import net.sf.microlog.core.Logger;
import net.sf.microlog.core.LoggerFactory;

/**
 * Finds the removable SD card through the carrier's environment API, when present.
 */
public class CarrierSdCardFinder {
    private static final Logger log = LoggerFactory.a(CarrierSdCardFinder.class);

    public static File getExternalSdCard() {
        // Looked up by reflection so this code still runs on devices without that environment
        // class. When it is absent, this stays null and the method returns null.
        Class<?> environmentClass = null;
	    try {
		    environmentClass = Class.forName("com.verizon.os.Environment");
    	} catch (ClassNotFoundException e) {}
    	
        try {
            if (environmentClass != null) {
                Method getExternalStorageMethod = environmentClass.getMethod("getExternalStorage");
	            Method isExternalStorageRemovableMethod = environmentClass.getMethod("isExternalStorageRemovable", String.class);
                // Both methods are static, so invoke ignores the Class object passed as the
                // receiver.
                File[] externalStorageArray = (File[]) getExternalStorageMethod.invoke(environmentClass);
                for (File externalStorage : externalStorageArray) {
                    Boolean isExternalStorageRemovable = (Boolean)isExternalStorageRemovableMethod.invoke(environmentClass, externalStorage.getPath());

                    // Returns the first storage reported as removable. Any reflection failure,
                    // including a null array or result, is logged and yields null.
                    if (isExternalStorageRemovable.booleanValue() == Boolean.TRUE.booleanValue()) {
                        return externalStorage;
                    }
                }
            }
        }
        catch (Exception e) {
            log.a("No Acmetel API found to get External SD Card", e);
        }

        return null;
    }
}
