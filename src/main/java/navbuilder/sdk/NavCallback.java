package navbuilder.sdk;

import com.jalnetec.nb.NBListener;

/**
 * The NavCallback interface receives route calculation results.
 */
public interface NavCallback extends NBListener
{

  /**
   * Route calculation result call back.
   */
  void onRouteResult(RouteDataSource iRouteSource, ResultListener3 iResultListener);
}
