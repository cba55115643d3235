/*
 * Converts a store record to and from a flat byte array built with DataOutputStream. toByteArray
 * writes the fields in a fixed order, and the StoreBuilder byte-array constructor reads them back
 * in that same order before buildStore assembles a Store. Nullable strings carry a leading boolean
 * flag. The place is a length-prefixed block taken from its own toByteArray, each string array is
 * a count followed by UTF entries, and the image URLs are a presence flag followed by four
 * nullable strings. A Store's fields are filled only through StoreBuilder, which copies arrays
 * when they are set and again when the Store is built.
 */
package com.alvatec.coupons.data;

import com.alvatec.map.data.Place;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Represents single store<br>
 *
 */
public class Store implements SerializeToBytes {

    /**
     * These fields are set only by StoreBuilder.buildStore. The getters return these references as
     * stored, so callers of getBroadCategories and similar getters see the Store's own arrays.
     */
    private String retailerName;
    private String retailerID;
    private int couponCount;
    private Place retailerPlace;
    String[] broadCategories;
    String[] categories;
    String[] subCategories;
    ImageUrls imageURLs;

    /**
     * Allows to write String or Null to output stream
     *
     * @param dos output stream
     * @param str string to encode
     * @throws IOException in case of error during writing to output stream
     */
    private static void writeNullableString(DataOutputStream dos, String str) throws IOException {
        // A false flag alone stands for null. Otherwise true is followed by writeUTF's two-byte
        // length and the encoded text, so "A" costs 1 + 2 + 1 = 4 bytes. The reader must mirror
        // this by calling readBoolean before readUTF.
        if (str == null) {
            dos.writeBoolean(false);
        } else {
            dos.writeBoolean(true);
            dos.writeUTF(str);
        }
    }

    public String[] getBroadCategories() {
        return broadCategories;
    }

    public String[] getCategories() {
        return categories;
    }

    public int getCouponCount() {
        return couponCount;
    }

    public ImageUrls getImageURLs() {
        return imageURLs;
    }

    public String getRetailerID() {
        return retailerID;
    }

    public String getRetailerName() {
        return retailerName;
    }

    public Place getRetailerPlace() {
        return retailerPlace;
    }

    public String[] getSubCategories() {
        return subCategories;
    }

    @Override
    public byte[] toByteArray() {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        // Stays null if any write throws IOException, so callers get null rather than a partial
        // array.
        byte[] result = null;

        try {
            // The field order here is the wire format, and the builder's byte-array constructor
            // reads in exactly this order, so a change must be made in both places. Example: name
            // "A", null ID, count 3, no place, broad categories {"x"} and no other arrays or
            // images give 4 + 1 + 4 + 4 + 7 + 4 + 4 + 1 = 29 bytes.
            writeNullableString(dos, retailerName);
            writeNullableString(dos, retailerID);
            dos.writeInt(couponCount);

            // write place
            if (retailerPlace != null) {
                byte[] placeBytes = retailerPlace.toByteArray();
                // The length prefix tells the reader how many bytes belong to the place before the
                // next field starts.
                dos.writeInt(placeBytes.length);
                dos.write(placeBytes, 0, placeBytes.length);
            } else {
                // A zero length marks that no place is present, and the reader then leaves place
                // null. A place whose own bytes are empty would also come back as null.
                dos.writeInt(0);
            }

            // write broad categories
            if (broadCategories != null) {
                // Each entry goes through writeUTF, so entries must be non-null strings. A null
                // array and an empty array both write count 0.
                int broadCategoriesLength = broadCategories.length;
                dos.writeInt(broadCategoriesLength);
                for (int i = 0; i < broadCategoriesLength; i++) {
                    dos.writeUTF(broadCategories[i]);
                }
            } else {
                dos.writeInt(0);
            }

            // write categories
            if (categories != null) {
                int categoriesLength = categories.length;
                dos.writeInt(categoriesLength);
                for (int i = 0; i < categoriesLength; i++) {
                    dos.writeUTF(categories[i]);
                }
            } else {
                dos.writeInt(0);
            }

            // write subcategories
            if (subCategories != null) {
                int subCategoriesLength = subCategories.length;
                dos.writeInt(subCategoriesLength);
                for (int i = 0; i < subCategoriesLength; i++) {
                    dos.writeUTF(subCategories[i]);
                }
            } else {
                dos.writeInt(0);
            }

            // write images URLs
            if (imageURLs != null) {
                // This is a presence flag for the whole ImageUrls object, separate from the
                // per-URL flags that writeNullableString writes.
                dos.writeBoolean(true);
                writeNullableString(dos, imageURLs.getImageUrl());
                writeNullableString(dos, imageURLs.getSmallThumbUrl());
                writeNullableString(dos, imageURLs.getMediumThumbUrl());
                writeNullableString(dos, imageURLs.getLargeThumbUrl());
            } else {
                dos.writeBoolean(false);
            }


            result = baos.toByteArray();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // Close failures are ignored because result has already been copied out, or the write
            // has already failed and left it null.
            try {
                dos.close();
            } catch (IOException ex1) {
            }
            try {
                baos.close();
            } catch (IOException ex2) {
            }
        }

        return result;
    }

