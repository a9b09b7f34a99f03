/*
 * Wraps a remote engine reached over a message channel, bound to one database folder. open builds
 * the session and runs initialize, which creates a ConnectionManager, opens a channel through the
 * factory, looks up the engine proxy and sends opcode 0 with the folder path; only a success flag
 * followed by status 0 yields an instance. Every public method then writes an integer opcode and
 * its arguments to a new call and reads the result, whose leading boolean says whether the call
 * itself succeeded. A failed call mostly maps to -3, and a failed free-space check in either copy
 * method maps to 28.
 */
package com.norsavia.core;

import android.text.TextUtils;

import java.io.File;

final class AvEngineSession
{
    private static int seed = 39;
    /**
     * Read only by decodeString. The constructor on this line records the folder and leaves the
     * connection fields null for initialize to fill, which is why instances come only through
     * open.
     */
    private static final byte[] stringTable = {98 ,(byte)197 ,19 ,(byte)167 ,11 ,(byte)253 ,(byte)192 ,60 ,(byte)245 ,20 ,(byte)252 ,(byte)240 ,6 ,(byte)194 ,50 ,12 ,5 ,(byte)244 ,12 ,(byte)242 ,8 ,2 ,(byte)253 ,(byte)186 ,34 ,35 ,(byte)235 ,16 ,(byte)238 ,12 ,5 ,(byte)244 ,4 ,(byte)246 ,24 ,(byte)252 ,2 ,0 ,7 ,(byte)246 ,(byte)177 ,68 ,12 ,(byte)255 ,(byte)252 ,2 ,(byte)173 ,72 ,4 ,(byte)177 ,83 ,(byte)243 ,(byte)252 ,(byte)186 ,77 ,(byte)242 ,18 ,(byte)244 ,12 ,(byte)238 ,(byte)186 ,79 ,(byte)240 ,16 ,1 }; private AvEngineSession(File databaseFolder)
    {
        session = null;
        loader = null;
        engine = null;
        file = databaseFolder;
    }

    /**
     * Opcode 5; a failed call yields -3, which getVersionTime turns into 0.
     */
    private long getVersionTimestamp()
    {
        com.norsavia.core.EngineCall call = engine.newCall();
        call.write(5);
        com.norsavia.core.EngineResult result = call.get();
        if (result.readBoolean())
        {
            return result.readLong();
        } else
        {
            return -3L;
        }
    }

    /**
     * Returns null instead of a half-built session when any initialize step fails.
     */
    public static AvEngineSession open(ChannelFactory channelfactory, String path, StringLookup stringlookup)
    {
        AvEngineSession avengine = new AvEngineSession(new File(path));
        if (!avengine.initialize(channelfactory, stringlookup))
        {
            return null;
        } else
        {
            return avengine;
        }
    }

    /**
     * Rebuilds a string from stringTable: the length is 32 minus lengthKey (22 gives 10 bytes),
     * the first byte is 99 minus valueKey, and each later byte is the previous one plus the next
     * table byte plus 1, reading from index 34 minus 30 times offsetKey. Each byte becomes one
     * char with high byte 0.
     */
    private static String decodeString(int lengthKey, int valueKey, int offsetKey)
    {
        int value = 99 - valueKey;
        byte table[] = stringTable;
        int length = 32 - lengthKey;
        int index = 34 + -30 * offsetKey;
        byte out[] = new byte[length];
        int last = length - 1;
        int pos = 0;
        if (table == null)
        {
            pos = 0;
            value = last + value + 1;
            index++;
        }
        do
        {
            out[pos] = (byte)value;
            if (pos == last)
                break;
            pos++;
            byte delta = table[index];
            index++;
            value = delta + value + 1;
        } while (true);
        return new String(out, 0);
    }

    private boolean initialize(ChannelFactory channelfactory, StringLookup stringlookup)
    {
        loader = new ConnectionManager(null);
        // The channel name comes from entry 5 of the lookup, and the loader is passed along so it
        // can serve the channel.
        MessageChannel messagechannel = channelfactory.createChannel(stringlookup.lookup(5), loader);
        if (messagechannel != null)
        {
            session = (RpcConnection)loader.openSession(messagechannel);
            engine = (RemoteProxy)session.lookup(decodeString(stringTable[64], stringTable[37], stringTable[64]).intern());
            if (engine != null)
            {
                EngineCall enginecall = engine.newCall();
                enginecall.write(0);
                enginecall.write(file.getAbsolutePath());
                EngineResult result = enginecall.get();
                // Success needs both a completed call and status 0 from the engine; any other
                // status fails open.
                if (result.readBoolean())
                    return result.readInt() == 0;
            }
        }
        return false;
    }

