/*
 * Writes values into an Android Parcel through chained calls so they can be turned into a byte
 * array. obtain builds a buffer around a Parcel from Parcel.obtain; the caller writes, calls
 * marshall for the bytes, then recycle, which hands the Parcel back to Android's pool and ends the
 * buffer's use. writeValue is the hub: it writes an int type tag and then the payload. The
 * container writers (array, list, map, sparse array) write a count, or -1 for null, and pass each
 * element back through writeValue, so nested containers recurse through it.
 */
package com.rd.xpk.editor.utils;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.util.SparseArray;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Chainable writer around an {@link android.os.Parcel}.
 */
public final class ParcelBuffer {

    /**
     * Each call makes a new buffer with its own Parcel; the buffer object itself is not pooled.
     */
    public static ParcelBuffer obtain() {
        return new ParcelBuffer();
    }

    /**
     * Set once in the constructor and never replaced, so every write in this class lands in this
     * one Parcel.
     */
    private Parcel parcel;

    private ParcelBuffer() {
        parcel = Parcel.obtain();
    }

    public byte[] marshall() {
        return parcel.marshall();
    }

    public void recycle() {
        parcel.recycle();
    }

    /**
     * Replaces the Parcel's content with len bytes of data starting at offest.
     */
    public void unmarshall(byte[] data, int offest, int len) {
        parcel.unmarshall(data, offest, len);
    }

    /**
     * Writes the length and then each element through writeValue, so every element carries its own
     * tag; null writes -1 with no elements, which keeps it distinct from an empty array's 0.
     */
    public final void writeArray(Object[] val) {
        if (val == null) {
            writeInt(-1);
            return;
        }
        int N = val.length;
        writeInt(N);
        for (int i = 0; i < N; i++) {
            writeValue(val[i]);
        }
    }

    /**
     * Stored as a full int, 1 or 0, the same form writeValue uses for a Boolean after tag 8.
     */
    public ParcelBuffer writeBoolean(boolean val) {
        parcel.writeInt(val ? 0x1 : 0x0);
        return this;
    }

    public ParcelBuffer writeByte(byte b) {

        parcel.writeByte(b);
        return this;
    }

    /**
     * Writes an int 1 before the text whether or not val is null, then the text via toString, so
     * styling is not kept and null relies on writeString's own null form.
     */
    public final void writeCharSequence(CharSequence val) {
        parcel.writeInt(1);
        if (val != null) {
            parcel.writeString(val.toString());
        } else {
            parcel.writeString(null);
        }
    }

    /**
     * Same count-or-minus-one layout as writeArray, but elements go straight to writeCharSequence
     * without type tags; it is called only from writeValue under tag 29.
     */
    private final void writeCharSequenceArray(CharSequence[] val) {
        if (val != null) {
            int N = val.length;
            writeInt(N);
            for (int i = 0; i < N; i++) {
                writeCharSequence(val[i]);
            }
        } else {
            writeInt(-1);
        }
    }

    public ParcelBuffer writeDouble(double val) {
        parcel.writeDouble(val);
        return this;
    }

    public ParcelBuffer writeDoubleArray(double[] v) {
        parcel.writeDoubleArray(v);
        return this;
    }

    public ParcelBuffer writeFloat(float val) {
        parcel.writeFloat(val);
        return this;
    }

    public ParcelBuffer writeFloatArray(float[] v) {
        parcel.writeFloatArray(v);
        return this;
    }

    /**
     * Every count, tag and -1 null marker in this class goes through this method.
     */
    public ParcelBuffer writeInt(int val) {
        parcel.writeInt(val);
        return this;
    }

    public final ParcelBuffer writeList(List val) {
        if (val == null) {
            writeInt(-1);
            return this;
        }
        int N = val.size();
        writeInt(N);
        for (int i = 0; i < N; i++) {
            writeValue(val.get(i));
        }
        return this;
    }

    public ParcelBuffer writeLong(long val) {
        parcel.writeLong(val);
        return this;
    }

    /**
     * Writes the entry count, then each key followed by its value, both tagged; pairs follow the
     * map's iteration order, so a reader takes two values per entry.
     */
    public ParcelBuffer writeMap(Map val) {
        if (val == null) {
            writeInt(-1);
            return this;
        }
        Set<Map.Entry> entries = val.entrySet();
        writeInt(entries.size());
        for (Map.Entry e : entries) {
            writeValue(e.getKey());
            writeValue(e.getValue());
        }
        return this;
    }

    /**
     * Keys are written as bare ints with no tag, since SparseArray keys are ints; values go
     * through writeValue.
     */
    public final ParcelBuffer writeSparseArray(SparseArray<?> val) {
        if (val == null) {
            writeInt(-1);
            return this;
        }
        int N = val.size();
        writeInt(N);
        for (int i = 0; i < N; i++) {
            writeInt(val.keyAt(i));
            writeValue(val.valueAt(i));
        }
        return this;
    }

