package navbuilder.sdk;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * A collection of common text utilities.
 */
public final class TextUtil {

    /**
     * Parameter pattern for matching
     */
    private static final byte[] wildcardByte = "*".getBytes();

    /**
     * Escape character for allowing match to be literal
     */
    private static final byte[] escapeByte = "!".getBytes();

    /**
     * Result codes: 0 means no match, 1 means wildcard or both sides empty, 2 means a partial or
     * alternative match, 3 means an exact match. A '|' splits the pattern into alternatives. A
     * leading '!' gives 2 exactly when the rest of the pattern does not match.
     */
    private static int matchPattern(byte[] pattern, int pOffset, int pLen, byte[] match, int mOffset, int mLen) {
        int result = 0;
        if (pattern == null) {
            if (match == null || mLen == 0) {
                result = 3;
            }

        } else if (pLen == 1 && regionMatches(pattern, pOffset, wildcardByte, 0, 1)) { /* if pattern == '*' */
            result = 1;

        } else {
            int firstPipePosition = -1;
            int currentPosition = pOffset;

            // Scans to the end of the array, not to pLen, so a '|' found past the pattern is
            // thrown away below.
            for (int i = pOffset; i < pattern.length; i++) {
                if (pattern[i] == 0x7C) {
                    firstPipePosition = currentPosition;
                    break;
                }
                currentPosition++;
            }

            if (firstPipePosition != -1) {
                if (firstPipePosition < pOffset + pLen) /* '|' inside the pattern */
                    ;
                else
                    firstPipePosition = -1; /*
                                             * '|' beyond the pattern is ignored
                                             */

            }

            if (regionMatches(pattern, pOffset, escapeByte, 0, 1)) {
                boolean foundLiteral = false;
                if (pLen > 0 && matchPattern(pattern, pOffset + 1, pLen - 1, match, mOffset, mLen) == 0) {
                    foundLiteral = true;
                }
                if (foundLiteral) {
                    result = 2;
                } else {
                    result = 0;
                }
            } else if (firstPipePosition == -1) {
                if (pLen == 0 && (match == null || mLen == 0)) {
                    result = 1;
                } else if (match != null) {
                    if (pLen == mLen) {
                        if (regionMatches(match, mOffset, pattern, pOffset, pLen)) {
                            result = 3;
                        }
                    } else if (pLen + pOffset > mLen + mOffset && pattern[mLen + mOffset] == 0x7C
                        && regionMatches(match, mOffset, pattern, pOffset, pLen)) {
                        result = 2;
                    }
                }
            } else {
                // Tries the text before the first '|', then the remainder. An exact match on an
                // alternative is reported as 2.
                result = matchPattern(pattern, pOffset, firstPipePosition - pOffset, match, mOffset, mLen);

                if (result == 0) {
                    if (matchPattern(pattern, firstPipePosition + 1, pLen - (firstPipePosition - pOffset) - 1, match,
                        mOffset, mLen) > 0) {
                        result = 2;
                    } else {
                        result = 0;
                    }
                } else if (result == 3) {
                    result = 2;
                }
            }
        }
        return result;
    }

    /**
     * Cuts off extra digits without rounding: 2.46 with 1 place gives "2.4".
     */
    private static String formatDouble(double d, int dec_places) {
        StringBuffer result = new StringBuffer();

        result.append(d);

        for (int i = 0; i < result.length(); i++) {
            if (result.charAt(i) == '.') {
                if (result.length() - i - 1 > dec_places) {
                    result.setLength(i + 1 + dec_places);
                }

                return result.toString();
            }
        }

        return result.toString();
    }

