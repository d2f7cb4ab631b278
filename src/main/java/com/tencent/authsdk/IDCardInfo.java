/*
 * Immutable holder for data read from an ID card: name, number, address, issuing authority and
 * validity period. Instances are created either through the fluent Builder or by unparcelling.
 * Parcelable support lets them travel between Android components inside an Intent or Bundle. Only
 * getters are exposed once an instance is built.
 */
package com.tencent.authsdk;

import android.os.Parcel;
import android.os.Parcelable;

public class IDCardInfo implements Parcelable {
    private String name;//姓名
    private String IDcard;//身份证号
    private String IDcard_address;//住址
    private String authority;//签发机关
    private String valid_date;//有效期

    /**
     * Fields must be read in exactly the order writeToParcel writes them. Because all five are
     * strings, a swapped order would not fail; it would silently put values in the wrong fields.
     */
    private IDCardInfo(Parcel in) {
        name = in.readString();
        IDcard = in.readString();
        IDcard_address = in.readString();
        authority = in.readString();
        valid_date = in.readString();
    }
    /**
     * Copies the builder's current values; any field never set on the builder stays null.
     */
    private IDCardInfo(Builder builder){
        name=builder.name;
        IDcard=builder.IDcard;
        IDcard_address=builder.IDcard_address;
        authority=builder.authority;
        valid_date=builder.valid_date;
    }

    public String getName() {
        return name;
    }

    public String getIDcard() {
        return IDcard;
    }

    public String getIDcard_address() {
        return IDcard_address;
    }

    public String getAuthority() {
        return authority;
    }

    public String getValid_date() {
        return valid_date;
    }

    /**
     * Android finds this public static field by the name CREATOR when recreating instances from a
     * Parcel.
     */
    public static final Creator CREATOR = new IDCardInfoCreator();

    @Override
    public int describeContents() {
        // Zero means the parcelled form contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(IDcard);
        dest.writeString(IDcard_address);
        dest.writeString(authority);
        dest.writeString(valid_date);
    }

    public static class Builder {
        /**
         * Package-private so the enclosing constructor can read the fields directly; each setter
         * returns the builder for chaining.
         */
        String name, IDcard, IDcard_address, authority, valid_date;

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder IDcard(String IDcard) {
            this.IDcard = IDcard;
            return this;
        }

        public Builder IDcard_address(String IDcard_address) {
            this.IDcard_address = IDcard_address;
            return this;
        }

        public Builder authority(String authority) {
            this.authority = authority;
            return this;
        }

        public Builder valid_date(String valid_date) {
            this.valid_date = valid_date;
            return this;
        }

        /**
         * Every call produces a new instance, so later builder changes never affect objects
         * already built.
         */
        public IDCardInfo build() {
            return new IDCardInfo(this);
        }
    }

    static class IDCardInfoCreator implements Creator<IDCardInfo> {
        @Override
        public IDCardInfo createFromParcel(Parcel in) {
            return new IDCardInfo(in);
        }

        @Override
        public IDCardInfo[] newArray(int size) {
            // The array's elements start out null; the framework fills them in.
            return new IDCardInfo[size];
        }
    }
}
