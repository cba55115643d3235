/*
 * Maps two-letter language codes to lists of country codes and builds or checks locale tags of the
 * form language-COUNTRY, such as en-US. The static table is filled once when the class loads.
 * findLanguage completes a tag with a language's first listed country, and isSupportedLocale
 * splits a five-character tag and searches that language's country list.
 */
package navbuilder.sdk;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class LocaleUtils
{
   /**
    * Keys are lowercase language codes; each value is cast to a Vector of country strings when
    * read.
    */
   private static Hashtable locales;

   static
   {
      locales= new Hashtable();
      locales.put("en", new CountryCodes());
      locales.put("es", new UsEsMxCountryList());
      locales.put("de", new GermanyCountryList());
      locales.put("it", new ItalyCountryList());
      locales.put("fr", new FranceCountryList());
   }

   public static String formatLocale(String language, String country)
   {
      // Both parts must be exactly two characters: ("EN", "us") gives en-US, while a null or
      // three-letter part yields null.
      return !(language == null || country == null || language.length() != 2 || country
	  .length() != 2) ? new StringBuffer().append(language.toLowerCase()).append("-").append(
	  country.toUpperCase()).toString() : null;
   } // formatLocale(String, String)

   public static String getDefaultLocale()
   {
      // The country part is the first entry of the en list.
      return new StringBuffer().append("en").append("-").append(findLanguage("en"))
	  .toString();
   } // getDefaultLocale()

   public static String getLocaleTag(String language)
   {
      // Returns null for an unknown language, since findLanguage then gives null and formatLocale
      // rejects it.
      return formatLocale(language, findLanguage(language));
   } // getLocaleTag(String)

   private static String findLanguage(String language)
   {
      String s1 = null;
      if (language != null)
      {
	 // Matching is case-insensitive, so EN finds the en entry, and the first element of its list
	 // is the language's default country.
	 Enumeration enumeration = locales.keys();
	 while (enumeration.hasMoreElements())
	 {
	    String s2 = (String) enumeration.nextElement();
	    if (s2.equalsIgnoreCase(language))
	    {
	       Vector vector = (Vector) locales.get(s2);
	       s1 = (String) vector.elementAt(0);
	       break;
	    }
	 }

      }
      return s1;
   } // findLanguage(String)

   public static boolean isSupportedLocale(String locale)
   {
      boolean status = false;
      if (locale != null)
      {
	 // Both parts are null unless the tag is five characters long, so any other tag is reported as
	 // unsupported.
	 String s1 = getLanguage(locale);
	 String s2 = getCountry(locale);
	 if (s1 != null && s2 != null)
	 {
	    Enumeration enumeration = locales.keys();
	    while (enumeration.hasMoreElements())
	    {
	       String s3 = (String) enumeration.nextElement();
	       if (s3.equalsIgnoreCase(s1))
	       {
		  Vector vector = (Vector) locales.get(s3);
		  for (int i = 0; i < vector.size(); i++)
		  {
		     if (((String) vector.elementAt(i))
			.equalsIgnoreCase(s2))
		     {
			status = true;
			break;
		     }
		  }

		  // Stops after the matching language whether or not the country was found.
		  break;
	       }
	    } 

	 }
      }
      return status;
   } // isSupportedLocale(String)

   public static String getLanguage(String locale)
   {
      // Only the length is checked: fr-FR gives fr and FR, and the separator character at index 2
      // is not examined.
      return locale != null && locale.length() == 5 ? locale
                                                        .substring(0, 2) : null;
   } // getLanguage(String)

   public static String getCountry(String locale)
   {
      return locale != null && locale.length() == 5 ? locale.substring(3) : null;
   } // getCountry(String)
} // LocaleUtils
