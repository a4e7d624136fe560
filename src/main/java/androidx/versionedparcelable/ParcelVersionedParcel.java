/*
 * Stores versioned fields in an Android Parcel as length-prefixed records. setOutputField writes a
 * header holding a placeholder size and the field id, then the value writes follow. closeField,
 * which the next setOutputField also runs, patches that size to cover header plus payload. On
 * reading, readField scans records forward from mNextRead, skipping each by its size until the id
 * matches, and leaves the parcel at the payload for the typed read methods. Sub-parcels share the
 * same Parcel but are bounded to the current record.
 */
package androidx.versionedparcelable;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;

/**
 * A {@link androidx.versionedparcelable.VersionedParcel} which wraps
 * {@link android.os.Parcel} objects.
 *
 */
class ParcelVersionedParcel extends VersionedParcel {

    /**
     * Maps a field id to the parcel position of that field's size placeholder, so closeField can
     * go back and patch it.
     */
    private final SparseIntArray mPositionLookup = new SparseIntArray();
    private final Parcel mParcel;
    private final int mEnd;
    private final int mStart;

    private final String mPrefix;

    private int mCurrentField = -1;
    /**
     * Start of the next unscanned record; it only moves forward, so a field lying before it is no
     * longer found.
     */
    private int mNextRead = 0;


    ParcelVersionedParcel(Parcel p) {
        // Covers the parcel from its current position to its data size, with an empty prefix.
        this(p, p.dataPosition(), p.dataSize(), "");
    }

    ParcelVersionedParcel(Parcel p, int start, int end, String prefix) {
        super(new ArrayMap<>(), new ArrayMap<>(), new ArrayMap<>());
        mParcel = p;
        mStart = start;
        mEnd = end;
        mNextRead = mStart;
        mPrefix = prefix;
    }

    /**
     * Returns the payload position of the first record with this id at or after mNextRead, or -1
     * once mNextRead reaches mEnd. Example: a record at 100 with size 20 and id 3 is followed by
     * one at 120 with size 16 and id 5. Searching for 5 moves mNextRead to 120, then to 136, and
     * returns 128, just past the second header.
     */
    private int findField(int field) {
        do {
            if (mNextRead >= mEnd) {
                return -1;
            }
            mParcel.setDataPosition(mNextRead);
            int size = mParcel.readInt();
            int sizeFieldId = mParcel.readInt();
            // The stored size includes the two header ints, so this lands on the start of the next
            // record.
            mNextRead += size;
            if (sizeFieldId == field) {
                return mParcel.dataPosition();
            }
        } while (true);
    }

    @Override
    public void closeField() {
        if (mCurrentField >= 0) {
            int currentField = mCurrentField;
            // Overwrites the placeholder size written by setOutputField with the distance from the
            // record start to the current write position, then restores the write position.
            int currentPosition = mPositionLookup.get(currentField);
            int position = mParcel.dataPosition();
            mParcel.setDataPosition(currentPosition);
            mParcel.writeInt(position - currentPosition);
            mParcel.setDataPosition(position);
        }
    }

    @Override
    protected VersionedParcel createSubParcel() {
        // The child reads from the current position up to the end of the record last found by
        // readField, or to this parcel's end if no record has been found yet.
        return new ParcelVersionedParcel(
                mParcel,
                mParcel.dataPosition(),
                mNextRead == mStart ? mEnd : mNextRead,
                mPrefix + "  ");
    }

    @Override
    public boolean readBoolean() {
        return mParcel.readInt() != 0;
    }

    @Override
    public Bundle readBundle() {
        return mParcel.readBundle(getClass().getClassLoader());
    }

    @Override
    public byte[] readByteArray() {
        int n = mParcel.readInt();
        // A negative length marks a null array, matching the -1 that writeByteArray writes for
        // null.
        if (n < 0) {
            return null;
        }
        byte[] val = new byte[n];
        mParcel.readByteArray(val);
        return val;
    }

    @Override
    public CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(mParcel);
    }

    @Override
    public double readDouble() {
        return mParcel.readDouble();
    }

    @Override
    public boolean readField(int field) {
        int position = findField(field);
        if (position == -1) {
            return false;
        }
        mParcel.setDataPosition(position);
        return true;
    }

    @Override
    public float readFloat() {
        return mParcel.readFloat();
    }

    @Override
    public int readInt() {
        return mParcel.readInt();
    }

    @Override
    public long readLong() {
        return mParcel.readLong();
    }

    @Override
    public Parcelable readParcelable() {
        return mParcel.readParcelable(ParcelVersionedParcel.class.getClassLoader());
    }

    @Override
    public String readString() {
        return mParcel.readString();
    }

    @Override
    public IBinder readStrongBinder() {
        return mParcel.readStrongBinder();
    }

    @Override
    public void setOutputField(int field) {
        closeField();
        mCurrentField = field;
        // Remembered so closeField can overwrite the size once the payload length is known.
        mPositionLookup.put(field, mParcel.dataPosition());
        writeInt(0); // Size
        writeInt(field);
    }

    @Override
    public void writeBoolean(boolean val) {
        // Booleans travel as ints; readBoolean treats any nonzero value as true.
        mParcel.writeInt(val ? 1 : 0);
    }

    @Override
    public void writeBundle(Bundle val) {
        mParcel.writeBundle(val);
    }

    @Override
    public void writeByteArray(byte[] val) {
        if (val != null) {
            mParcel.writeInt(val.length);
            mParcel.writeByteArray(val);
        } else {
            mParcel.writeInt(-1);
        }
    }

    @Override
    public void writeByteArray(byte[] b, int offset, int len) {
        if (b != null) {
            // Writes len as the length prefix so that readByteArray allocates exactly the sliced
            // size.
            mParcel.writeInt(len);
            mParcel.writeByteArray(b, offset, len);
        } else {
            mParcel.writeInt(-1);
        }
    }

    @Override
    public void writeCharSequence(CharSequence val) {
        TextUtils.writeToParcel(val, mParcel, 0);
    }

    @Override
    public void writeDouble(double val) {
        mParcel.writeDouble(val);
    }

    @Override
    public void writeFloat(float val) {
        mParcel.writeFloat(val);
    }

    @Override
    public void writeInt(int val) {
        mParcel.writeInt(val);
    }

    @Override
    public void writeLong(long val) {
        mParcel.writeLong(val);
    }

    @Override
    public void writeParcelable(Parcelable p) {
        mParcel.writeParcelable(p, 0);
    }

    @Override
    public void writeString(String val) {
        mParcel.writeString(val);
    }

    @Override
    public void writeStrongBinder(IBinder val) {
        mParcel.writeStrongBinder(val);
    }

    @Override
    public void writeStrongInterface(IInterface val) {
        mParcel.writeStrongInterface(val);
    }

}
