/*
 * Builds the filter set for a forecast query; the public constructor applies mode "all", which
 * adds a forecast-days filter of 7 when none is present, then adds source user 0.
 */
package navbuilder.sdk;

public final class ForecastOptions extends FilterSet
{
    public ForecastOptions()
    {
        this("all");
        addSourceUser((byte)0);
    }

    private ForecastOptions(String s)
    {
        applyMode(s);
    }

    private void applyMode(String s)
    {
        label = s;
        // Mode "current", in any letter case, removes the forecast-days filter instead of adding
        // one.
        if(label.equalsIgnoreCase("current"))
        {
            removeByKey("forecast-days");
            return;
        }
        if(indexOf("forecast-days") == -1)
        {
            if(label.equalsIgnoreCase("current"))
                applyMode("all");
            putFilter(new KeyValuePair("forecast-days", String.valueOf(7)));
        }
    }
}
