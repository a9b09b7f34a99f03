/*
 * Wraps a remote engine reached over a message channel: open sets up the channel, session and
 * remote proxy and sends the init command, returning null unless the engine replies 0. Every later
 * method sends a numbered command and its arguments on a new call, then reads a reply made of a
 * flag followed, when the flag is true, by an int; a missing int counts as -2. finalize releases
 * the proxy, connection and session manager.
 */
package com.norsavia.antivirus.impl;

import com.norsavia.core.ChannelFactory;
import com.norsavia.core.ConnectionManager;
import com.norsavia.core.EngineCall;
import com.norsavia.core.EngineResult;
import com.norsavia.core.InstalledPackage;
import com.norsavia.core.MessageChannel;
import com.norsavia.core.RemoteProxy;
import com.norsavia.core.RpcConnection;
import com.norsavia.core.SizedObjectArray;
import com.norsavia.core.StringLookup;

import java.io.File;
import java.util.List;
import java.util.Vector;

public final class UdsFacade {
  /**
   * Supplies the deltas for decodeString and, through fixed indexes, some of its call arguments.
   */
  private static final byte[] lookupBytes = { 121, 99, 112, 112, 26, 7, 2, -8, -2, -69, 83, -6, -80, 84, -6, -13, -4, 18, -16, -70, 72, 4, 4, 0, -20, 10, -1, -8, -2, -69, 64, 14, -1, -5, -4, -7, -3, 18, -12, 5, -2, 4, -84, 75, -4, 9, 0, -59, -27, 11, -3, -64, 60, -11, 20, -4, -16, 6, -62, 50, 12, 5, -12, 12, -14, 8, 2, -3, -70, 58, 3, 2, -5, -63, 38, 14, 14, -46, 26, 1, -3, 2, 0 };
    
  private static int salt = 0xd9;
   
	/**
	 * Builds 46 - length*11 bytes: the first is 99 - seed*29, and each later one is the previous
	 * value plus the next table byte plus 1, reading from start + 5 on because position is
	 * incremented before each read.
	 */
	private static String decodeString(int start, int length, int seed) {


	    int position = start + 4;
	    int size = 46 - length * 11;
	    int value = 99 - seed * 29;

	    byte[] origin = lookupBytes;  
	    byte[] cryptoByte = new byte[size];
	    int tempShift = size - 1;
	    int index;

	    if(origin == null) {
	        index = 0;
	        value = value + position + 1;
	    } else {
	        index = 0;
	    }

	    while(true) {
	        cryptoByte[index] = (byte)value;
	        if(index == tempShift) {
	            return new String(cryptoByte, 0);
	        }
	        position++;
	        byte next = origin[position];
	        index++;
	        value = next + value + 1;
	    }

	}

	
  private static final String TAG = UdsFacade.class.getSimpleName();
  
  private RemoteProxy engine;
  
  private ConnectionManager sessionHelper;
  
  private RpcConnection service;

  private UdsFacade() {}

  /**
   * A facade returned here always has a non-null engine, since initialize succeeds only on a reply
   * of 0, which requires the lookup to have succeeded; every other method relies on that.
   */
  public static UdsFacade open(ChannelFactory channelFactory, String initConfigPath, StringLookup stringLookup) {
    UdsFacade udsFacade = new UdsFacade();
    return udsFacade.initialize(channelFactory, initConfigPath, stringLookup) ? udsFacade : null;
  }
  
  /**
   * Three slots in a fixed order: package name, source directory, installer package.
   */
  private static SizedObjectArray buildArgs(InstalledPackage pkg) {
    SizedObjectArray sizedObjectArray = new SizedObjectArray(3);
    sizedObjectArray.items[0] = pkg.getPackageName();
    sizedObjectArray.items[1] = pkg.getSourceDir();
    sizedObjectArray.items[2] = pkg.getInstallerPackage();
    return sizedObjectArray;
  }
  
  /**
   * Each field is null-checked because initialize can stop before creating it, and super.finalize
   * runs even if a release throws.
   */
  @Override
  protected void finalize()
    throws Throwable
  {
    try
    {
        if (engine != null) {
            engine.release();
        }
        if (service != null) {
            service.close();
        }
        if (sessionHelper != null) {
            sessionHelper.shutdown();
        }
    }
    finally {
          super.finalize();
    }
  }
  
  public boolean applyConfig(String configPath) {
    EngineCall engineCall = engine.newCall();
    engineCall.write(8);
    engineCall.write(configPath);
    EngineResult engineResult = engineCall.get();
    // For example, a false reply flag gives -2, which is neither 0 nor -1, so the call throws with
    // a message ending in -2.
    int result = engineResult.readBoolean() ? engineResult.readInt() : -2;
    if (result == 0) {
      return true;
    }
    if (result == -1) {
      return false;
    }
    throw new RuntimeException(decodeString(lookupBytes[26], 0xf & lookupBytes[23], 0xf & lookupBytes[79]).intern() + result);
  }
  
