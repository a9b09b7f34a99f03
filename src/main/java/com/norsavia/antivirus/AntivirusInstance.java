package com.norsavia.antivirus;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.core.AntivirusInstanceImpl;

/**
 * This class provides one and only instance of the {@link com.norsavia.antivirus.Antivirus Antivirus} class.
 */
@PublicAPI
public final class AntivirusInstance {

    /**
     * No instances. The class only hands out the Antivirus object through getInstance.
     */
    private AntivirusInstance() {

    }

    /**
     * Returns the instance of the {@link com.norsavia.antivirus.Antivirus Antivirus} class.
     * @return the {@link com.norsavia.antivirus.Antivirus Antivirus} instance
     */
    public static Antivirus getInstance() {
        // Delegates to AntivirusInstanceImpl, which decides whether each call returns the same
        // object.
        return AntivirusInstanceImpl.getInstance();
    }
}
