/*
 * Keeps boolean flags in a BooleanFlagStore keyed by the Integer constants declared here. It also
 * holds a minimum level that is raised to at least 101 once NavConfig reports itself configured.
 */
package navbuilder.sdk;

/**
 * <p>
 * Stores boolean flags under integer keys.
 */
public final class SettingsStore implements BooleanConstants {
    /**
     * Static initializers run in declaration order, so the keys are numbered 1 to 22 in the order
     * written: KEY_1 is 1, the private KEY_6 is 6 and KEY_22 is 22. Inserting or moving a
     * declaration renumbers every key after it, which changes which stored flag each key reads.
     */
    private static int               nextKeyId             = 1;
    public static final Integer      KEY_1                 = new Integer(nextKeyId++);
    public static final Integer      KEY_2                 = new Integer(nextKeyId++);
    public static final Integer      KEY_3                 = new Integer(nextKeyId++);
    public static final Integer      KEY_4                 = new Integer(nextKeyId++);
    public static final Integer      KEY_5                 = new Integer(nextKeyId++);
    private static final Integer     KEY_6                 = new Integer(
                                                               nextKeyId++);
    public static final Integer      KEY_7                 = new Integer(nextKeyId++);
    public static final Integer      KEY_8                 = new Integer(nextKeyId++);
    public static final Integer      KEY_9                 = new Integer(nextKeyId++);
    public static final Integer      KEY_10                = new Integer(nextKeyId++);
    public static final Integer      KEY_11                = new Integer(nextKeyId++);
    public static final Integer      KEY_12                = new Integer(nextKeyId++);
    public static final Integer      KEY_13                = new Integer(nextKeyId++);
    public static final Integer      KEY_14                = new Integer(nextKeyId++);
    public static final Integer      KEY_15                = new Integer(nextKeyId++);
    public static final Integer      KEY_16                = new Integer(nextKeyId++);
    public static final Integer      KEY_17                = new Integer(nextKeyId++);
    public static final Integer      KEY_18                = new Integer(nextKeyId++);
    public static final Integer      KEY_19                = new Integer(nextKeyId++);
    public static final Integer      KEY_20                = new Integer(nextKeyId++);
    public static final Integer      KEY_21                = new Integer(nextKeyId++);
    public static final Integer      KEY_22                = new Integer(nextKeyId++);
    private static final Boolean     TRUE                  = new Boolean(true);
    private static final Boolean     FALSE                 = new Boolean(false);
    private BooleanFlagStore       flags                 = new BooleanFlagStore();
    /**
     * Starts at the floor value 101.
     */
    private int                      minLevel              = 101;

    /**
     * Sets the flag for the key to the given value.
     *
     * @param key
     * @param value
     */
    public final void setFlag(Integer key, boolean value) {
        // The value argument is stored, so a flag can be both set and cleared here.
        flags.setFlag(key, value);
    }

    public final boolean isSet(Integer key) {
        return this.flags.getFlag(key);
    }

    /**
     * @return the minimum level, raised to at least 101 once configured
     */
    public final int getMinLevel() {
        NavConfig nc = NavConfig.getInstance();
        // The floor applies only once NavConfig is configured; before that, minLevel is returned
        // as stored. A raised value is written back to the field.
        if (nc.isConfigured()) {
            if (minLevel < 101) {
                minLevel = 101;
            }
        }
        return minLevel;
    }

}
