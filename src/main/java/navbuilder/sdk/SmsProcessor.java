/*
 * Handles SMS text by checking its HMAC, decoding it, and splitting it into a TokenList for
 * handlers. processMessage takes the signed-body check in fallback mode and the trailer-signature
 * check otherwise, then splits the decoded text on '|' or ';' in that order. Handlers are asked in
 * turn until one accepts the list. The handler list holds only this instance, and accept chooses
 * by the message's direction type.
 */
package navbuilder.sdk;

import java.util.Vector;

public final class SmsProcessor extends ProtocolBase implements Filter {
    private Vector handlers;

    /**
     * The list is built with this instance as its only handler, so accept here is what
     * processMessage calls.
     */
    private SmsProcessor() {
        handlers = new Vector(1);
        handlers.addElement(this);
    }

    /**
     * Layout: the first 20 characters are a hex HMAC prefix and the rest is the Base64 payload;
     * the payload is decoded and XORed only if the HMAC matches, and null comes back otherwise.
     */
    private static String decodeSignedBody(String text) {
        try {
            // Texts shorter than 36 characters are rejected at once, so the payload after the
            // 20-character prefix has at least 16 characters.
            if (text.length() >= 36) {
                String hashUrl = text.substring(0, 20);
                String message = text.substring(20);
                String calcHash = CryptoUtil.hmacSha1Hex(message, "");
                // startsWith compares only the first 20 hex characters of the computed HMAC.
                if (calcHash.startsWith(hashUrl)) {
                    String bytes = CryptoUtil.base64Decode(message);
                    byte[] xorBytes = CryptoUtil.xorWithKey(bytes, "");
                    String result = new String(xorBytes);
                    return result;
                } else if (Config.smsDebug) {
                    TrafficLogger.logSmsEvent("Hmac mismatch");
                }
            }
        } catch (Exception e) {
            if (Config.smsDebug) {
                TrafficLogger.logSmsEvent("" + e.getMessage());
            }
        }
        return null;
    }

    /**
     * Layout: the HMAC follows the last ';' and the returned URL lies between the first and last
     * ';'; for "a;b;c", the HMAC is "c", the URL is "b", and "a;b" is the part that is XORed,
     * Base64-encoded and hashed.
     */
    private static String decodeTrailerSignature(String body) {
        try {
            // With no ';' the index is -1, so substring(0, -1) below throws; the catch turns that
            // into a null result.
            int idx = body.lastIndexOf(';');
            String hmac = body.substring(idx + 1);
            String url = body.substring(body.indexOf(';') + 1, idx);
            body = body.substring(0, idx);
            // The signed part is everything before the last ';', first XORed and then
            // Base64-encoded, so the HMAC is computed over the encoded text.
            byte[] keyed = CryptoUtil.xorWithKey(body, "");
            char[] bytes = CryptoUtil.base64EncodeRange(keyed, keyed.length);
            String payload = new String(bytes);
            String calcHash = CryptoUtil.hmacSha1Hex(payload, "");
            // The signature is at least the 20 characters that decodeSignedBody checks; an empty or
            // shorter one would match any hash.
            if (hmac.length() >= 20 && calcHash.startsWith(hmac)) {
                return url;
            } else if (Config.smsDebug) {
                TrafficLogger.logSmsEvent("Hmac mismatch");
            }
        } catch (Exception e) {
            if (Config.smsDebug) {
                TrafficLogger.logSmsEvent("" + e.getMessage());
            }
        }
        return null;
    }

    @Override
    public final boolean accept(TokenList message) {
        int anInt;
        int count;
        boolean result;

        switch (message.getDirectionType()) {
            case 3: //Place message
                new DefaultLocationHandler();
                // Fallback messages carry one argument fewer in front, so the place fields are
                // read from indexes 3, 4 and 5 instead of 4, 5 and 6.
                if (NbContext.getInstance().isFallback()) {
                    count = 0;
                } else {
                    count = 1;
                }
                String source = message.getArg(count != 0 ? 4 : 3);
                // A non-numeric argument throws NumberFormatException here; it is not caught in
                // accept and is handled by the catch in processMessage.
                long playerid = Long.parseLong(source);
                anInt = Integer.parseInt(message.getArg(count != 0 ? 5 : 4));
                String place = message.getArg(count != 0 ? 6 : 5);
                long placeId = Long.parseLong(place);
                if (Config.smsDebug) {
                    TrafficLogger.logSmsEvent("Place Message SMS");
                }

                result = true;
                break;
            case 2: //Web Sync
                result = false;
                String command = message.getArg(2);
                TextUtil.split(command, ',', true);
                if (Config.smsDebug) {
                    TrafficLogger.logSmsEvent("Web Sync SMS");
                }

                result = true;
                break;
            case 5: //Poi Update
                anInt = 2;
                result = false;
                String poiArg = message.getArg(anInt);
                if (poiArg.equalsIgnoreCase("")) {
                    result = true;
                }

                if (Config.smsDebug) {
                    TrafficLogger.logSmsEvent("POI Update SMS ");
                }

                result = true;
                break;
            case 4: //Place Message Error
                anInt = 2;
                result = false;
                String value = message.getArg(anInt);
                if (value.equalsIgnoreCase("")) {
                    result = true;
                }

                if (Config.smsDebug) {
                    TrafficLogger.logSmsEvent("Place Message Error SMS");
                }

                result = true;
                break;
            // Unknown direction types are left to any later handler.
            default:
                result = false;
                break;
        }

        return result;
    }

    /**
     * Exceptions from decoding, splitting or handlers are caught and logged, so a bad SMS never
     * leaves this method.
     */
    public final void processMessage(String message) {
        try {
            boolean isFallback = NbContext.getInstance().isFallback();
            if (Config.smsDebug) {
                TrafficLogger.logSmsEvent(message);
                TrafficLogger.logSmsEvent("" + isFallback);
            }
            String result;
            // The fallback flag selects both the verification scheme and, below, the separator for
            // splitting: '|' when true, ';' when false.
            if (isFallback) {
                result = decodeSignedBody(message);
            } else {
                result = decodeTrailerSignature(message);
            }

            if (Config.smsDebug) {
                TrafficLogger.logSmsEvent(result);
            }

            // A null result means verification or decoding failed, and the message is dropped
            // without reaching any handler.
            if (result != null) {
                String[] tokens = TextUtil.split(result, isFallback ? '|' : ';', false);
                TokenList list = new TokenList(tokens);
                boolean handled = false;
                int count = this.handlers.size();

                // Stops at the first handler whose accept returns true.
                for (int idx = 0; idx < count && !handled; ++idx) {
                    Filter handler = (Filter) this.handlers.elementAt(idx);
                    handled = handler.accept(list);
                }
            }
        } catch (Exception e) {
            DebugLog.logString("SMS Process exception " + e.getMessage(),
                    32768L, (byte) 1);
        }

    }
}