    /**
     * Requires free space on the target above the source size plus a 512 KiB margin (0x80000): a
     * 1,000,000-byte source needs more than 1,524,288 free bytes.
     */
    private static boolean hasEnoughSpace(File source, File target)
    {
        return target.getFreeSpace() > source.length() + 0x80000L;
    }

    /**
     * Releases in reverse order of creation: the engine proxy, then the session, then the loader.
     */
    @Override
    protected void finalize()
    {
        engine.release();
        session.close();
        loader.shutdown();
    }

    /**
     * Opcode 6; a negative status throws, while a failed call returns quietly.
     */
    public void checkStatus()
    {
        EngineCall enginecall = engine.newCall();
        enginecall.write(6);
        EngineResult result = enginecall.get();
        if (result.readBoolean())
        {
            int i = result.readInt();
            if (i < 0)
                throw new RuntimeException(decodeString(stringTable[37], -stringTable[19], stringTable[37]).intern());
        }
    }

    public int copyOut(String name, String targetPath)
    {
        // An empty target path is replaced by a fixed default before its space is checked and it is sent.
        if (TextUtils.isEmpty(targetPath))
            targetPath = decodeString(31, 53, stringTable[37]).intern();
        // The space check uses the named file inside the database folder as the source.
        if (hasEnoughSpace(new File(file, name), new File(targetPath)))
        {
            EngineCall enginecall = engine.newCall();
            enginecall.write(4);
            enginecall.write(name);
            enginecall.write(targetPath);
            EngineResult result = enginecall.get();
            if (result.readBoolean())
                return result.readInt();
            else
                return -3;
        } else
        {
            return 28;
        }
    }
    /**
     * Opcode 8; a failed call reads as not initialized.
     */
    public boolean isInitialized()
    {
        EngineCall enginecall = engine.newCall();
        enginecall.write(8);
        EngineResult result = enginecall.get();
        if (result.readBoolean())
            return result.readBoolean();
        else
            return false;
    }

    /**
     * Opcode 1 with the name; returns the engine's status or -3 on a failed call.
     */
    public int queryStatus(String name)
    {
        EngineCall enginecall = engine.newCall();
        enginecall.write(1);
        enginecall.write(name);
        EngineResult result = enginecall.get();
        if (result.readBoolean())
            return result.readInt();
        else
            return -3;
    }

    /**
     * Opcode 3; unlike copyOut, the database folder is the space-check target, and the source is
     * the outside path.
     */
    public int copyIn(String sourcePath, String name)
    {
        if (hasEnoughSpace(new File(sourcePath), file))
        {
            EngineCall enginecall = engine.newCall();
            enginecall.write(3);
            enginecall.write(sourcePath);
            enginecall.write(name);
            EngineResult result = enginecall.get();
            if (result.readBoolean())
                return result.readInt();
            else
                return -3;
        } else
        {
            return 28;
        }
    }

    /**
     * Opcode 2; the result is read only so the call completes, and its outcome is ignored.
     */
    public void close()
    {
        EngineCall enginecall = engine.newCall();
        enginecall.write(2);
        enginecall.get();
    }

    /**
     * Opcode 7. The handler is registered with the loader to get a buffer the engine can deliver
     * entries through, and the two ints are written in reverse order, j before i.
     */
    public synchronized void enumerate(EventHandler eventcallback, int i, int j)
    {
        EngineCall enginecall = engine.newCall();
        EngineBuffer enginebuffer = loader.register(eventcallback);
        enginecall.write(7);
        enginecall.write(enginebuffer);
        enginecall.write(j);
        enginecall.write(i);
        EngineResult result = enginecall.get();
        int k = 0;
        // Released once the call returns, before its result is checked, so no entries arrive after
        // this point.
        enginebuffer.release();
        if (result.readBoolean())
        {
            k = result.readInt();
            if (k < 0)
            {
               throw new RuntimeException(decodeString(stringTable[37], -stringTable[19], stringTable[37]).intern());
            }
        }
    }

    /**
     * Turns every negative value, including the -3 failure code, into 0.
     */
    public long getVersionTime()
    {
        long versionTime = getVersionTimestamp();
        if (versionTime >= 0)
        {
            return versionTime;
        } else
        {
            return 0L;
        } 
    }

    /**
     * session, loader and engine are null until initialize sets them.
     */
    private RpcConnection session;
    private ConnectionManager loader;
    private RemoteProxy engine;
    private final File file;
}
