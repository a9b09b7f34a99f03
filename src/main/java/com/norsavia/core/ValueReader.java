package com.norsavia.core;

import com.norsavia.remoting.protocol.WrongCastException;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Vector;

public abstract class ValueReader implements EngineResult {
    private static final byte[] encodedTable = {  18,120,-62,-106,-6,7,18,-18 };
    
    private static int protocolVersion = 14;
    
	protected ByteBuffer buffer;
    
    public ValueReader(ByteBuffer buffer){
        this.buffer = buffer;
    }
    
    private short readShort(boolean checkHeader) throws WrongCastException{
        if (!checkHeader(3, 2, checkHeader))
            throw new WrongCastException();
        return buffer.getShort();
    }
    
    private double readDouble(boolean checkHeader) throws WrongCastException{
        if (!checkHeader(7, 8, checkHeader))
            throw new WrongCastException();
        return buffer.getDouble();
    }
    
    private long readLong(boolean checkHeader) throws WrongCastException{
        if (!checkHeader(5, 8, checkHeader))
            throw new WrongCastException();
        return buffer.getLong();
    }
    
    private boolean readBooleanChecked(boolean checkHeader) throws WrongCastException{
        boolean result = false;
        if (!checkHeader(0, 4, checkHeader))
            throw new WrongCastException();
        if (buffer.getInt() != 0)
            result= true;
        return result;
    }

    private SizedObjectArray readObjectArray(boolean checkHeader) throws WrongCastException{
        if (checkHeader){
            int tag = buffer.getInt();
            if (tag != 11)
                throw new WrongCastException();
        }
        buffer.getInt();
        int count = buffer.getInt();
        SizedObjectArray result = new SizedObjectArray(count);
        for (int i = 0; i < count; i++){

            int type = buffer.getInt();

            switch(type){
                case 0:
                    result.items[i] = readBooleanChecked(false);
                    break;
                case 0x01:
                    result.items[i] = readChar(false);
                    break;
                case 0x02:
                    result.items[i] = readBooleanChecked(false);
                    break;
                case 0x03:
                    result.items[i] = readShort(false);
                    break;
                case 0x04:
                    result.items[i] = readInt(false);
                    break;
                case 0x05:
                    result.items[i] = readLong(false);
                    break;

                case 0x06:
                    result.items[i] = readFloat(false);
                    break;
                case 0x07:
                    result.items[i] = readDouble(false);
                    break;
                case 0x08:
                    result.items[i] = readString(false);
                    break;
                case 0x09:
                    result.items[i] = readObject(false);
                    break;
                case 0x0A:
                    result.items[i] = readVector(false);
                    break;
                case 0x0B:
                    result.items[i] = readObjectArray(false);
                    break;
            }
        }
        return result;
    }
    private String readString(boolean checkHeader) throws WrongCastException{
        if (checkHeader) {
            int tag = buffer.getInt();
            if (tag != 8)
                throw new WrongCastException();
        }
        int size = buffer.getInt();
        byte[] bytes = new byte[size];
        buffer.get(bytes);

        String result = "";
        try {
            result = new String(bytes, decodeString(-1, 0, 0).intern());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
    private int readInt(boolean checkHeader) throws WrongCastException {
        if (!checkHeader(4, 4, checkHeader))
            throw new WrongCastException();
        return buffer.getInt();
    }
    private float readFloat(boolean checkHeader) throws WrongCastException{
        if (!checkHeader(6, 4, checkHeader))
            throw new WrongCastException();
        return buffer.getFloat();
    }
    private Vector<?> readVector(boolean checkHeader) throws WrongCastException{
        if (checkHeader) {
            int tag = buffer.getInt();
            if (tag != 10)
                throw new WrongCastException();
        }
        buffer.getInt();
        int count = buffer.getInt();
        Vector<Object> result = new Vector<Object>(count);
        for (int i = 0; i < count; i++){
            Object item = null;

            int type = buffer.getInt();
            switch(type){
                case 0x0:
                    item = readBooleanChecked(false);
                    break;
                case 0x01:
                    item = readChar(false);
                    break;
                case 0x02:
                    item = readBooleanChecked(false);
                    break;
                case 0x03:
                    item = readShort(false);
                    break;
                case 0x04:
                    item = readInt(false);
                    break;
                case 0x05:
                    item = readLong(false);
                    break;
                case 0x06:
                    item = readFloat(false);
                    break;
                case 0x07:
                    item = readDouble(false);
                    break;
                case 0x08:
                    item = readString(false);
                    break;
                case 0x09:
                    item = readObject(false);
                    break;
                case 0x0A:
                    item = readVector(false);
                    break;
                case 0x0B:
                    item = readObjectArray(false);
                    break;

            }
            result.add(item);
        }
        return result;
    }

    // Decodes an obfuscated string from the encoded table
    private static String decodeString(int offset, int length, int seed) {
        int index = 4;
        int value = 85;
        byte[] enc = encodedTable;
        int seedShift = seed * 4;
        value -= seedShift;
        int size = (length * 4) + 5;
        index += offset;
        byte[] out = new byte[size];
        int last = out.length - 1;
        int pos = 0;
        int current = value;
        if (enc == null) {
            int lastIndex = last;
            current = (-index + lastIndex - 7);
        }
        while (true) {
            out[pos] = (byte) current;
            if (pos == last)
                break;
            ++pos;
            ++index;
            current = (current + (-enc[index] - 7));
        }
        return new String(out, 0);
    }

    private boolean checkHeader(int tag, int length, boolean checkHeader){
        return checkTag(tag, checkHeader) && (buffer.getInt() == length || length == 0);
    }
    private boolean checkTag(int tag, boolean checkHeader){
        return (!checkHeader || buffer.getInt() == tag);
    }

    private char readChar(boolean checkHeader) throws WrongCastException{
        if (!checkHeader(1, 2, checkHeader))
            throw new WrongCastException();
        return buffer.getChar();
    }

    @Override
    public String readString() throws WrongCastException {
        return readString(true);
    }

    public ObjectRef readObject() throws WrongCastException {
        return readObject(true);
    }

    @Override
    public int readInt() throws WrongCastException {
        return readInt(true);
    }

    @Override
    public Vector<?> readVector() throws WrongCastException {
        return readVector(true);
    }

    protected abstract ObjectRef readObject(boolean check) throws WrongCastException;

    @Override
    public boolean readBoolean() throws WrongCastException {
        return readBooleanChecked(true);
    }

    @Override
    public long readLong() throws WrongCastException {
        return readLong(true);
    }
}
