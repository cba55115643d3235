package com.alvatec.map.data;

import com.alvatec.coupons.data.SerializeToBytes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Class Image stores information about the image.
 */
public class Image implements SerializeToBytes {

    // URL of the image
    private String imageUrl;
    // Binary representation of the image
    private byte[] imageBinary;

    /**
     * Creates an image from its URL and binary data.
     * 
     * @param url
     *            - URL of the picture.
     * @param data
     *            - image data.
     * @throws IllegalArgumentException
     *             if one or both parameters are set to null.
     */
    public Image(String url, byte[] data) throws IllegalArgumentException {
        if (url == null) {
            throw new IllegalArgumentException("url cannot be null!");
        }
        if (data == null) {
            throw new IllegalArgumentException("data cannot be null");
        }
        imageUrl = url;
        // The array is copied, so later changes to the caller's array do not reach this image.
        imageBinary = new byte[data.length];
        System.arraycopy(data, 0, imageBinary, 0, imageBinary.length);
    }

    /**
     * This constructor is used for unpacking image information that has been
     * serialized before.
     * 
     * @param data
     *            - image information that has been stored previously using a
     *            call to {@link #toByteArray()}.
     * @throws IOException
     *             if an error occurs or data is null.
     */
    public Image(byte[] data) throws IOException {
        if (data == null) {
            throw new IOException("data cannot be null");
        }
        ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
        DataInputStream dataIn = new DataInputStream(byteIn);
        try {
            // Fields are read in the same order toByteArray writes them: a UTF string with its
            // two-byte length, then an int count, then that many bytes.
            imageUrl = dataIn.readUTF();
            int length = dataIn.readInt();
            // A negative length read from the data makes this allocation throw
            // NegativeArraySizeException rather than IOException.
            imageBinary = new byte[length];
            // A single read may fill fewer than length bytes when the data is short; the rest of
            // the array then stays zero.
            dataIn.read(imageBinary, 0, length);
        } finally {
            // Close failures are ignored so they cannot hide an exception already thrown from the
            // try block.
            try {
                dataIn.close();
            } catch (IOException ex) {
            }
            try {
                byteIn.close();
            } catch (IOException ex) {
            }
        }
    }

    /**
     * Gets the image that this object was created with.
     * 
     * @return the image in binary form.
     */
    public byte[] getImageBinary() {
        // The internal array is returned as is, so a caller's changes alter this image and what it
        // serializes.
        return imageBinary;
    }

    /**
     * Gets the URL of the image.
     * 
     * @return imageUrl
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * <p>
     * Serializes the Image into a byte array.
     * </p>
     * <p>
     * Use {@link #Image(byte[])} to reconstruct it.
     * </p>
     * 
     * @return the serialized image, or null if writing failed.
     */
    @Override
    public byte[] toByteArray() {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        DataOutputStream dataOut = new DataOutputStream(byteOut);
        byte[] result = null;
        try {
            // writeUTF throws when the encoded URL is longer than 65535 bytes; this method then
            // returns null.
            dataOut.writeUTF(imageUrl);
            // The length is written before the bytes so the byte[] constructor knows how many to
            // read back.
            dataOut.writeInt(imageBinary.length);
            dataOut.write(imageBinary, 0, imageBinary.length);
            result = byteOut.toByteArray();
        } catch (IOException ex) {
            ex.printStackTrace();
            result = null;
        } finally {
            try {
                dataOut.close();
            } catch (IOException ex) {
            }
            try {
                byteOut.close();
            } catch (IOException ex) {
            }
        }
        return result;
    }

}
