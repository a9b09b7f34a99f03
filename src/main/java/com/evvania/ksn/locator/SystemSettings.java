/*
 * Holds the identifiers and paths that ServiceLocator passes to native init: partner number,
 * product type and version, installation id, the PC id from the healthcare info factory, the ABI
 * code, and two file paths whose names are rebuilt from the byte table. initialize replaces the
 * single instance on every call, and the package-private getInstance throws until the first call.
 * Most fields are fixed at construction; only product version and UUID can be changed afterwards
 * through setters.
 */
package com.evvania.ksn.locator;

import android.content.Context;

import com.dorrarex.components.utils.annotations.NotObfuscated;
import com.norsavia.core.InstallationIdStore;
import com.norsavia.core.HealthcareInfoFactory;
import com.norsavia.core.HealthcareInfo;
import com.norsavia.shared.Architecture;

import java.io.File;

@NotObfuscated
public final class SystemSettings {

    /**
     * volatile so that a settings object installed by initialize is seen by readers on other
     * threads.
     */
    private static volatile SystemSettings instance = null;
    // Packed table the strings of this class are rebuilt from, see decode()
    private static final byte[] STRING_DATA = {45, -67, -68, 3, -8, 2, -14, 18, -20, 4, -10, 8, 8, 3, -11, 3, -18, 18,
            -12, 1, -17, 65, -57, 0, -22, 3, -14, 8, -5, -1, -7, -4, -7, -8, 2, -14, 73, -4, 6, -76, -13, 80, -81, -4,
            -8, 81, -70, -1, -14, -3, 4, -2};
    /**
     * Used only as a seed for the ticket file name, after being halved by an unsigned shift.
     */
    private static int stringSeed = 129;
    private final int partnerNumber;
    private final String ticketFilePath;
    private final String pcid;
    private final String dataDir;
    private final String productType;
    private String initPipePath;
    private final int architecture;

    private String productVersion;
    private String uuid;
    private final long updateTarget;

    static SystemSettings getInstance() {
        if (instance == null) {
            byte index = STRING_DATA[23];
            throw new IllegalStateException(decode(53, index, index).intern());
        }
        return instance;
    }

    // Rebuilds a string from STRING_DATA: each character is the previous one minus the next table byte minus three.
    private static String decode(int seed, int offset, int length) {
        // The output is 20 - length bytes long, its first byte is seed + 52, and table reading
        // begins at index 33 - offset.
        int current = seed + 52;
        int position = 33 - offset;
        byte[] data = STRING_DATA;
        int size = 20 - length;
        byte[] chars = new byte[size];
        int last = size - 1;
        int index = 0;
        if (data == null) {
            current = -position + current - 3;
            position++;
        }
        while (true) {
            chars[index] = (byte) current;
            int next = index + 1;
            if (index == last) {
                // A high byte of zero turns each stored byte into one char in the range 0–255.
                return new String(chars, 0);
            }
            current = -data[position] + current - 3;
            position++;
            index = next;
        }
    }

    private SystemSettings(
            Context context,
            String dataDir,
            String ksnProductType,
            String ksnProductVersion,
            int partnerNumber,
            long updateTarget
    ) {
        // The PC id is read once at construction, so later changes in the factory are not
        // reflected here.
        final HealthcareInfo stateHolder = HealthcareInfoFactory.getInstance();
        this.dataDir = dataDir;
        this.pcid = stateHolder.getPcid();
        // The ticket file name is joined to the caller's data directory and stays fixed for the
        // life of this object.
        this.ticketFilePath =
                dataDir +
                File.separatorChar +
                decode(stringSeed >>> 1, 21, STRING_DATA[38]).intern();
        // Starts as the stored installation id; setUUID may replace it later.
        this.uuid = InstallationIdStore.getInstallationId(context);
        this.productType = ksnProductType;
        this.productVersion = ksnProductVersion;
        this.partnerNumber = partnerNumber;
        // The init pipe lives under the app's internal files directory, not under dataDir.
        this.initPipePath =
                context.getFilesDir().getAbsolutePath() + File.separatorChar
                        + decode(53, 29, -STRING_DATA[14]).intern();
        this.updateTarget = updateTarget;

        final Architecture.ARCH_ABI abi = Architecture.getAbi();
        // 0 is stored when Architecture.getAbi() returns null.
        architecture = (abi != null) ? abi.getInt() : 0;
    }

    static void initialize(
            Context context,
            String dataDir,
            String ksnProductType,
            String ksnProductVersion,
            int partnerNumber,
            long updateTarget
    ) {
        // Each call builds a new object and replaces the previous one; ServiceLocator calls this
        // only while its own instance is null.
        instance = new SystemSettings(context, dataDir, ksnProductType, ksnProductVersion, partnerNumber, updateTarget);
    }

    public int getArchitecture() {
        return architecture;
    }

    public String getDataDir() {
        return dataDir;
    }

    public String getInitPipePath() {
        return initPipePath;
    }

    public String getPCID() {
        return pcid;
    }

    public int getPartnerNumber() {
        return partnerNumber;
    }

    public String getProductType() {
        return productType;
    }

    public String getProductVersion() {
        return productVersion;
    }

    /**
     * Rebuilt from the table and interned on every call rather than kept in a field.
     */
    public String getProjectConfigVersion() {
        return decode(STRING_DATA[23], STRING_DATA[11], -STRING_DATA[14]).intern();
    }

    public String getTicketFilePath() {
        return ticketFilePath;
    }

    public String getUUID() {
        return uuid;
    }

    public long getUpdateTarget() {
        return updateTarget;
    }

    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }
}
