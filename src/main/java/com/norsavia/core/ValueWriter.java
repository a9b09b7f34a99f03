package com.norsavia.core;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Vector;

public abstract class ValueWriter implements EngineCallback {
    private static final byte[] encodedTable = {  109,55,58,-105,-6,7,18,-18 };
    
    private static int protocolVersion = 83;
    
    protected Vector<Object> values = new Vector<Object>();

    private static int sizeOfVector(Vector<?> vector) throws UnsupportedEncodingException {
        int computedSize = 4;
        for (int i =0; i< vector.size(); i++){
            computedSize += sizeOf(vector.elementAt(i));
        }
        return computedSize;
    }

    private static int sizeOfArray(Object[] array) throws UnsupportedEncodingException {
        int computedSize = 0;
        for (int i =0; i< array.length; i++){
            computedSize += sizeOf(array[i]);
        }
        return computedSize;
    }

    // Tag and length header take 8 bytes, followed by the payload
    private static int sizeOf(Object value) throws UnsupportedEncodingException {
        int computedSize = 8;
        if (value instanceof Integer || value instanceof Boolean)
            computedSize += 4;
        else if (value instanceof Long)
            computedSize += 8;
        else if (value instanceof Byte)
            computedSize += 1;
        else if (value instanceof Character)
            computedSize += 2;
        else if (value instanceof Short)
            computedSize += 2;
        else if (value instanceof Double)
            computedSize += 8;
        else if (value instanceof Float)
            computedSize += 4;
        else if (value instanceof String)
            computedSize += ((String) value).getBytes(decodeString(0, 0, 0).intern()).length;
        else if (value instanceof EngineBuffer)
            computedSize += 8;
        else if (value instanceof Vector<?>)
            computedSize += sizeOfVector((Vector<?>)value);
        else if (value instanceof SizedObjectArray)
            computedSize += ((SizedObjectArray)value).computeSize();
        return computedSize;
    }
    
    // Decodes an obfuscated string from the encoded table
    private static String decodeString(int offset, int seed, int length) {
        byte[] enc = encodedTable;
        int value = seed * 2 + 85;
        int pos = -1;
        int size = 5 - length * 4;
        int index = offset * 2 + 4;
        byte[] out = new byte[size];
        int last = out.length - 1;
        if (enc == null) {
            value = (-value + index - 7);
            ++index;
        }

        while (true) {
            ++pos;
            out[pos] = (byte) value;
            if (pos == last)
                break;
            value = (value + (-enc[index] - 7));
            ++index;
        }
        return new String(out, 0);
    }

    protected static void writeBoolean(ByteBuffer buffer, Boolean value){
        buffer.putInt(0);
        buffer.putInt(4);
        buffer.putInt(value ? 1 : 0);
    }

    protected static void writeByte(ByteBuffer buffer, Byte value){
        buffer.putInt(2);
        buffer.putInt(1);
        buffer.put(value);
    }

    private static void writeChar(ByteBuffer buffer, Character value){
        buffer.putInt(1);
        buffer.putInt(2);
        buffer.putChar(value);
    }

    protected static void writeDouble(ByteBuffer buffer, Double value){
        buffer.putInt(7);
        buffer.putInt(8);
        buffer.putDouble(value);
    }

    protected static void writeFloat(ByteBuffer buffer, Float value){
        buffer.putInt(6);
        buffer.putInt(4);
        buffer.putFloat(value);
    }

    protected static void writeInt(ByteBuffer buffer, Integer value){
        buffer.putInt(4);
        buffer.putInt(4);
        buffer.putInt(value);
    }

    protected static void writeLong(ByteBuffer buffer, Long value){
        buffer.putInt(5);
        buffer.putInt(8);
        buffer.putLong(value);
    }

    private synchronized void writeValue(ByteBuffer buffer, Object value){
        try {
            if (value instanceof Integer)
                writeInt(buffer, (Integer) value);
            else if (value instanceof Boolean)
                writeBoolean(buffer, (Boolean) value);
            else if (value instanceof Long)
                writeLong(buffer, (Long) value);
            else if (value instanceof Byte)
                writeByte(buffer, (Byte) value);
            else if (value instanceof Character)
                writeChar(buffer, (Character) value);
            else if (value instanceof Short)
                writeShort(buffer, (Short) value);
            else if (value instanceof Double)
                writeDouble(buffer, (Double) value);
            else if (value instanceof Float)
                writeFloat(buffer, (Float) value);
            else if (value instanceof String)
                writeString(buffer, (String)value);
            else if (value instanceof EngineBuffer)
                writeRef(buffer, (EngineBuffer) value);
            else if (value instanceof Vector<?>)
                writeVector(buffer, (Vector<?>) value);
            else if (value instanceof SizedObjectArray)
                writeArray(buffer, (SizedObjectArray) value);
        }
        catch (IOException e){
            e.printStackTrace();
        }
    }

    protected static void writeShort(ByteBuffer buffer, Short value){
        buffer.putInt(3);
        buffer.putInt(2);
        buffer.putShort(value);
    }

    protected static void writeString(ByteBuffer buffer, String value) throws UnsupportedEncodingException {
        buffer.putInt(8);
        byte[] strBytes = value.getBytes(decodeString(0, 0, 0).intern());
        buffer.putInt(strBytes.length);
        buffer.put(strBytes);
    }

    @Override
    public void addInt(int value){
        values.add(new Integer(value));
    }

    @Override
    public void addLong(long value){
        values.add(new Long(value));
    }

    @Override
    public void addArray(SizedObjectArray value){
        values.add(value);
    }

    @Override
    public void addRef(EngineBuffer value){
        values.add(value);
    }

    @Override
    public void addString(String value){
        values.add(value);
    }

    protected void writeArray(ByteBuffer buffer, SizedObjectArray array) throws IOException {
        buffer.putInt(11);
        byte[] data = encodeArray(array.items);
        buffer.putInt(data.length + 4);
        buffer.putInt(array.getCount());
        buffer.put(data);
    }

    protected abstract void writeRef(ByteBuffer buffer, EngineBuffer buf);

    protected void writeVector(ByteBuffer buffer, Vector<?> vector) throws IOException {
        buffer.putInt(10);
        byte[] data = encodeArray(vector.toArray());
        buffer.putInt(data.length + 4);
        buffer.putInt(vector.size());
        buffer.put(data);
    }

    @Override
    public void addVector(Vector<?> value){
        values.add(value);
    }

    @Override
    public void addBoolean(boolean value){
        values.add(new Boolean(value));
    }

    public byte[] toBytes(){
        int sizeOfArray = 0;
        try {
            sizeOfArray = sizeOfArray(values.toArray());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ByteBuffer ms = ByteBuffer.allocate(sizeOfArray);
        ms.order(ByteOrder.LITTLE_ENDIAN);
        for (Object value: values){
            writeValue(ms, value);
        }

        return ms.array();
    }

    protected byte[] encodeArray(Object[] values) {
        int size = 0;
        try {
            size = sizeOfArray(values);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        ByteBuffer ms = ByteBuffer.allocate(size);
        ms.order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i< values.length; i++){
            writeValue(ms, values[i]);
        }
        return ms.array();
    }
}
