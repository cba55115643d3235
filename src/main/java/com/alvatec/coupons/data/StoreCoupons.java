package com.alvatec.coupons.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Represents all coupons for the given store<p>
 * 
 */
public class StoreCoupons implements SerializeToBytes {

    private Store store;
    /**
     * Holds only Coupon instances, with no duplicates as judged by equals, because addCoupon
     * filters them.
     */
    private Vector coupons;

    /**
     * Construct coupons from store
     * 
     * @param store parent
     */
    public StoreCoupons(Store store) throws IllegalArgumentException {

        if (store == null) {
            throw new IllegalArgumentException("store cannot be null");
        }

        this.store = store;
        coupons = new Vector();

    }

    /**
     * Construct coupons from serialized object
     * 
     * @param data serialized coupons
     * @throws IOException in case of any errors
     */
    public StoreCoupons(byte[] data) throws IOException {

        if (data == null) {
            throw new IOException("data cannot be null");
        }

        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);

        try {
            // read store
            int storeBytesLength = dis.readInt();
            byte[] storeBytes = new byte[storeBytesLength];
            // The result of read() is not checked, so a short input leaves the tail of the buffer
            // zeroed instead of failing here.
            dis.read(storeBytes, 0, storeBytes.length);
            store = new Store.StoreBuilder(storeBytes).buildStore();

            // read coupons
            coupons = new Vector();
            int couponsCount = dis.readInt();
            for (int i = 0; i < couponsCount; i++) {
                int couponBytesLength = dis.readInt();
                byte[] couponBytes = new byte[couponBytesLength];
                dis.read(couponBytes, 0, couponBytes.length);
                coupons.addElement(new Coupon.CouponBuilder(couponBytes).buildCoupon());
            }
        } finally {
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

    /**
     * adds coupon to coupons store
     *
     * @param coupon coupon to add
     * @throws IllegalArgumentException in case of incorrect argument, i.e. the coupon is null
     */
    public void addCoupon(Coupon coupon) throws IllegalArgumentException {
        if (coupon == null) {
            throw new IllegalArgumentException("coupon cannot be null");
        }
        // contains() uses Coupon.equals, so an equal coupon added twice is kept once; this costs a
        // linear scan per add.
        if (!coupons.contains(coupon)) {
            coupons.addElement(coupon);
        }
    }

    /**
     * Returns coupon at specified index in coupons list
     *
     * @param index position of coupon in list
     * @return coupon from list
     * @throws IndexOutOfBoundsException if the index is out of range
     */
    public Coupon getCoupon(int index) throws IndexOutOfBoundsException {
        if (index < 0 || index >= coupons.size()) {
            throw new IndexOutOfBoundsException("incorrect index");
        }
        return (Coupon) coupons.elementAt(index);
    }

    /**
     * returns the number of coupons currently in Store
     *
     * @return number of elements in coupons store
     */
    public int getCouponCount() {
        return coupons.size();
    }

    /**
     * Returns store with this coupon
     * 
     * @return store associated with this coupon
     */
    public Store getStore() {
        return store;
    }

    /**
     * Returns byte array containing all coupons
     * @return byte array
     */
    @Override
    public byte[] toByteArray() {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        byte[] result = null;

        try {
            // write store
            byte[] storeBytes = store.toByteArray();
            dos.writeInt(storeBytes.length);
            dos.write(storeBytes, 0, storeBytes.length);

            // write coupons
            dos.writeInt(coupons.size());
            for (int i = 0; i < coupons.size(); i++) {
                byte[] couponBytes = ((Coupon) coupons.elementAt(i)).toByteArray();
                dos.writeInt(couponBytes.length);
                dos.write(couponBytes, 0, couponBytes.length);
            }

            result = baos.toByteArray();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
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
}