    public static String formatDistance(double d, boolean bilingualDistance, double max_decimal_dist,
                                        boolean twoDecimalMode, boolean metricUnits, boolean mi_from_yards) {
        final double METERSinYARDS = 3.2808;

        StringBuffer result = new StringBuffer();
        // Meters are converted to km or mi. Under 0.189 mi (about 1000 ft) or under 1 km the value
        // is shown in ft or m.
        double realDist = metricUnits ? d / 1000 : d / 1609;

        if (realDist < .189204545 && !metricUnits || realDist < 1.0 && metricUnits) {
            int distInOtherUnits_i; /* distance in the other units */
            int distInOtherUnits_round;

            if (metricUnits) { /* in m */
                distInOtherUnits_i = (int)d;
                // Rounds to the nearest 10 m, so 347 m becomes 350. Feet round to the nearest 50.
                distInOtherUnits_round = (distInOtherUnits_i + 5) / 10;
                distInOtherUnits_i = distInOtherUnits_round * 10;

            } else { /* in ft */
                distInOtherUnits_i = (int)(d * METERSinYARDS);
                distInOtherUnits_round = (distInOtherUnits_i + 25) / 50;
                distInOtherUnits_i = distInOtherUnits_round * 50;
            }

            result.append(distInOtherUnits_i);

        } else if (realDist < max_decimal_dist) {
            result.append(formatDouble(realDist, 1));
        } else {
            result.append((int)realDist);
        }

        if (metricUnits) {
            if (realDist < 1.0) {
                result.append(" m");
            } else {
                result.append(" km");
            }
        } else {
            if (realDist < .189204545) {
                result.append(" ft");
            } else {
                result.append(" mi");
            }
        }

        return result.toString();
    }

    public static String formatDuration(long duration, boolean readable, boolean bilingual, boolean padMinutes,
    									  boolean shortMode, boolean rounded) {    									  
    									  
        long MM = 0;
        long HH = 0;
        long local_duration = duration;

        StringBuffer result = new StringBuffer();

        if (local_duration < 3600) { // if less then hour
            HH = 0;
            MM = local_duration / 60;
        } else {
            HH = local_duration / 3600;
            MM = local_duration / 60 - 60 * HH;
        }

        long last60secs = local_duration % 60;

        // More than 30 leftover seconds rounds the minutes up, but only when MM > 0. So 3630 s
        // gives "1 hr, 1 min", and 59:31 gives "1 hrs, 0 min".
        if (last60secs > 30) {
            if (MM > 0) {
                MM++;
                if (MM == 60) {
                    HH++;
                    MM = 0;
                }
            }
        }

        if (duration < 60) {
            result.append("< 1 min");
        } else if (HH == 0) {
            result.append(MM);
            result.append(" min");
        } else {
            result.append(HH);

            if (HH > 1) {
                result.append(" hrs");
            } else {
                result.append(" hr");
            }

            result.append(", ");
            result.append(MM);
            result.append(" min");
        }

        return result.toString();
    }

    /**
     * Replace all occurrences of parameterCode in the inputString with an int value
     * 
     * @param inputString
     *            the input String
     * @param parameterCode
     *            the parameter to replace with
     * @param paramValue
     *            the new value for the parameter
     * @return a string with the parameter value replaced
     */
    public static String replaceWithInt(String inputString, String parameterCode, int paramValue) {
        return replaceAll(inputString, parameterCode, String.valueOf(paramValue));
    }

