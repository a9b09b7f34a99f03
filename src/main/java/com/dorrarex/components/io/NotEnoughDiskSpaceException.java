package com.dorrarex.components.io;

import java.io.IOException;

/**
 * Thrown when the free space of a volume is below what a write needs.
 */
public class NotEnoughDiskSpaceException extends IOException {

    private static final long serialVersionUID = 1L;
}
