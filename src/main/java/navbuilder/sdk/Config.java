/*
 * Global static switches and a token read across the SDK, with defaults set here. loadFlags sets
 * them from an AppContext: for each id in its local flags array it asks context.isEnabled for that
 * id, or getOption for id 16, and stores the answer in the matching field. Ids without a case are
 * ignored.
 */
package navbuilder.sdk;

public final class Config {
    public static String token = "";
    public static boolean DEBUG = true;
    public static boolean verboseLogging = false;
    public static boolean traceEnabled = false;
    public static boolean featureSix = false;
    public static boolean smsDebug = false;
    public static boolean featureTen = false;
    public static boolean featureTwenty = true;
    public static boolean featureThirtyTwo = false;
    public static boolean lowMemoryMode = false;
    public static boolean useBareHostName = false;

    public static void loadFlags(AppContext context) {
        // Each element is a flag id that the switch below maps to one field; only ids with a case
        // are read from the context.
        int[] flags = {};
        for (int i = 0; i < flags.length; ++i) {
            switch (flags[i]) {
                case 1:
                    // Each case catches IllegalArgumentException from the context, so a flag the
                    // context rejects keeps its current default rather than aborting the rest of
                    // the loop.
                    try {
                        DEBUG = context.isEnabled(1);
                        // Mirrors the debug switch into DebugLog2 so that logger follows the same
                        // setting.
                        DebugLog2.debugEnabled = DEBUG;
                        break;
                    } catch (IllegalArgumentException e) {
                        break;
                    }

                case 2:
                    try {
                        verboseLogging = context.isEnabled(2);
                    } catch (IllegalArgumentException e) {
                    }
                    break;
                case 3:
                    try {
                        traceEnabled = context.isEnabled(3);
                    } catch (IllegalArgumentException e) {
                    }
                    break;
                case 4:
                    try {
                        smsDebug = context.isEnabled(4);
                    } catch (IllegalArgumentException e) {
                    }
                    break;
                case 5:
                    try {
                        context.isEnabled(5);
                    } catch (IllegalArgumentException e) {
                    }
                    break;
                case 6:
                    try {
                        featureSix = context.isEnabled(6);
                    } catch (IllegalArgumentException e) {

                    }
                    break;

                case 10:
                    try {
                        featureTen = context.isEnabled(10);
                        break;
                    } catch (IllegalArgumentException e) {
                        break;
                    }
                // Id 16 is read as a string option, not a boolean: the token is replaced only by a
                // non-null, non-empty value, so a missing option keeps the previous token.
                case 16:
                    try {
                        String value = context.getOption(16);
                        if (value != null && value.length() > 0)
                            token = value;
                        break;
                    } catch (IllegalArgumentException e) {
                        break;
                    }
                case 20:
                    try {
                        featureTwenty = context.isEnabled(20);
                    } catch (IllegalArgumentException e) {

                    }
                    break;

                case 32:
                    try {
                        featureThirtyTwo = context.isEnabled(32);
                        break;
                    } catch (IllegalArgumentException e) {
                        break;
                    }
                // Ids with no case, for example 7, are skipped without touching any field.
                default:
                    break;
            }
        }
    }
}