    /**
     * Return true if the specified region of this string matches the specified region of the String argument.
     */
    private static boolean regionMatches(byte[] t, int toffset, byte[] o, int ooffset, int len) {
        boolean result = false;
        int to = toffset;
        int po = ooffset;
        if (po >= 0 && to >= 0 && to <= t.length - len && po <= o.length - len) {
            while (len-- > 0) {
                byte tb = t[to++];
                byte pb = o[po++];
                if (tb != pb) {
                    return false;
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * Splits a string based on a delimeter (if not exists in string, returns string in array by itself)
     * 
     * @param s
     *            string to split
     * @param delimeter
     *            delimeter character
     * @return array of split string
     */
    public static String[] split(String s, char delimeter, boolean ignoreEmpty) {
        String[] ret = null;
        Vector temp;

        // the loop bound is the length before trimming
        int len = s.length();

        // The loop bound uses the untrimmed length. A section is trimmed without being stored, so
        // spaces around the delimiter stay in the output.
        s = s.trim();

        int begin = 0;

        if (s.length() == 0) {
            ret = new String[0];
        } else {
            temp = new Vector();
            while (begin < len) {
                int end = s.indexOf(delimeter, begin);
                String section;

                if (end != -1) {
                    section = s.substring(begin, end);
                    section.trim();

                    if (!ignoreEmpty || section.length() != 0) {
                        temp.addElement(section);
                    }

                    begin = end + 1;
                } else {
                    section = s.substring(begin);

                    if (!ignoreEmpty || section.length() != 0) {
                        temp.addElement(section);
                    }

                    break;
                }

            }

            ret = new String[temp.size()];
            for (int i = 0; i < ret.length; i++) {
                ret[i] = (String)temp.elementAt(i);
            }
        }

        return ret;
    }

    /**
     * return a non null String
     * 
     * @param s
     *            the input string
     * @return the input string or an empty string if null
     */
    public static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * return "null" if input string is null
     * 
     * @param s
     *            the input string
     * @return the input string or "null" if null
     */
    public static String nullToText(String s) {
        return s == null ? "null" : s;
    }

    /**
     * return true if the input string is null or empty (length = 0)
     * 
     * @param s
     *            the input string
     * @return true if the input string is null or empty, false otherwise
     */
    public static boolean isEmptyText(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * return the digits only portion of a string
     * 
     * @param s
     *            the input string
     * @return a string containing only digits
     */
    public static String digitsOnly(String s) {
        StringBuffer result = new StringBuffer();
        if (s != null) {
            for (int i = 0, maxLen = s.length(); i < maxLen; i++) {
                if (Character.isDigit(s.charAt(i))) {
                    result.append(s.charAt(i));
                }
            }
        }
        return result.toString();
    }

    public static int indexOfBytes(byte[] inStream, byte[] match) {
        int offset = 0;
        int len = (inStream == null) ? 0 : inStream.length;
        int mOffset = 0;
        int mLen = (match == null) ? 0 : match.length;

        return matchPattern(inStream, offset, len, match, mOffset, mLen);
    }

    // Replaces every occurrence of search in s with replace.
    public static String replaceAll(String s, String search, String replace) {
        StringBuffer sb = new StringBuffer();
        int searchLen = search.length();
        // An empty search string would loop forever, since indexOf keeps finding it at the same
        // index.
        int searchStart = s.indexOf(search);
        int searchEnd = 0;
        while (searchStart != -1) {
            sb.append(s.substring(searchEnd, searchStart)).append(replace);
            searchEnd = searchStart + searchLen;
            searchStart = s.indexOf(search, searchEnd);
        }

        if (searchEnd != s.length()) {
            sb.append(s.substring(searchEnd));
        }

        return sb.toString();
    }

    public static byte[] getBytes(String s) {
        if (s == null) {
            s = "";
            return s.getBytes();
        }
        byte[] ret_val = null;
        // Uses the configured encoding when set and valid; otherwise falls back to the platform
        // default.
        if (NbContext.getInstance().getEncoding() != null) {
            try {
                ret_val = s.getBytes(NbContext.getInstance().getEncoding());
            } catch (UnsupportedEncodingException e) {
            }
        }
        if (ret_val == null) {
            ret_val = s.getBytes();
        }
        return ret_val;
    }

    private static String[] compassPoints = { "N", "NE", "E", "SE", "S", "SW", "W", "NW" };
    private static double[] compassBreaks = { 22.5, 67.5, 112.5, 157.5, 202.5, 247.5, 292.5, 337.5 };

    /**
     * Given a bearing in degrees returns a string from compassPoints.
     * 
     * @param bearing
     *            in degrees for which to retrieve string value
     * @return string form of the compass direction.
     */
    public static String compassPoint(double bearing) {
        String result = null;

        for (int i = 0; i < compassBreaks.length; i++) {
            // Bearings from 337.5 up wrap to "N", so 350 gives "N". Negative bearings also return
            // "N".
            if (bearing < compassBreaks[i]) {
                result = compassPoints[i];
                break;
            }
        }
        if (result == null) {
            result = compassPoints[0];
        }

        return result;
    }
}