    public ParcelBuffer writeString(String val) {
        parcel.writeString(val);
        return this;
    }

    /**
     * Branches are tested top to bottom and the first match wins, so a String gets tag 0 rather
     * than the CharSequence tag 9. Example: Integer 5 becomes the ints 1 then 5, and null becomes
     * -1 with no payload. Byte and Short widen to int after tags 3 and 4.
     */
    public ParcelBuffer writeValue(Object v) {
        if (v == null) {
            writeInt(-1);
        } else if (v instanceof String) {
            writeInt(0);
            writeString((String) v);
        } else if (v instanceof Integer) {
            writeInt(1);
            writeInt(((Integer) v).intValue());
        } else if (v instanceof Map) {
            writeInt(2);
            writeMap((Map) v);
        } else if (v instanceof Byte) {
            writeInt(3);
            writeInt((Byte) v);
        } else if (v instanceof Short) {
            writeInt(4);
            writeInt((Short) v);
        } else if (v instanceof Long) {
            writeInt(5);
            writeLong(((Long) v).longValue());
        } else if (v instanceof Float) {
            writeInt(6);
            writeFloat(((Float) v).floatValue());
        } else if (v instanceof Double) {
            writeInt(7);
            writeDouble(((Double) v).doubleValue());
        } else if (v instanceof Boolean) {
            writeInt(8);
            writeInt((Boolean) v ? 1 : 0);
        } else if (v instanceof CharSequence) {

            writeInt(9);
            writeCharSequence((CharSequence) v);
        } else if (v instanceof List) {
            writeInt(20);
            writeList((List) v);
        } else if (v instanceof SparseArray) {
            writeInt(21);
            writeSparseArray((SparseArray<?>) v);
        } else if (v instanceof boolean[]) {
            writeInt(28);
            parcel.writeBooleanArray((boolean[]) v);
        } else if (v instanceof byte[]) {
            writeInt(22);
            parcel.writeByteArray((byte[]) v);
        } else if (v instanceof String[]) {
            writeInt(23);
            parcel.writeStringArray((String[]) v);
        } else if (v instanceof CharSequence[]) {
            writeInt(29);
            writeCharSequenceArray((CharSequence[]) v);
        } else if (v instanceof int[] || v instanceof Integer[]) {
            writeInt(24);
            if (v instanceof Integer[]) {
                int[] intArray = new int[((Integer[]) v).length];
                for (int i = 0; i < intArray.length; i++) {
                    intArray[i] = ((Integer[]) v)[i];
                }
                parcel.writeIntArray(intArray);
            } else {
                parcel.writeIntArray((int[]) v);
            }
        } else if (v instanceof long[] || v instanceof Long[]) {
            writeInt(25);
            if (v instanceof Long[]) {
                long[] longArray = new long[((Long[]) v).length];
                for (int i = 0; i < longArray.length; i++) {
                    longArray[i] = ((Long[]) v)[i];
                }
                parcel.writeLongArray(longArray);
            } else {
                parcel.writeLongArray((long[]) v);
            }
        } else if (v instanceof double[] || v instanceof Double[]) {
            writeInt(27);
            if (v instanceof Double[]) {
                double[] doubleArray = new double[((Double[]) v).length];
                for (int i = 0; i < doubleArray.length; i++) {
                    doubleArray[i] = ((Double[]) v)[i];
                }
                parcel.writeDoubleArray(doubleArray);
            } else {
                parcel.writeDoubleArray((double[]) v);
            }
        } else if (v instanceof float[] || v instanceof Float[]) {
            writeInt(26);
            if (v instanceof Float[]) {
                float[] floatArray = new float[((Float[]) v).length];
                for (int i = 0; i < floatArray.length; i++) {
                    floatArray[i] = ((Float[]) v)[i];
                }
                parcel.writeFloatArray(floatArray);
            } else {
                parcel.writeFloatArray((float[]) v);
            }
        } else if (v instanceof Point) {
            // The geometry types use their own writeToParcel after the tag, with flags 0.
            writeInt(40);
            ((Point) v).writeToParcel(parcel, 0);
        } else if (v instanceof PointF) {
            writeInt(41);
            ((PointF) v).writeToParcel(parcel, 0);
        } else if (v instanceof Rect) {
            writeInt(42);
            ((Rect) v).writeToParcel(parcel, 0);
        } else if (v instanceof RectF) {
            writeInt(43);
            ((RectF) v).writeToParcel(parcel, 0);
        } else {
            // Only arrays whose component type is exactly Object reach writeArray under tag 30;
            // arrays such as Integer[][] and any other type throw a RuntimeException naming the
            // value.
            Class<?> clazz = v.getClass();
            if (clazz.isArray() && clazz.getComponentType() == Object.class) {
                writeInt(30);
                writeArray((Object[]) v);
            } else {
                throw new RuntimeException("Parcel: unable to marshal value "
                        + v);
            }
        }
        // Returning this lets writes chain, for example writeInt(1).writeValue(x).
        return this;
    }
}