    /**
     * Builder pattern for the Store class
     */
    public static class StoreBuilder {

        /**
         * These mirror the Store fields. They are filled either by the fluent setters or by the
         * byte-array constructor, then copied into a new Store by buildStore.
         */
        private String name;
        private String retailerID;
        private int count;
        private Place place;
        private String[] broadCategories;
        private String[] categories;
        private String[] subCategories;
        private ImageUrls imageURLs;

        /**
         * Default constructor
         */
        public StoreBuilder() {
        }

        /**
         * Constructs builder from serialized object
         *
         * @param data serialized store
         * @throws IOException if data is null or cannot be read
         */
        public StoreBuilder(byte[] data) throws IOException {

            // A null array is rejected as an IOException, so callers handle it on the same path as
            // a truncated or malformed stream.
            if (data == null) {
                throw new IOException("data cannot be null");
            }

            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);

            try {
                // read store name
                name = dis.readBoolean() ? dis.readUTF() : null;

                // read store ID
                retailerID = dis.readBoolean() ? dis.readUTF() : null;

                // read coupon count
                count = dis.readInt();

                // read retailer place
                int placeBytesLength = dis.readInt();
                // Zero means no place was written, matching the else branch in toByteArray. Any
                // other value sizes the buffer that is handed to Place.
                if (placeBytesLength != 0) {
                    byte[] placeBytes = new byte[placeBytesLength];
                    dis.read(placeBytes, 0, placeBytes.length);
                    place = new Place(placeBytes);
                }

                // read broad categories
                int broadCategoriesLength = dis.readInt();
                // A count of zero leaves the array null rather than empty, so both null and empty
                // arrays written by toByteArray come back as null.
                if (broadCategoriesLength != 0) {
                    broadCategories = new String[broadCategoriesLength];
                    for (int i = 0; i < broadCategoriesLength; i++) {
                        broadCategories[i] = dis.readUTF();
                    }
                }

                // read categories
                int categoriesLength = dis.readInt();
                if (categoriesLength != 0) {
                    categories = new String[categoriesLength];
                    for (int i = 0; i < categoriesLength; i++) {
                        categories[i] = dis.readUTF();
                    }
                }

                // read sub categories
                int subCategoriesLength = dis.readInt();
                if (subCategoriesLength != 0) {
                    subCategories = new String[subCategoriesLength];
                    for (int i = 0; i < subCategoriesLength; i++) {
                        subCategories[i] = dis.readUTF();
                    }
                }

                // read image URLs
                if (dis.readBoolean()) {
                    // Each URL is read as a flag and then optional text, mirroring
                    // writeNullableString, in the order image, small, medium, large.
                    imageURLs = new ImageUrls();
                    imageURLs.setImageUrl(dis.readBoolean() ? dis.readUTF() : null);
                    imageURLs.setSmallThumbUrl(dis.readBoolean() ? dis.readUTF() : null);
                    imageURLs.setMediumThumbUrl(dis.readBoolean() ? dis.readUTF() : null);
                    imageURLs.setLargeThumbUrl(dis.readBoolean() ? dis.readUTF() : null);
                }

            } finally {
                // The streams are closed even when a read throws, for example EOFException on
                // truncated data, which then propagates to the caller.
                try {
                    dis.close();
                } catch (IOException ex2) {
                }
                try {
                    bais.close();
                } catch (IOException ex3) {
                }
            }
        }

