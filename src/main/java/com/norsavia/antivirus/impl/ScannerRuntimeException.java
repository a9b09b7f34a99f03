/*
 * Unchecked exception that stores a numeric error code and ends its message with that code, after
 * a prefix built by decodeString.
 */
package com.norsavia.antivirus.impl;

public class ScannerRuntimeException
  extends RuntimeException
{

    private final int mErrorCode;

    
    private static int salt = 0x5b;
    
  private static final byte[] lookupBytes = { 18, 120, -62,
		  -106, 25, -9, 19, -8, -11, -2, 17, -15, -1, -68,
		  69, 13, 0, -3, 3, -82, 67, 12, -11, 1, -69, 73,
		  5, -78, 83, -16, -2, 13, 0, -9, 13, -56, -26 };
  
  
  private static final long serialVersionUID = -4145453438983699447L;
  
  public ScannerRuntimeException(int errorCode) {
    // The code is appended in decimal after the prefix, so error code 12 makes the message end in
    // 12.
    super(decodeString((lookupBytes[0x10] & salt), lookupBytes[0x10], lookupBytes[0x10]).intern() + errorCode);
    mErrorCode = errorCode;
  }
  
  private static String decodeString(int lengthKey, int positionKey, int valueKey) {
      byte[] table = lookupBytes;
      // Builds lengthKey*3 + 34 bytes, starting from 85 - valueKey*3 and adding, for each later
      // byte, the table entry after position 3 - positionKey*3, which moves forward one step per
      // byte.
      int size = lengthKey * 3 + 34;
      int value = 85 - valueKey * 3;
      int position = 3 - positionKey * 3;
      byte[] origin = new byte[size];
      int last = size - 1;
      int i;
      
      if (table == null) 
      {
          i = 0;
          value = position + value;
      }
      else {
          i = 0;
      }
      
  while(true) {
	  
	  origin[i] = ((byte)value);
	  if (i == last) {
	    return  new String(origin, 0);
      }
      ++position;
      ++i;
      value = value + table[position];
  }
  
  }



  public int getErrorCode() {
    return mErrorCode;
  }
}
