package com.renratro.android.pss.report.wifi;

import java.io.Serializable;

/**
 * Contains the Wifi settings of a device.
 */
public class Wifi implements Serializable {

    /**
     * Fixed serial version so previously serialized instances still deserialize after fields are
     * added or reordered.
     */
    private static final long serialVersionUID = 6490825667353872458L;

    /**
     * The wifi mac address.
     */
    public String Mac;

    /**
     * Returns true/false depending on whether wifi is enabled or not.
     */
    public boolean IsEnabled;

    /**
     * Returns true/false depending on whether wifi is discovering networks or not.
     */
    public boolean IsDiscovering;

    /**
     * Retruns true/false depending on whether wifi is connected.
     **/
    public boolean IsConnected;
}
