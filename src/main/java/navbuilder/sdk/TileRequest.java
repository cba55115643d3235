/*
 * Describes one map tile request: position, zoom, type, size, resolution and format are fixed at
 * construction, with type, resolution and format validated, while owner, URL source, route cache
 * id and other extras are set afterwards. equals and hashCode let requests serve as lookup keys.
 * getCacheKey derives a memoized key either from the type's URL template in the shared
 * MapSourceStore or from the fields themselves, and getQuadKey encodes x, y and zoom for templates
 * that use $q.
 */
package navbuilder.sdk;

public final class TileRequest
{
	/**
	 * One store shared by all requests; getCacheKey reads sources from it by type, and saveCache
	 * persists it.
	 */
	private static MapSourceStore tileCache = MapSourceStore.getInstance();
	private String routeCacheId;
	private QueryTask owner;
	private String cacheKey;
	private String extraParam = null;
	private String language = "en-us";

	private String format = "png";

	/** When set, getSize() reports 256 instead of the base size. */
	private boolean sizeOverride = false;
	private int tileX;
	private int tileY;
	private int zoom;
	private String type; 	/* Tile type (e.g. route) */
	private float scale;
 	private int baseSize;	/* Tile size in pixels */
	private String resolution;
	private byte[] data;
	private boolean cacheable;
	private MapStyle urlSource;
	private int sequence;
	private String extra;

	public TileRequest(int x, int y, int zoom, String type, float scale, int size, String res,
					 String format, boolean cacheable)
	{
		this(x, y, zoom, type, scale, size, res, format, null, cacheable);
	}

	public TileRequest(int x, int y, int zoom, String type, float scale, int size, String res,
			 String format, byte[] data, boolean cacheable)
	{
		// Checked first so that the equals calls below, and later equals, hashCode and
		// getCacheKey, can dereference type, resolution and format without null checks.
		if (null == type || null == res || null == format)
			throw new IllegalArgumentException("Parameter cannot be null");
		
		// Format must be "png", "jpg" or "gif" and resolution must be "96" or "192"; values are
		// compared by content.
		if (!"png".equals(format) && !"jpg".equals(format) && !"gif".equals(format))
			throw new IllegalArgumentException("Invalid format");
		
		if (!"96".equals(res) && !"192".equals(res))
			throw new IllegalArgumentException("Invalid resolution");

		this.tileX = x;
		this.tileY = y;
		this.zoom = zoom;
		this.type = type; 
		this.scale = scale;
		this.baseSize = size;
		this.resolution = res;
		this.format = format;
		this.data = data;
		this.cacheable = cacheable;

		urlSource = null;
		sequence = 0;
		extra = null;
	}

	public static void saveCache() {
		tileCache.save();
	}

	public final void setRouteCacheId(String id) {
		routeCacheId = id;
	}

	public final void setExtra(String extra) {
		this.extra = extra;
	}

	public final void setOwner(QueryTask task) {
		owner = task;
	}

	public final void setUrlSource(MapStyle source) {
		urlSource = source;
	}

	/* accessors */

	public final String getLanguage2() {
		return language;
	}

	public final MapStyle getUrlSource() {
		return urlSource;
	}

	public final int getZoom() {
		return zoom;
	}

	public final float getScale() {
		return scale;
	}

	public final String getResolution() {
		return resolution;
	}

	public final byte[] getData() {
		return data;
	}

	public final boolean isCacheable() {
		return cacheable;
	}

	public final String getHint() {
		return null;
	}

	public final String getRouteCacheId() {
		return routeCacheId;
	}

	public final QueryTask getOwner() {
		return owner;
	}

	public final String getExtra() {
		return extra;
	}

	public final void overrideSize() {
		sizeOverride = true;
	}

	public final int getSequence() {
		return sequence;
	}

	@Override
	public final boolean equals(Object o)
	{
		// Owner is compared by reference; sequence, scale, data, extra, language and route cache
		// id take no part. The source URL is compared only when this request has a URL source.
		if (this == o)
			return true;

		if (null == o || !(o instanceof TileRequest))
			return false;

		TileRequest rhs = (TileRequest) o;
		// Compares the base sizes of both sides, matching hashCode.
		boolean rv = tileX == rhs.tileX &&
								 tileY == rhs.tileY &&
								 zoom == rhs.zoom &&
								 type.equals(rhs.type) &&
								 baseSize == rhs.baseSize &&
								 resolution.equals(rhs.resolution) &&
								 format.equals(rhs.format) &&
								 owner == rhs.owner;
		
		/* If needed, incorporate the url */
		if (rv && null != urlSource)
			rv = null != rhs.urlSource && urlSource.getUrl().equals(rhs.urlSource.getUrl());

		return rv;
	}

