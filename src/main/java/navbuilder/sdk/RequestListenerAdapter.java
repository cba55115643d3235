/*
 * Relays callbacks from a com.jalnetec.nb request to an NBIListener, always reporting the stored
 * mRequest in place of the request passed in. Static helpers pack a location fix into 19 bytes and
 * wrap them in a gps element, and convert between accuracy values and indexes of GpsFix.SCALES.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;
import com.alvatec.common.NBIException;
import com.alvatec.common.NBIListener;
import com.alvatec.common.NBIRequest;

public class RequestListenerAdapter
{

    protected NBIRequest mRequest;

    protected NBIListener mListener;

    /**
     * Leaves the request and listener null, so the callback methods need them assigned before use.
     */
    public RequestListenerAdapter()
    {
    }

    public RequestListenerAdapter(NBIRequest request, NBIListener listener)
    {
        mRequest = request;
        mListener = listener;
    }

    /**
     * Out-of-range resolutions, negative or too large, both fall back to the last scale entry.
     */
    public static double lookupScale(int resolution)
    {
        double rc = 0D;
        int count = GpsFix.SCALES.length;
        if(resolution >= 0 && resolution < count)
            rc = GpsFix.SCALES[resolution];
        else
            rc = GpsFix.SCALES[count - 1];
        return rc;
    }

    public static XmlElement buildGpsRecord(Location3 fix)
    {
        byte abyte0[] = packGpsFix(fix);
        XmlElement xmlelement = new XmlElement("gps");
        xmlelement.setAttributeBytes("packed", abyte0);
        return xmlelement;
    }

    /**
     * Packs a fix into 19 bytes: time, latitude, longitude, heading, speed, angle and two
     * accuracy indexes.
     */
    public static byte[] packGpsFix(Location3 fix)
    {
        byte abyte0[] = new byte[19];
        // The fix time is truncated to an int.
        int i = (int)fix.getTime();
        NumericUtil.writeInt(i, abyte0, 0);
        // Latitude and longitude are stored as int counts of this fixed step.
        double d = fix.getLatitude() / 5.3644180297851562E-006D;
        NumericUtil.writeInt((int)d, abyte0, 4);
        d = fix.getLongitude() / 5.3644180297851562E-006D;
        NumericUtil.writeInt((int)d, abyte0, 8);
        d = fix.getHeading();
        // The -999 heading is stored as 65535, which the short cast turns into all bits set;
        // otherwise a heading of 90 becomes 256 steps of 0.3515625.
        if(d == -999D)
            d = 65535D;
        else
            d /= 0.3515625D;
        NumericUtil.writeShort((short)d, abyte0, 12);
        d = fix.getSpeed();
        // A negative speed is stored as 65535; otherwise speed counts quarter units, so 10 becomes
        // 40.
        if(d < 0.0D)
            d = 65535D;
        else
            d /= 0.25D;
        NumericUtil.writeShort((short)d, abyte0, 14);
        d = fix.getUncertaintyAngle();
        // A negative angle is stored as 255; otherwise the angle is stored in steps of 5.625.
        if(d < 0.0D)
            d = 255D;
        else
            d /= 5.625D;
        abyte0[16] = (byte)d;
        // A -1 result from findScaleIndex is stored as the byte 0xFF.
        abyte0[17] = (byte)findScaleIndex(fix.getUncertaintyAxis());
        abyte0[18] = (byte)findScaleIndex(fix.getUncertaintyAltitude());
        return abyte0;
    }

    // index of the nearest scale value; -1 when the value lies outside the table
    public static int findScaleIndex(double d)
    {
        int i = 0;
        // Zero or negative values map to index 0.
        if(d <= 0.0D)
            return i;
        // The loop stops before the final pair, so only values between SCALES[0] and
        // SCALES[length-2] can match.
        for(int j = 0; j < GpsFix.SCALES.length - 2; j++)
        {
            double d1 = GpsFix.SCALES[j];
            double d2 = GpsFix.SCALES[j + 1];
            if(d1 <= 0.0D || d2 <= 0.0D || d < d1 || d > d2)
                continue;
            double d3 = Math.abs(d1 - d);
            double d4 = Math.abs(d2 - d);
            // The nearer bound wins and a tie goes to the upper index.
            if(d3 < d4)
                i = j;
            else
                i = j + 1;
            return i;
        }

        return -1;
    }

    public void onRequestCancelled(com.jalnetec.nb.NBRequest req)
    {
        mListener.onRequestCancelled(mRequest);
    }

    public void onRequestComplete(com.jalnetec.nb.NBRequest req)
    {
        mListener.onRequestComplete(mRequest);
    }

    public void onRequestError(NBException e, com.jalnetec.nb.NBRequest req)
    {
        // The NBException is wrapped in an NBIException before forwarding.
        mListener.onRequestError(new NBIException(e), mRequest);
    }

    public void onRequestProgress(int p, com.jalnetec.nb.NBRequest req)
    {
        mListener.onRequestProgress(p, mRequest);
    }

    public void onRequestStart(com.jalnetec.nb.NBRequest req)
    {
        mListener.onRequestStart(mRequest);
    }

    public void onRequestTimedOut(com.jalnetec.nb.NBRequest req)
    {
        // A time-out is forwarded as onRequestTimeOut.
        mListener.onRequestTimeOut(mRequest);
    }
}
