package com.norsavia.core;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipEntryIndexTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void rewritingAnIndexedArchiveReplacesItsIndex() throws Exception {
        File zip = folder.newFile("bases.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("common/a.bin"));
        out.write(1);
        out.closeEntry();
        out.close();

        ZipEntryIndex index = new ZipEntryIndex();
        index.rewriteZipEntries(zip);
        index.rewriteZipEntries(zip);

        assertEquals(Collections.singletonList(new File("common/a.bin")),
                index.readEntryList(new ZipInputStream(new FileInputStream(zip))));
    }
}
