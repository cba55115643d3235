package navbuilder.sdk;

public interface ResultSource {
	PositionSource getPositionSource();

	RouteProgress getRouteProgress();
}