	public final byte[] getBytes() {
		return null;
	}

	public final String getSignature() {
		return null;
	}

	public final String getCacheKey()
	{
		// Computed on the first call and then cached, so setting the URL source or route cache id
		// afterwards does not change the key.
		if (cacheKey == null)
		{
			String key = null;
			MapStyle mapSource = tileCache.getSource(type);
			if (mapSource != null)
			{
				// With a non-empty template, $q becomes the quad key if present, otherwise $x, $y
				// and $z become tileX, tileY and zoom; $language always takes the context's
				// language.
				String urlStr = mapSource.getUrl();
				if (urlStr != null && !urlStr.equals(""))
				{
					/* replace variable fields */
					
					urlStr = urlStr.indexOf("$q") != -1 ?
						TextUtil.replaceAll(urlStr, "$q", this.getQuadKey()) :
						TextUtil.replaceWithInt(
							TextUtil.replaceWithInt(
								TextUtil.replaceWithInt(urlStr, "$x", tileX), "$y", tileY), "$z", zoom);
			
					urlStr = TextUtil.replaceAll(urlStr, "$language", NbContext.getInstance().getLanguage());
					key = urlStr;
					
					/* some tiles id depends on data too. */
					if (type.equals("route") && data != null)
					{
						key = TextUtil.replaceAll(urlStr, "$rid1", data.toString());
						
						key = TextUtil.replaceAll(key, "$rc1", routeCacheId);
					}
				}
			}
			
			// Fallback when the type has no source or an empty URL; for example x 3, y 5, zoom 4,
			// resolution "96", size 256, format "png" and type "road" give "3$5$496256png$road".
			if (key == null)
			{
				StringBuffer keyBuf = new StringBuffer();
				keyBuf.append(tileX).append("$").append(tileY).append("$")
				 .append(zoom).append(resolution).append(baseSize)
				 .append(format).append("$").append(type);

				/* the url source is part of the key */
				if (null != urlSource)
				{
					keyBuf.append("$");
					keyBuf.append(urlSource.getUrl());
				}
				
				// Route tiles carry their data in the key, as in the template path.
				if (type.equals("route") && null != data)
				{
					keyBuf.append("$");
					keyBuf.append(data);
				}
					  
				key = keyBuf.toString();
			}
			
			cacheKey = key;
		}
		
		return cacheKey;
	}

	/**
	 * Emits one digit per level from zoom down to 1, adding 1 for the x bit and 2 for the y bit at
	 * that level; for example x 3, y 5 and zoom 3 give "213". A zoom of 0 or less gives an empty
	 * string.
	 */
	public final String getQuadKey() {
		StringBuffer qkey = new StringBuffer();
		for (int i = zoom ; i > 0; --i) {
			int mask = 0x1 << (i - 1);
			byte digit = 0;
			if ((tileX & mask) != 0)
				++digit;
			if ((tileY & mask) != 0) {
				digit += 2;
			}
			qkey.append(digit);
		}
		return qkey.toString();
	}

	public final String getFormat() { return format; }

	public final int getSize() { return sizeOverride ? 256 : baseSize; }

	public final String getType() { return type; }

	public final int getX() { return tileX; }

	public final int getY() { return tileY; }

	@Override
	public final int hashCode()
	{
		// Mixes zoom, x, y, base size, type, resolution and format by the usual multiply-by-31
		// steps, plus the URL when a source is set; owner is left out, so requests that differ
		// only in owner get the same hash.
		int result = zoom;

		result = 31 * result + tileX;
		result = 31 * result + tileY;
		result = 31 * result + baseSize;
		result = 31 * result + type.hashCode();
		result = 31 * result + resolution.hashCode();
		result = 31 * result + format.hashCode();

		if (urlSource != null)
			result = 31 * result + urlSource.getUrl().hashCode();

		return result;
	}

	public final void setLanguage(String lang) {
		language = lang;
	}

	public final void setSequence(int seq) {
		sequence = seq;
	}
}
