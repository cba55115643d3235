package com.alvatec.common;

import android.content.Context;

import navbuilder.sdk.LocaleUtils;
import navbuilder.sdk.NavigationSdk;

/**
 * {@link com.alvatec.common.NBIContext} represents the API context structure.
 * 
 */
public class NBIContext implements NBIObject {

  /**
   * API version.
   */
  public static final String API_VERSION = "2.1.0";

  /**
   * build version.
   */
  public static final String BUILD_VERSION = "224";

  public static final int LOCATION_KIT_VERSION = 1;

  public static final int MAP_KIT_VERSION = 1;

  private NavigationSdk sdk;

  /**
   * The constructor of {@link com.alvatec.common.NBIContext}.
   * 
   * @param context
   *          The context of the application.
   * @param cloudKey
   *          The cloud server key that is required by those NBI cloud APIs.
   * @param language
   *          The locale language.
   * @throws IllegalArgumentException
   *           An argument is incorrect.
   */
  public NBIContext(Context context, String cloudKey, String language)
      throws IllegalArgumentException {
    this(context, cloudKey, language, null);
  }

  /**
   * The constructor of {@link com.alvatec.common.NBIContext}.
   * 
   * @param context
   *          The context of the application.
   * @param cloudKey
   *          The cloud server key that is required by those NBI cloud APIs.
   * @param language
   *          The locale language.
   * @param country
   *          The locale country.
   * @throws IllegalArgumentException
   *           An argument is incorrect.
   */
  public NBIContext(Context context, String cloudKey, String language, String country)
      throws IllegalArgumentException {
    this(context, cloudKey, language, country, null);
  }

  /**
   * The constructor of {@link com.alvatec.common.NBIContext}.
   * 
   * @param context
   *          The context of the application.
   * @param cloudKey
   *          The cloud server key that is required by those NBI cloud APIs.
   * @param language
   *          The locale language.
   * @param country
   *          The locale country.
   * @param carrier
   *          This parameter is only for the emulator; set {@code null} to
   *          enable the emulator as 'Verizon,' or set with another one.
   * @throws IllegalArgumentException
   *           An argument is incorrect.
   * 
   */
  public NBIContext(Context context, String cloudKey, String language, String country,
      String carrier) throws IllegalArgumentException {

    // The SDK is created before the locale is checked, so an unsupported locale throws after the
    // SDK instance already exists.
    sdk = new NavigationSdk(context, cloudKey);
    String locale;
    // A null language selects the SDK default locale and skips the supported-locale check, so
    // country is ignored in that case.
    if (language == null) {
      locale = LocaleUtils.getDefaultLocale();
    } else {
      if (country != null) {
        locale = LocaleUtils.formatLocale(language, country);
      } else {
        locale = LocaleUtils.getLocaleTag(language);
      }
      // Only caller-supplied locales are validated; the check covers both the language-only and
      // language-plus-country forms.
      if (!LocaleUtils.isSupportedLocale(locale)) {
        throw new IllegalArgumentException("Unsupported language and country data");
      }
    }

    sdk.setLocale(locale);

    // The carrier is applied only on the emulator; on a device the carrier argument is ignored.
    if (NavigationSdk.isEmulator()) {
      if (carrier == null) {
        // A null carrier on the emulator falls back to this name.
        carrier = "Verizon"; // carrier_name for emulator
      }
      sdk.setEmulatorCarrier(carrier);
    }
  }

  /**
   * Clears cached data from the private cache.
   */
  public void clearCache() {
    sdk.clearCache();
  }

  /**
   * Destroys the resource assigned to the internal
   * {@link navbuilder.sdk.NavigationSdk} instance.
   */
  public void destroy() {
    // Safe to call more than once; after this, methods that do not check for null will throw
    // NullPointerException.
    if (sdk != null) {
      sdk.destroy();
      sdk = null;
    }
  }

  /**
   * Retrieves the cloud server key.
   * 
   * @return A String representing the Cloud Server Key; returns {@code null} if
   *         the context is invalid.
   */
  public String getAPIKey() {
    if (sdk != null) {
      // The key comes from a static accessor, not from this instance, but is still reported only
      // while the context is not destroyed.
      return NavigationSdk.getSharedKey();
    }

    return null;
  }

  /**
   * Retrieves the carrier name.
   * 
   * @return Returns a String representing the carrier name.
   */
  public String getCarrier() {
    // Throws NullPointerException after destroy().
    return sdk.getCarrier();
  }

  /**
   * Returns the country code of the current locale.
   * 
   * @return Returns the country code of the current locale.
   */
  public String getCountryCode() {
    // Throws NullPointerException after destroy().
    return LocaleUtils.getCountry(sdk.getLocale());
  }

  /**
   * Returns an object representing a {@code NavigationSdk} instance.
   */
  @Override
  public Object getInternalObject() {
    // Returns null after destroy().
    return sdk;
  }

  /**
   * Returns the language code of the current locale.
   * 
   * @return The language code.
   */
  public String getLanguage() {
    // Throws NullPointerException after destroy().
    return LocaleUtils.getLanguage(sdk.getLocale());
  }

  /**
   * Returns the Navigation Builder WPD API version.
   * 
   * @return Returns the WPD API Version in the format major.minor.release.build.
   */
  public String getNbiVersion() {
    return API_VERSION + "." + BUILD_VERSION;
  }

  /**
   * Retrieves a link that launches the Market to let a user install the
   * Service Application.
   * 
   * @return A link to the {@code Service Application}; an empty string if the
   *         context is destroyed.
   */
  public String getServiceApplicationInstallLink() {
    if (sdk != null) {
      return "https://market.android.com/details?id=com.telecomsys.nbi.service";
    }

    // Returned when the context has been destroyed.
    return new String("");
  }

  /**
   * Indicates if the Service Application is available on the device.
   * 
   * @return {@code true} if the required Service is installed on the device;
   *         {@code false} otherwise.
   */
  public boolean isServiceApplicationAvailable() {
    if (sdk != null) {
      // Returns false after destroy().
      return sdk.hasTileService();
    }

    return false;
  }

  /**
   * Launches a specified URL.
   * 
   * @param url
   *          A String representing the URL to launch.
   * @return Indicates if the URL was successfully launched.
   */
  public boolean launchURL(String url) {
    // Throws NullPointerException after destroy().
    return sdk.launchURL(url);
  }

  /**
   * Registers an error listener.
   * 
   * @param listener
   *          Listener NBIContextListener object.
   */
  public void setContextErrorListener(NBIContextListener listener) {
    // Silently ignored after destroy().
    if (sdk != null) {
      sdk.setContextListener(listener);
    }
  }

  /**
   * Simulates a carrier in use when the app is in the Android emulator.
   * 
   * @param carrier
   *          The carrier name.
   */
  public void setEmulatorCarrier(String carrier) {
    // Unlike the constructor, this applies the carrier whether or not the app runs on the
    // emulator, and throws after destroy().
    sdk.setEmulatorCarrier(carrier);
  }

}