  public UdsVerdict getVerdict (String query) {
    UdsVerdict udsVerdict = UdsVerdict.UdsError;
    EngineCall engineCall = engine.newCall();
    engineCall.write(2);
    engineCall.write(query);
    EngineResult engineResult = engineCall.get();
    // For example, a reply of 3 gives UnTrusted, while 9 or a false flag gives UdsError.
    return engineResult.readBoolean() ? UdsVerdict.fromInt(engineResult.readInt()) : udsVerdict;
  }
  
  private boolean initialize(ChannelFactory channelFactory, String initConfigPath, StringLookup stringLookup) {
    File file = new File(initConfigPath);
    if (!file.exists())
      file.mkdirs(); 
    int result = -2;
    // Kept in a field so that finalize can shut it down.
    sessionHelper = new ConnectionManager(null);
    MessageChannel messageChannel = channelFactory.createChannel(stringLookup.lookup(6), sessionHelper);
    // A null channel leaves service and engine null, so result stays -2 and open returns null.
    if (messageChannel != null) {
      service = (RpcConnection)sessionHelper.openSession(messageChannel);
      engine = (RemoteProxy)service.lookup(decodeString(0x2c, 0xf & lookupBytes[79], lookupBytes[23]).intern());
      if (engine != null) {
        EngineCall engineCall = engine.newCall();
        engineCall.write(0);
        engineCall.write(initConfigPath);
        EngineResult engineResult = engineCall.get();
        if (engineResult.readBoolean())
          result = engineResult.readInt();
      }
    } 
    return result == 0;
  }
  
  /**
   * Command 3 with no arguments: the engine drops the expired entries of its cloud verdict cache.
   * A failed call is ignored; the next scheduled cleanup retries.
   */
  public void cleanUp() {
    EngineCall engineCall = engine.newCall();
    engineCall.write(3);
    engineCall.get();
  }

  /**
   * Command 9 with no argument; only a reply of exactly 0 counts as healthy, so a false flag (-2)
   * does not.
   */
  public boolean isHealthy() {
    int result = -2;
    EngineCall engineCall = engine.newCall();
    engineCall.write(9);
    EngineResult engineResult = engineCall.get();
    if (engineResult.readBoolean())
      result = engineResult.readInt();
    return (result == 0);
  }
  
 
public void submitItem(InstalledPackage pkg) {
    // Untrusted packages are skipped without any call; for a trusted one any reply but 0,
    // including a missing int, throws.
    if (pkg.isTrusted()) {
      int result = -2;
      EngineCall engineCall = engine.newCall();
      engineCall.write(7);
      engineCall.write(buildArgs(pkg));
      EngineResult engineResult = engineCall.get();
      if (engineResult.readBoolean())
        result = engineResult.readInt(); 
      if (result != 0)
        throw new RuntimeException(decodeString(lookupBytes[26], 0xf & lookupBytes[23], 0xf & lookupBytes[79]).intern() + result); 
    } 
  }

  public void submitItems(List<InstalledPackage> packages) {
      int result = -2;
      Vector vector = new Vector();
      for (InstalledPackage pkg : packages) {
          // Packages with an empty source directory or not trusted are left out; if none remain,
          // no call is made and nothing throws.
          if (!pkg.getSourceDir().isEmpty() && pkg.isTrusted())
              vector.add(buildArgs(pkg));
      }

      if (!vector.isEmpty()) {
          EngineCall engineCall = engine.newCall();
          engineCall.write(6);
          // The batch goes out in one call as a Vector of buildArgs arrays, so a single nonzero
          // reply fails the whole batch with no per-package result.
          engineCall.write(vector);
          EngineResult engineResult = engineCall.get();
          if (engineResult.readBoolean())
              result = engineResult.readInt();
          if (result != 0)
              throw new RuntimeException(decodeString(lookupBytes[26], 0xf & lookupBytes[23], 0xf & lookupBytes[79]).intern() + result);
      }
  }

  /**
   * Cloud reputation verdict of an object; the engine sends its ordinal.
   */
  public enum UdsVerdict {
    Unknown,
    Neutral,
    Trusted,
    UnTrusted,
    LocalTrustedInherited,
    TrustedByCertificate,
    UdsError;

    public static UdsVerdict fromInt(int value) {
      UdsVerdict[] all = values();
      // Indexes by declaration order, so reordering the constants changes every mapping; values
      // outside 0 to 6, such as -1 or 7, give UdsError.
      return value >= 0 && value < all.length ? all[value] : UdsError;
    }
  }
}
