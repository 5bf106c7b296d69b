/*
 * Stand-in for com.google.android.gms.wearable.DataMap of Google Play Services, used because the
 * Play Services client is not served here: it only relays to Play Services running on a paired
 * phone and watch, which these machines lack. Written from this project's calls.
 */
package com.google.android.gms.wearable;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * A map of typed values (int, String, String[], ArrayList of Integer) by key, the content of a
 * data item or of a message. {@link #toByteArray()} and {@link #fromByteArray(byte[])} encode
 * and decode it; the keys are kept sorted, so equal contents give equal bytes.
 */
public class DataMap {

    private static final String TAG = "DataMap";

    private static final byte TYPE_NULL = 0;
    private static final byte TYPE_INT = 1;
    private static final byte TYPE_STRING = 2;
    private static final byte TYPE_STRING_ARRAY = 3;
    private static final byte TYPE_INTEGER_LIST = 4;

    private final TreeMap<String, Object> mValues = new TreeMap<>();

    /**
     * Makes an empty map.
     */
    public DataMap() {
    }

    /**
     * @param key the key
     * @param value the value stored for it
     */
    public void putInt(String key, int value) {
        mValues.put(key, value);
    }

    /**
     * @param key the key
     * @return the int for the key, or 0 when there is none
     */
    public int getInt(String key) {
        return getInt(key, 0);
    }

    /**
     * @param key the key
     * @param defaultValue returned when the key holds no int
     * @return the int for the key, or defaultValue
     */
    public int getInt(String key, int defaultValue) {
        final Object value = typed(key, Integer.class);
        return value != null ? (Integer) value : defaultValue;
    }

    /**
     * @param key the key
     * @param value the value stored for it, may be null
     */
    public void putString(String key, String value) {
        mValues.put(key, value);
    }

    /**
     * @param key the key
     * @return the String for the key, or null when there is none
     */
    public String getString(String key) {
        return getString(key, null);
    }

    /**
     * @param key the key
     * @param defaultValue returned when the key holds no String
     * @return the String for the key, or defaultValue
     */
    public String getString(String key, String defaultValue) {
        final Object value = typed(key, String.class);
        return value != null ? (String) value : defaultValue;
    }

    /**
     * @param key the key
     * @param value the value stored for it (a copy), may be null
     */
    public void putStringArray(String key, String[] value) {
        mValues.put(key, value != null ? value.clone() : null);
    }

    /**
     * @param key the key
     * @return the String array for the key, or null when there is none
     */
    public String[] getStringArray(String key) {
        return (String[]) typed(key, String[].class);
    }

    /**
     * @param key the key
     * @param value the value stored for it (a copy), may be null; its elements may not be null
     */
    public void putIntegerArrayList(String key, ArrayList<Integer> value) {
        mValues.put(key, value != null ? new ArrayList<>(value) : null);
    }

    /**
     * @param key the key
     * @return the Integer list for the key, or null when there is none
     */
    @SuppressWarnings("unchecked")
    public ArrayList<Integer> getIntegerArrayList(String key) {
        return (ArrayList<Integer>) typed(key, ArrayList.class);
    }

    /**
     * @param key the key
     * @return the value for the key (Integer, String, String[] or ArrayList), or null
     */
    public Object get(String key) {
        return mValues.get(key);
    }

    /**
     * @param key the key
     * @return true when the map holds the key, even with a null value
     */
    public boolean containsKey(String key) {
        return mValues.containsKey(key);
    }

    /**
     * @return the keys, sorted; a copy, so the map may change while it is read
     */
    public Set<String> keySet() {
        return new TreeSet<>(mValues.keySet());
    }

    /**
     * Copies every key of the other map into this one, over the values it had.
     *
     * @param dataMap the map to copy from
     */
    public void putAll(DataMap dataMap) {
        mValues.putAll(dataMap.mValues);
    }

    /**
     * @return the map encoded: the count, then each key, type and value
     */
    public byte[] toByteArray() {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeInt(mValues.size());
            for (Map.Entry<String, Object> entry : mValues.entrySet()) {
                writeString(out, entry.getKey());
                final Object value = entry.getValue();
                if (value == null) {
                    out.writeByte(TYPE_NULL);
                } else if (value instanceof Integer) {
                    out.writeByte(TYPE_INT);
                    out.writeInt((Integer) value);
                } else if (value instanceof String) {
                    out.writeByte(TYPE_STRING);
                    writeString(out, (String) value);
                } else if (value instanceof String[]) {
                    out.writeByte(TYPE_STRING_ARRAY);
                    final String[] strings = (String[]) value;
                    out.writeInt(strings.length);
                    for (String string : strings) {
                        writeString(out, string);
                    }
                } else {
                    out.writeByte(TYPE_INTEGER_LIST);
                    final ArrayList<?> integers = (ArrayList<?>) value;
                    out.writeInt(integers.size());
                    for (Object integer : integers) {
                        out.writeInt((Integer) integer);
                    }
                }
            }
            out.flush();
        } catch (IOException e) {
            // A ByteArrayOutputStream does not fail.
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /**
     * @param bytes what {@link #toByteArray()} made
     * @return a new map with the same content
     * @throws IllegalArgumentException when the bytes are not an encoded map
     */
    public static DataMap fromByteArray(byte[] bytes) {
        final DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        final DataMap map = new DataMap();
        try {
            final int count = in.readInt();
            for (int i = 0; i < count; i++) {
                final String key = readString(in);
                final byte type = in.readByte();
                if (type == TYPE_NULL) {
                    map.mValues.put(key, null);
                } else if (type == TYPE_INT) {
                    map.mValues.put(key, in.readInt());
                } else if (type == TYPE_STRING) {
                    map.mValues.put(key, readString(in));
                } else if (type == TYPE_STRING_ARRAY) {
                    final String[] strings = new String[in.readInt()];
                    for (int j = 0; j < strings.length; j++) {
                        strings[j] = readString(in);
                    }
                    map.mValues.put(key, strings);
                } else if (type == TYPE_INTEGER_LIST) {
                    final int size = in.readInt();
                    final ArrayList<Integer> integers = new ArrayList<>(size);
                    for (int j = 0; j < size; j++) {
                        integers.add(in.readInt());
                    }
                    map.mValues.put(key, integers);
                } else {
                    throw new IllegalArgumentException("Unknown value type " + type + " for key " + key);
                }
            }
        } catch (IOException | NegativeArraySizeException e) {
            throw new IllegalArgumentException("Not an encoded DataMap", e);
        }
        return map;
    }

    @Override
    public String toString() {
        final StringBuilder text = new StringBuilder("{");
        for (Map.Entry<String, Object> entry : mValues.entrySet()) {
            if (text.length() > 1) {
                text.append(", ");
            }
            final Object value = entry.getValue();
            text.append(entry.getKey()).append('=')
                    .append(value instanceof String[] ? Arrays.toString((String[]) value) : value);
        }
        return text.append('}').toString();
    }

    /**
     * @return the value for the key when it has the type, else null (logged when another type)
     */
    private Object typed(String key, Class<?> type) {
        final Object value = mValues.get(key);
        if (value != null && !type.isInstance(value)) {
            Log.w(TAG, "Key " + key + " holds a " + value.getClass().getSimpleName()
                    + ", not a " + type.getSimpleName());
            return null;
        }
        return value;
    }

    private static void writeString(DataOutputStream out, String string) throws IOException {
        if (string == null) {
            out.writeInt(-1);
            return;
        }
        final byte[] bytes = string.getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    private static String readString(DataInputStream in) throws IOException {
        final int length = in.readInt();
        if (length < 0) {
            return null;
        }
        if (length > in.available()) {
            throw new IOException("String of " + length + " bytes past the end");
        }
        final byte[] bytes = new byte[length];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
