package com.elnoren.mobile.util;

import android.os.Parcel;

public class ObjectCopier {

    /** A deep copy made by writing obj to a Parcel and reading it back (Parcelable or Serializable). */
    @SuppressWarnings("unchecked")
    public static <T> T copy(T obj) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeValue(obj);
            parcel.setDataPosition(0);
            // Uses obj's own class loader so app classes can be read back. obj must not be null,
            // because getClass() is called on it.
            return (T) parcel.readValue(obj.getClass().getClassLoader());
        } finally {
            // The parcel goes back to the pool even if reading throws.
            parcel.recycle();
        }
    }
}
