// Stand-in for the persistent-queue library (com.gaborcselle.persistent): the record that marks a
// removal in a queue's log file.
package com.gaborcselle.persistent;

import java.io.Serializable;

public class PersistentQueueDeleteMarker implements Serializable {
    private static final long serialVersionUID = 1L;
}
