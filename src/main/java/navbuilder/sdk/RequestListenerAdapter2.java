/*
 * Forwards request callbacks from the com.jalnetec.nb layer to an NBIListener, and also provides a
 * static URL-decoding helper. Each callback ignores the request it receives and reports the stored
 * mRequest instead, so one adapter serves one NBIRequest and NBIListener pair. Errors are wrapped
 * in an NBIException before they are passed on. The decoding helper uses none of the adapter's
 * fields.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;
import com.alvatec.common.NBIException;
import com.alvatec.common.NBIListener;
import com.alvatec.common.NBIRequest;

import java.io.UnsupportedEncodingException;

public class RequestListenerAdapter2
    {
        protected NBIRequest mRequest;
        protected NBIListener mListener;
 
        /**
         * Leaves mRequest and mListener null, but every callback dereferences mListener, so it
         * must be set before any callback arrives.
         */
        public RequestListenerAdapter2()
        {
        }
 
        public RequestListenerAdapter2(NBIRequest inRequest, NBIListener inListener)
        {
            mRequest = inRequest;
            mListener = inListener;
        }
 
        public void onRequestCancelled(com.jalnetec.nb.NBRequest inRequest)
        {
            mListener.onRequestCancelled(mRequest);
        }
 
        public void onRequestComplete(com.jalnetec.nb.NBRequest inRequest)
        {
            mListener.onRequestComplete(mRequest);
        }
 
        public void onRequestError(NBException inException, com.jalnetec.nb.NBRequest inRequest)
        {
            // The jalnetec exception is wrapped, so the listener only ever receives an
            // NBIException.
            mListener.onRequestError(new NBIException(inException), mRequest);
        }
 
        public void onRequestProgress(int inPercent, com.jalnetec.nb.NBRequest inRequest)
        {
            mListener.onRequestProgress(inPercent, mRequest);
        }
 
        public void onRequestStart(com.jalnetec.nb.NBRequest inRequest)
        {
            mListener.onRequestStart(mRequest);
        }
 
        public void onRequestTimedOut(com.jalnetec.nb.NBRequest inRequest)
        {
            // The timed-out callback is delivered to the listener's onRequestTimeOut method.
            mListener.onRequestTimeOut(mRequest);
        } 
 
        /**
         * Decodes a URL encoded string: '+' becomes a space and each run of
         * %xy escapes is converted to characters using the given encoding.
         * A '%' that cannot be decoded is kept as it is.
         */
        public static String decode(String s, String enc)
        throws UnsupportedEncodingException {
            String str = s.replace('+', ' ');
            byte[] bytes = null;
            int numChars = str.length();
            StringBuffer sb = new StringBuffer(numChars);
            int i = 0;
        
            while (true) {
                int start = str.indexOf('%', i);
                if (start < 0)
                    break;
                sb.append(str.substring(i, start));
        
                // Find the end of this run of escapes.
                int end;
                // Steps three characters at a time while each step starts with '%' and still has
                // two characters after it; for "a%41%zz", a start of 1 gives an end of 7.
                for (end = start; end + 2 < numChars && str.charAt(end) == '%'; end += 3) {}
                // The byte buffer is reused across runs and is only replaced when a run holds more
                // escapes than it can fit.
                if (bytes == null || bytes.length < (end - start) / 3)
                    bytes = new byte[(end - start) / 3];
        
                i = start;
                int pos = 0;
                while (i < end) {
                    try {
                        bytes[pos] = (byte) Integer.parseInt(str.substring(i + 1, i + 3), 16);
                        pos++;
                        i += 3;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        // A pair that is not valid hex ends the run with i left on its '%'; for
                        // "a%41%zz" that leaves i at 4 after 'A' has been decoded.
                        break;
                    }
                }
                sb.append(new String(bytes, 0, pos, enc));
        
                // The undecodable '%' is copied as it is and skipped, so the next search starts
                // after it and "a%41%zz" becomes "aA%zz".
                if (i < numChars && s.charAt(i) == '%') {
                    sb.append('%');
                    i++;
                }
            }
            // Appends whatever text follows the last escape run.
            if (i < str.length())
                sb.append(str.substring(i));
        
            return sb.toString();
        }
 }
