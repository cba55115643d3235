/*
 * Loads app resources from the respak.zip archive through ResPakLoader. Bitmaps go into a static
 * cache shared by all instances. Each instance gets its own string table for the SDK's current
 * locale. The first instance fills the cache through loadPngs and later ones reuse it. getBitmap
 * reads and caches any image that was not preloaded.
 */
package navbuilder.sdk;

import android.graphics.Bitmap;

import com.alvatec.common.NBIContext;

import java.util.Hashtable;

public final class ResourcePack
{
    private static Hashtable<String, Bitmap> bitmapCache;
    private Hashtable<String, String> strings;
    private ResPakLoader resourcePak;

    public ResourcePack(NBIContext ctx)
    {
        NavigationSdk sdk = (NavigationSdk) ctx.getInternalObject();
        this.resourcePak = new ResPakLoader(sdk.getContext(), "respak.zip");
        // Only the first instance creates and fills the shared bitmap cache.
        if (bitmapCache == null)
        {
            bitmapCache = new Hashtable<String, Bitmap>();
            this.resourcePak.loadPngs(bitmapCache);
        }
        this.strings = new Hashtable<String, String>();
        String locale = sdk.getLocale();
        StringBuilder filename = new StringBuilder();
        filename.append("strings");
        filename.append("-");
        filename.append(locale);
        filename.append(".xml");
        // The whole file name is lower-cased, so locale "en_US" loads "strings-en_us.xml".
        String lowerFilename = filename.toString().toLowerCase();
        this.resourcePak.loadStringsFile(lowerFilename, this.strings);
    }

    public final String getString(String key)
    {
        // Returns null for any key the locale file did not define.
        return this.strings.get(key);
    }

    public final Bitmap getBitmap(String filename)
    {
        // Cache keys are lower-cased, so "Icon.PNG" and "icon.png" share one entry.
        String lowerFilename = filename.toLowerCase();
        Bitmap cached = bitmapCache.get(lowerFilename);
        if (cached == null)
        {
            cached = this.resourcePak.readImage(lowerFilename);
            // Images that cannot be read are not cached, so a later call tries the archive again.
            if (cached != null)
            {
                bitmapCache.put(lowerFilename, cached);
            }
        }
        return cached;
    }
}
