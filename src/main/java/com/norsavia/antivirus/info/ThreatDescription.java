package com.norsavia.antivirus.info;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.core.BasesXmlReader;

@PublicAPI
public final class ThreatDescription {

    /**
     * One shared reader is fetched when the class loads, and every lookup goes through it.
     */
    private static BasesXmlReader descriptions = BasesXmlReader.getInstance();

    private ThreatDescription() {
    }

    /**
     * Return threat description
     *
     * @param name threat name
     * @return threat description
     */
    public static String getThreatDescription(String name) {
        return descriptions.getValue(name);
    }
}
