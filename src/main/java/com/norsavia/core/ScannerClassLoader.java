/*
 * Returns the already-loaded Scanner class for its binary name and defers every other name to
 * normal parent delegation. Both findClass and loadClass check the name, so the same Class object
 * comes back whichever entry point is used.
 */
package com.norsavia.core;

import com.dorrarex.emulator.client.Scanner;

public class ScannerClassLoader extends ClassLoader{

    public ScannerClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> findClass(final String name) throws ClassNotFoundException {
        if (Scanner.class.getName().equals(name)) {
            return Scanner.class;
        }
        return super.findClass(name);
    }

    @Override
    protected Class<?> loadClass(final String name, boolean resolve) throws ClassNotFoundException {
        // The resolve flag is not applied for this name.
        if (Scanner.class.getName().equals(name)) {
            return Scanner.class;
        }
        return super.loadClass(name, resolve);
    }
}