        public Store buildStore() {

            // Arrays and ImageUrls are copied into the new Store, so later setter calls on this
            // builder do not change a Store already built. The Place reference is shared as is.
            Store s = new Store();

            s.retailerName = name;
            s.retailerID = retailerID;
            s.couponCount = count;
            s.retailerPlace = place;
            if (broadCategories != null) {
                s.broadCategories = new String[broadCategories.length];
                System.arraycopy(broadCategories, 0, s.broadCategories, 0, s.broadCategories.length);
            }
            if (categories != null) {
                s.categories = new String[categories.length];
                System.arraycopy(categories, 0, s.categories, 0, s.categories.length);
            }
            if (subCategories != null) {
                s.subCategories = new String[subCategories.length];
                System.arraycopy(subCategories, 0, s.subCategories, 0, s.subCategories.length);
            }
            // The ImageUrls is rebuilt field by field, so the Store gets its own object even
            // though setImageURLs keeps the caller's.
            if (imageURLs != null) {
                s.imageURLs = new ImageUrls();
                s.imageURLs.setImageUrl(imageURLs.getImageUrl());
                s.imageURLs.setSmallThumbUrl(imageURLs.getSmallThumbUrl());
                s.imageURLs.setMediumThumbUrl(imageURLs.getMediumThumbUrl());
                s.imageURLs.setLargeThumbUrl(imageURLs.getLargeThumbUrl());
            }

            return s;
        }

        /**
         * 
         * @param broadCategories new broad categories
         * @return builder object
         */
        public StoreBuilder setBroadCategories(String[] broadCategories) {
            // The copy keeps later changes to the caller's array from reaching the builder.
            // Passing null clears any earlier value.
            if (broadCategories != null) {
                this.broadCategories = new String[broadCategories.length];
                System.arraycopy(broadCategories, 0, this.broadCategories, 0, this.broadCategories.length);
            } else {
                this.broadCategories = null;
            }
            return this;
        }

        /**
         * 
         * @param categories new categories
         * @return builder
         */
        public StoreBuilder setCategories(String[] categories) {
            if (categories != null) {
                this.categories = new String[categories.length];
                System.arraycopy(categories, 0, this.categories, 0, this.categories.length);
            } else {
                this.categories = null;
            }
            return this;
        }

        /**
         * 
         * @param count coupon count
         * @return builder
         */
        public StoreBuilder setCount(int count) {
            this.count = count;
            return this;
        }

        /**
         * 
         * @param id retailer ID
         * @return builder
         */
        public StoreBuilder setId(String id) {
            this.retailerID = id;
            return this;
        }

        /**
         * 
         * @param imageURLs image URLs
         * @return builder
         */
        public StoreBuilder setImageURLs(ImageUrls imageURLs) {
            // Stored by reference; buildStore copies its four URLs into a new ImageUrls.
            this.imageURLs = imageURLs;
            return this;
        }

        /**
         * 
         * @param name retailer name
         * @return builder
         */
        public StoreBuilder setName(String name) {
            this.name = name;
            return this;
        }

        /**
         * 
         * @param place retailer place
         * @return builder
         */
        public StoreBuilder setPlace(Place place) {
            // Stored by reference and passed to the built Store unchanged, so both share one
            // Place.
            this.place = place;
            return this;
        }

        /**
         * 
         * @param subCategories new sub categories
         * @return builder object
         */
        public StoreBuilder setSubCategories(String[] subCategories) {
            if (subCategories != null) {
                this.subCategories = new String[subCategories.length];
                System.arraycopy(subCategories, 0, this.subCategories, 0, this.subCategories.length);
            } else {
                this.subCategories = null;
            }
            return this;
        }
    }
}
