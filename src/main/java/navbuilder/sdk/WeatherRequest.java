/*
 * Search request preset to the weather scheme, with ForecastOptions as its parameters.
 */
package navbuilder.sdk;

public final class WeatherRequest extends SearchRequest2 {
    public WeatherRequest(GeoLocation info) {
        super(info);
        
        scheme = "weather";
        params = new ForecastOptions();
    }

    
}
