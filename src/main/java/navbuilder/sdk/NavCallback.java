package navbuilder.sdk;

import navbuilder.sdk.RequestListener;

/**
 * The NavCallback interface receives route calculation results.
 */
public interface NavCallback extends RequestListener
{

  /**
   * Route calculation result call back.
   */
  void onRouteResult(RouteDataSource iRouteSource, ResultListener3 iResultListener);
}
