/*
 * Adds a settable route-information GeoLocation to the PayloadSettings base.
 */
package navbuilder.sdk;

public final class ExtendedResult extends PayloadSettings { //ルートに関して
	private GeoLocation routeInfo; //ルートの情報

	public final GeoLocation getRouteInfo() {
		return routeInfo; //ルートの情報を返す
	}

	public final void setRouteInfo(GeoLocation geolocation) {
		routeInfo = geolocation; //ルートの情報をセット
	}
}
