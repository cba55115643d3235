/*
 * HostConfig2 for one raster tile fetch. The host URL is built once from the owning MapTileLoader
 * and its current task, three fixed keys are answered locally, and every other property comes from
 * the shared response queue.
 */
package navbuilder.sdk;

final class HttpRequestContext implements HostConfig2 {

	HttpRequestContext(MapTileLoader owner) {
		this.owner = owner;
		hostName = MapTileLoader.buildUrl(this.owner, MapTileLoader
				.getTask(this.owner));
	}

	@Override
	public final String getProperty(String key) {
		if (key == "request.type") {
			return "GET";
		} else if (key == "1") {
			return "1";
		} else if (key == "URL_EXTENSION") {
			return MapTileLoader.getUrlExtension(owner);
		}

		return NbContext.getInstance().getResponseQueue().getProperty(key);
	}

	@Override
	public final int getPort() {
		return 0;
	}

	@Override
	public final String getHostName() {
		// Tile requests are logged only when smsDebug is on.
		if (Config.smsDebug) {
			NbiEventLog.logRequestRasterTile(MapTileLoader.getTask(owner), hostName);
		}

		return hostName;
	}

	private final MapTileLoader owner;
	private String hostName;
}
