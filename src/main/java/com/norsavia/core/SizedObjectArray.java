/*
 * Fixed-length object array that computes a byte size for its contents. computeSize counts 4 bytes
 * for the array itself and, for each item, an 8-byte prefix plus a payload chosen by type,
 * recursing into Vectors and nested SizedObjectArray instances. Strings are measured by their
 * encoded length in a charset whose name decode builds.
 */
package com.norsavia.core;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class SizedObjectArray{
	private int count;
	/**
	 * Public and filled by the caller; its length is fixed by the constructor count.
	 */
	public Object[] items;
	
	public SizedObjectArray(final int count){
		this.count = count;
		items = new Object[this.count];
	}
	
	public int computeSize() throws UnsupportedEncodingException{
		// Example: items {Integer, Long} give 4 + (8 + 4) + (8 + 8) = 32.
		int ans = 4;
		for(int i = 0; i < count; i++){
			ans += computeSize(items[i]);
		}
		return ans;
	}
	
	public int getCount(){
		return count;
	}
	
	private static int computeSize(final Object object) throws UnsupportedEncodingException{
		// Every item, including null or an unlisted type, costs at least these 8 bytes.
		int ans = 2*4;
		
		if(object instanceof Integer){
			ans += 4;
		}
		
		if(object instanceof Boolean){
			ans += 4;
		}
		
		if(object instanceof Long){
			ans += 8;
		}
		
		if(object instanceof Byte){
			ans += 1;
		}
		
		if(object instanceof Character){
			ans += 2;
		}
		
		if(object instanceof Short){
			ans += 2;
		}
		
		if(object instanceof Double){
			ans += 8;
		}
		
		if(object instanceof Float){
			ans += 4;
		}
		
		if(object instanceof String){
			// An unsupported charset name makes getBytes throw UnsupportedEncodingException, which
			// propagates out of computeSize.
			ans += ((String)object).getBytes(decode(0,0,0).intern()).length;
		}
		
		if(object instanceof EngineBuffer){
			ans += 8;
		}
		
		if(object instanceof Vector<?>){
			// A Vector adds its own 4 bytes plus each element's full size, prefix included.
			ans += computeVectorSize((Vector<?>)object);
		}
		
		if(object instanceof SizedObjectArray){
			ans += ((SizedObjectArray)object).computeSize();
		}
		
		return ans;
	}

	private static int computeVectorSize(final Vector<?> vector) throws UnsupportedEncodingException {
		int ans = 4;
		for(int i = 0; i < vector.size(); i++){
			ans += computeSize(vector.elementAt(i));
		}
		return ans;
	}	
		
		private static int seed = 0xa5;
		
		private static final byte[] data = { (byte) 0x47, (byte) 0x51, (byte) 0xbf, (byte) 0xa9, (byte) 0x06, (byte) 0xf9, (byte) 0xee, (byte) 0x12, };
		
		// Decodes a string from the data table
		private static String decode(int value, int key1, int key2) {
			// Builds 5 - key2 × 3 bytes: the first is value × 3 + 85, and each following byte adds
			// the next table entry, starting at index 4 - key1 × 2, then subtracts 7.
			int offset = 4 - key1 * 2;
			final byte[] table = data;
			int sz = 5 - key2 * 3;
			int current = value * 3 + 85;
			byte[] bytes = new byte[sz];
			int last = sz - 1;
			int i;
			int position;
			if (table == null) {
				i = 0;
				position = offset;
				position++;
				current = last + offset - 7;
			} else {
				i = 0;
				position = offset;
			}
			
			while(true) {
				bytes[i] = (byte) current;
				if(i == last)
					return new String(bytes, 0);
				i++;
				byte b = table[position];
				position++;
				current = b + current - 7;
			}
		}
}
