/*
 * Tracks progress along a route for a NavSession and renders it as a comma-separated KEY=value
 * string. Only the distance from start, the original and adjusted coordinates and the progress
 * upper bound vary; the other fields are written as constant zeros or null. The distance is the
 * first maneuver's length minus the lower bound of progress.
 */
package navbuilder.sdk;

public final class RouteProgress {
	private NavSession route; //ルートセッション
	private RangeBounds progress; //進捗の追跡
	private short currentStep; //現在のステップ
	private Location3 originalPosition; //オリジナルの座標
	private double adjustedLat; //調整された座標
	private double adjustedLon;

	public RouteProgress(NavSession navsession) {
		originalPosition = new LocationFix();
		progress = new RangeBounds();
		new RangeBounds();
		currentStep = 0;
		// -999 lies outside every valid latitude and longitude, so it marks the adjusted position
		// as not yet set.
		adjustedLat = -999D;
		adjustedLon = -999D;
		route = navsession;
		NavConfig navconfig = navsession.getSettings();//ナビゲーションの設定を取得
		new Viewport(navconfig.getDecayFactor(), navconfig.getPrecision(), navconfig.getSpeedA(), navconfig.getSpeedB(), navconfig.getTimeoutMs(), navconfig.getRetryCount());
	}

	/**
	 * Replaces the session whose data source getDistanceFromStart reads.
	 */
	public final void setRoute(NavSession navsession1) {
		route = navsession1;
	}

	public final String toString() {
		StringBuffer retResult = new StringBuffer();

		// The cast truncates: a distance of 100.7 prints as 100.
		retResult.append("DIST_FROM_START=").append((int) getDistanceFromStart());
		retResult.append(",CURRMAN=").append(0);
		retResult.append(",CURRSEG=").append(0);
		retResult.append(",ORIGINAL LAT=").append(originalPosition.getLatitude());
		retResult.append(",ORIGINAL LON=").append(originalPosition.getLongitude());
		retResult.append(",ADJUSTED LAT=").append(adjustedLat);
		retResult.append(",ADJUSTED LON=").append(adjustedLon);
		retResult.append(",CURRSTREET=").append((String) null);
		retResult.append(",SEGREMAINING=").append(progress.getUpperBound());
		retResult.append(",TURN_REMAINING_TIME=").append(0L);
		retResult.append(",TURN_REMAINING_DIST=").append(0.0D);
		retResult.append(",TURN_CODE=").append((String) null);
		retResult.append(",TURN_IMAGE_ID=").append((String) null);
		retResult.append(",TRIP_REMAINING_TIME=").append(0L);
		retResult.append(",TRIP_REMAINING_DIST=").append(0.0D);
		return retResult.toString();
	}

	/**
	 * Returns 0 when there are no maneuvers or the first one is null. Example: a first maneuver of
	 * 120.5 with a lower bound of 20 gives 100.5.
	 */
	private double getDistanceFromStart() {
		double totalDistance = 0.0D;
		PositionSource source = route.getDataSource();
		if(source.getManeuverCount() > 0) {
			RouteStep step = source.getManeuver(0);
			if(step != null) {
				totalDistance = totalDistance + (step.getDistance() - progress.getLowerBound());
			}
		}
		return totalDistance;
	}

}
