/*
 * Geo record for a Wi-Fi access point, keyed by its MAC address. getData serializes MAC, latitude,
 * longitude and accuracy with DataOutputStream, and setData reads them back in the same order, so
 * both must change together.
 */
package navbuilder.sdk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class WifiAccessPoint2 extends AbstractGeoRecord

{
    /**
     * Null until set, in which case getKey yields WIFI:null.
     */
    private String macAddress;  

    public WifiAccessPoint2() 
    { 
    	
    }

    
    
    public final void setMacAddress(String mac) 
    { 
        macAddress = mac; 
    }
    
    @Override
    public final void setAccuracy(int value)
    {
        accuracy = value;
    }
    
    @Override
    public final int getAccuracy()
    {
        return accuracy;
    }
    
    /**
     * Layout is a modified UTF-8 string with a two-byte length, two 8-byte doubles and a 4-byte
     * int; a 17-character MAC gives 2 + 17 + 8 + 8 + 4 = 39 bytes. A null MAC makes writeUTF
     * throw, which is swallowed, and null is returned.
     */
    @Override
    public final byte[] getData()
    {
        byte[] data = null;
        try
        {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            
            dos.writeUTF(macAddress);
            dos.writeDouble(latitude);
            dos.writeDouble(longitude);
            dos.writeInt(accuracy);
            
            dos.flush();
            data = bos.toByteArray();
        }
        catch (Exception e)
        {
            
        }
        
        return data;
    }
    
    @Override
    public final String getKey()
    {
        String key = new String();
        // For example a MAC of 00:11:22:33:44:55 gives WIFI:00:11:22:33:44:55.
        return new StringBuffer(key).append("WIFI:").append(macAddress).toString();
    }
    
    @Override
    public final double getLatitude()
    {
        return latitude;
    }
    
    @Override
    public final double getLongitude()
    {
        return longitude;
    }
    
    public final String getMacAddress() 
    { 
        return macAddress; 
    }
    
    @Override
    public final void setData(byte[] data)
    {
        // Null input changes nothing; truncated input throws part way, is swallowed, and leaves
        // the fields read before it updated.
        if (data != null)
        {
            try
            {
                ByteArrayInputStream bis = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bis);
                
                macAddress = dis.readUTF();
                latitude = dis.readDouble();
                longitude = dis.readDouble();
                accuracy = dis.readInt();
                
                dis.close();
            }
            catch (Exception e)
            {
                
            }
        }

    }
    
    @Override
    public final void setLatitude(double lat)
    {
        latitude = lat;
    }
    
    @Override
    public final void setLongitude(double lon)
    {
        longitude = lon;
    }

}
