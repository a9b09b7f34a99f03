/*
 * Keeps one process-wide storage object that ties a local directory to a remote repository reached
 * over an RPC session. initialize builds a fresh instance, opens a channel and a session, looks up
 * the repository and then sets the directory; the instance is published only when every step
 * returns no message. Each remote request creates an EngineCall, writes an opcode (0 probe, 1
 * check, 2 status) and its arguments, then reads a success flag followed by an int. Directory size
 * and UpdateInfo data are combined into a FileStamp, whose time in seconds is sent with probes and
 * checks.
 */
package com.norsavia.core;

import java.io.File;

public final class EmulatorStorage {

    /**
     * volatile makes writes in setDirectory visible to getDirectory and to the size and stamp
     * code, which read it without the lock.
     */
    private volatile File directory;
    private RemoteProxy repository;
    private RpcConnection session;
    private ConnectionManager resultHolder;
    private static EmulatorStorage instance = null;

    /**
     * Byte table read only by decodeString.
     */
    private static final byte[] encodedStrings = {10, 70, -111, 18, -80, -3, -7, 82, -75, -7, 3, -13, 9, 6, -13, 1, -19, 19, -1, -14, 0, 61, -63, 8, -23, 1, 13, -9, 59, -53, -15, -8, 9, -15, 11, -11, -5, 0, 67, -22, -33, -20, 12, -16, 30, -35, 3, -5, 15, -8, 0, -32, -15, -2, -3, -7, 82, -73, 0, -17, 82, -69, -14, -1, -2, 7, 0, -19, 9, -8, -1, -32, -15, -2, -3, -7, 82, -69, -17, 11, 2, -21, 13, 67, -70, -7, -11, -3, 55, 24, -32, -15, -2, -3, -7, 82, -69, -17, 11, 2, -21, 13, 67, -82, -4, 1, -11, -3, -32, -15, -2, -3, -7, 82, -78, -5, 12, -5, 66, -68, -1, -20, 12, -16, 55, 24};
    private static int bufferLimit = 65;

    private EmulatorStorage() {

    }

    /**
     * Sends opcode 0 with the path and time. Returns -3 when the engine's flag is false, otherwise
     * the engine's int.
     */
    private int probeFileAt(String path, long time) {
        final EngineCall call;
        call = repository.newCall();
        call.write(0);
        call.write(path);
        call.write(time);
        EngineResult engineResult = call.get();
        int code = -3;
        if (engineResult.readBoolean()) {
            code = engineResult.readInt();
        }
        return code;
    }

    private String openRepository(ChannelFactory factory, String targetPath, StringLookup lookup) {
        // Each call makes a new ConnectionManager, replacing any earlier one held by this
        // instance.
        resultHolder = new ConnectionManager(null);

        MessageChannel channel = factory.createChannel(lookup.lookup(2), resultHolder);

        String result = null;
        // Returns null on success. Otherwise it returns an error text: when no channel is made,
        // when the repository lookup fails, or whatever setDirectory reports.
        if (channel == null) {
            result = decodeString(-encodedStrings[51], -encodedStrings[36], 57);
        } else {

            session = (RpcConnection) resultHolder.openSession(channel);

            repository = (RemoteProxy) session.lookup(decodeString(encodedStrings[20], -encodedStrings[59], -encodedStrings[59] | 72));
            if (repository != null) {
                result = setDirectory(new File(targetPath));
            } else {
                result = decodeString(-encodedStrings[51], encodedStrings[10], encodedStrings[3]);
            }
        }

        return result;
    }

    private long totalFileSize() {
        long total = 0;

        // Gives 0 when no directory is set or it cannot be listed. Only plain files that
        // ChecksumStore reports as tracked are counted, so other files do not change the total.
        if (directory != null && directory.listFiles() != null) {
            ChecksumStore checksum = new ChecksumStore(directory.getAbsolutePath());

            for (final File file : directory.listFiles()) {
                if (!file.isDirectory() && checksum.isTracked(file.getName())) {
                    total += file.length();
                }
            }
        }

        return total;
    }

    /**
     * Creates an instance lazily; such an instance has no repository or directory until initialize
     * replaces it.
     */
    public static synchronized EmulatorStorage getInstance() {
        if (instance == null) {
            instance = new EmulatorStorage();
        }
        return instance;
    }

    /**
     * A loaded UpdateInfo supplies its release date and record count with no remote call.
     * Otherwise the date comes from getDate and the count from getStatus, or 0 when fetchStatus is
     * false. The last value is always UpdateInfo's threat count.
     */
    private FileStamp buildFileStamp(boolean fetchStatus) {
        if (directory == null);
        long size = totalFileSize();

        UpdateInfo info = UpdateInfo.fromDirectory(directory);
        long freeSize = info.getThreatCount();
        int count = 0;
        if (info.isLoaded()) {
            return new FileStamp(info.getReleaseDate(),info.getRecordCount(), size, freeSize);
        }
        if (fetchStatus) {
            count = getStatus();
        }
        return new FileStamp(info.getDate(), count, size, freeSize);
    }

