package navbuilder.sdk;

import java.util.Vector;

/**
 * Result of a weather forecast request.
 */
public final class WeatherForecastResult extends Place2 {
    /**
     * Vector of forecasts
     */
    private Vector forecasts = new Vector(1);
    /**
     * LocationFix3 the forecast is for
     */
    private LocationFix3 source;

    /**
     * Add one forecast
     *
     * @param forecast one forecast
     */
    public final void addForecast(EventInfo forecast) {
        // Forecasts keep the order in which they were added, and getForecast reads them back by
        // that position.
        forecasts.addElement(forecast);
    }

    /**
     * Set the source for the weather forecast
     *
     * @param source the location
     */
    public final void setSource(LocationFix3 source) {
        // The source is null until set, and getSource then returns null.
        this.source = source;
    }

    /**
     * Get a forecast at a given index
     *
     * @param index the index to specify the forecast
     * @return the EventInfo object
     * @throws IndexOutOfBoundsException, if the index is out of range (index < 0 || index >= getWeatherForecastCount())
     */
    public final EventInfo getForecast(int index) throws IndexOutOfBoundsException {
        // Indexes run from 0 to getWeatherForecastCount() - 1.
        return ((EventInfo) forecasts.elementAt(index));
    }

    /**
     * Get the count of all the weather forecasts
     *
     * @return the count of the EventInfo objects
     */
    public final int getWeatherForecastCount() {
        return forecasts.size();
    }

    /**
     * Get the location where the forecast is for
     *
     * @return the LocationFix3 object
     */
    public final LocationFix3 getSource() {
        return source;
    }
}
