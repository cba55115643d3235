package navbuilder.sdk;

import java.io.UnsupportedEncodingException;

public class MessageReader {
    private AbstractByteReader stream;

    private NetworkSession input;

    public MessageReader() {
    }

    public MessageReader(NetworkSession input, AbstractByteReader output) {
        this.input = input;
        this.stream = output;
    }

    static Node buildIdentity(AppContext settings2, RequestConfig settings1) {
        NbContext.getInstance();
        if (!NbContext.isFallbackMode(settings2)) {
            return buildBasicIdentity(settings1);
        } else {
            XmlElement iden = new XmlElement("iden");
            iden.setAttributeBytes("credential", settings1.getAuthToken()
                    .getBytes());
            String mdn = TextUtil.nonNull(settings1.getServiceKey());
            if (mdn.length() == 0 || mdn.length() == 1) {
                throw new SecurityException(
                        "NBNetworkCommon.getIdentTPSBody needs MDN.");
            } else {
                MatrixData.putLongAttribute(iden, "mdn", Long
                        .parseLong(mdn));
                iden.setAttribute("min", "\u0000");
                iden.setAttribute("platform-id", "\u0000");
                iden.setAttribute("device", settings1.getDevice());
                iden.setAttribute("language", settings1.getLocale());
                iden.setAttribute("carrier", settings1.getCarrier());
                iden.setAttribute("os", "java");
                byte gpsData[] = new byte[1];
                gpsData[0] = 1;
                iden.setAttributeBytes("gps", gpsData);
                String gwsubid = settings1.getProperty("gwsid");
                if (gwsubid != null) {
                    iden.setAttribute("gwsubid", gwsubid);
                }
                return iden;
            }
        }
    }

    private static Node buildBasicIdentity(RequestConfig loginTps) {
        XmlElement iden = new XmlElement("iden");
        AppContext local = NbContext.getInstance().getSettings();
        if (local.isEnabled(13)) {
            new XmlElement("emulator", iden);
        }
        new XmlElement("want-iden-receipt", iden);
        byte persistentBytes[] = loginTps.getPayload();
        if (persistentBytes == null) {
            String persistent = local.getOption(12);
            if (persistent != null)
                try {
                    persistentBytes = persistent.getBytes("ISO-8859-1");
                } catch (UnsupportedEncodingException e) {
                    persistentBytes = persistent.getBytes();
                }
        }
        if (persistentBytes == null)
            new XmlElement("want-client-guid-assigned", iden);
        else
            iden.setAttributeBytes("client-guid", persistentBytes);
        iden.setAttributeBytes("credential", loginTps.getAuthToken()
                .getBytes());
        iden.setAttribute("language", loginTps.getLocale());
        iden.setAttribute("device", loginTps.getDevice());
        String mdn = TextUtil.nonNull(loginTps.getServiceKey());
        if (mdn.length() > 0)
            MatrixData.putLongAttribute(iden, "mdn", Long
                    .parseLong(mdn));
        iden.setAttribute("carrier", loginTps.getCarrier());
        MatrixData.putLongAttribute(iden, "client-session",
                NbContext.SESSION_ID);
        String gwsubid = loginTps.getProperty("gwsid");
        if (gwsubid != null)
            iden.setAttribute("gwsubid", gwsubid);
        return iden;
    }

    public final AsyncTask2 readElement() throws SerializationException {
        AsyncTask2 element;
        LengthLimitedStream limited;
        int flags1 = stream.readByte();
        int tagLen = 1 + (flags1 & 0x3f);
        int uFlags1;
        if (flags1 < 0) {
            uFlags1 = flags1 + 256;
        } else {
            uFlags1 = flags1;
        }
        int lenOfLen = 1 + (uFlags1 >>> 6);
        byte[] tagBytes = stream.readBytes(tagLen);
        byte[] lenBytes = stream.readBytes(lenOfLen);
        int dataLen = 0;
        for (int j = 0; j < lenBytes.length; j++) {
            dataLen = (dataLen << 8) | (lenBytes[j] & 0xff);
        }
        limited = new LengthLimitedStream(stream, dataLen);
        try{
            element = new TpsResponse(input, tagBytes);
            element.process(limited);
        } finally{
            limited.drain();
        }
        return element;
    }

    public final void close() {
        stream.close();
    }
}