    // decodes an obfuscated string from encodedStrings
    private static String decodeString(int valueSeed, int length, int indexSeed) {
        byte[] data = encodedStrings;
        // Builds length + 16 characters. The first is 99 - valueSeed, and each later one subtracts
        // the next table byte, starting at index 108 - indexSeed, and 2 from the one before.
        // Length 4 gives 20 characters from 19 bytes.
        int index = 108 - indexSeed;
        int value = 99 - valueSeed;
        int charCount = length + 16;
        byte[] chars = new byte[charCount];
        int last = charCount - 1;
        int pos;
        if (data == null) {
            pos = 0;
            index++;
            value = -last + value - 2;
        } else {
            pos = 0;
        }
        while (true) {
            chars[pos] = (byte) value;
            if (pos == last) {
                return new String(chars, 0).intern();
            }
            pos++;
            byte b = data[index];
            index++;
            value = -b + value - 2;
        }
    }

    /**
     * On failure the message is returned and instance becomes null, so getInstance later hands out
     * a new unconnected instance. On success the new instance replaces the old one.
     */
    public static synchronized String initialize(ChannelFactory factory, String targetDirectory, StringLookup lookup) {
        EmulatorStorage newInstance = new EmulatorStorage();
        String result = newInstance.openRepository(factory, targetDirectory, lookup);
        instance = result != null ? null : newInstance;
        return result;
    }

    @Override
    protected void finalize() {
        // Releases in reverse order of creation: the repository first, then the session, then the
        // connection manager.
        if (repository != null) {
            repository.release();
        }
        if (session != null) {
            session.close();
        }
        if (resultHolder != null) {
            resultHolder.shutdown();
        }
    }

    public FileStamp getFileStamp() {
        return buildFileStamp(true);
    }

    /**
     * Sends opcode 2 with no arguments. Returns 0 when there is no repository, no result or a
     * false flag.
     */
    public int getStatus() {
        if (repository != null) {
            EngineCall call = repository.newCall();
            call.write(2);
            EngineResult engineResult = call.get();
            if (engineResult != null && engineResult.readBoolean()) {
                return engineResult.readInt();
            }
        }
        return 0;
    }

    public int scanDirectory(String rootPath) {
        if (directory == null) {
            throw new IllegalStateException(EmulatorStorage.class.getSimpleName() + decodeString(encodedStrings[38], encodedStrings[20], encodedStrings[20] | 104));
        }
        // Builds the stamp without a status call, so only the local time is sent with the check.
        int probe = checkFile(directory.getAbsolutePath(), buildFileStamp(false).getTimeSeconds());
        boolean loaded = BasesXmlReader.getInstance().load();
        if (probe != 0 || !loaded) {
            boolean secondFlag = false;
            // The low byte of probe and the byte above it are combined into a code, and a failed
            // bases load counts like a set upper byte. Both set gives 6, only low gives 33, only
            // upper gives 32, and neither gives 0. For example, 257 gives 6, 1 gives 33 and 256
            // gives 32. -3 gives 6, since its bytes are 253 and 255.
            if (((probe >> 8) & 255) != 0 || !loaded) {
                secondFlag = true;
            }
            probe = (probe & 255) != 0 ? secondFlag ? 6 : 33 : secondFlag ? 32 : 0;
        }
        return probe;
    }

    public int checkFile(String filePath, long lastModified) {
        // Same exchange as probeFileAt, but with opcode 1.
        final EngineCall call = repository.newCall();
        call.write(1);
        call.write(filePath);
        call.write(lastModified);
        EngineResult engineResult = call.get();
        int code = -3;
        if (engineResult.readBoolean()) {
            code = engineResult.readInt();
        }
        return code;
    }

    public String setDirectory(File target) {
        String result;
        synchronized (this) {
            // An existing path that is not a directory returns null and leaves the directory
            // unchanged.
            if (target.exists()) {
                result = null;
                if (target.isDirectory()) {
                    directory = target;
                    int compareResult = probeFileAt(target.getAbsolutePath(), buildFileStamp(false).getTimeSeconds());
                    // A non-zero probe code is appended to the message, and zero leaves the result
                    // null.
                    if (compareResult != 0) {
                        result = decodeString(-encodedStrings[51], encodedStrings[10], encodedStrings[20]) + compareResult;
                    }
                }
            } else if (target.mkdirs()) {
                directory = target;
                result = decodeString(-encodedStrings[51], encodedStrings[10], encodedStrings[20]) + target;
            } else {
                // When creation fails, the error text plus the path is returned and the directory
                // stays as it was.
                result = decodeString(-encodedStrings[51], -encodedStrings[104], -encodedStrings[104] | 33) + target;
            }
        }
        return result;
    }

    public File getDirectory() {
        return directory;
    }
}
