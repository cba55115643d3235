/*
 * Keeps a location request running by pairing a fix attempt on a location source with a listener
 * on the LocationManager2 singleton. It also runs two self-renewing timers that compare the
 * current time with lastFixTime. execute() attaches the source, tries a fix and adds the listener,
 * and starts both timers when either path works. cancel() stops the timers under the class lock
 * and detaches the listeners before the superclass cancel. Each timer task runs once, takes the
 * same lock, does its check, and builds a new timer unless timersStopped is set.
 */
package navbuilder.sdk;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Location request that keeps two timers running: a fix timer that triggers wifi scans when no fix
 * arrived within the fix interval, and a cycle timer that posts scanRunnable once a full cycle
 * passes without a fix.
 */
public class TrackingLocationRequest extends LocationRequest2
{
  /**
   * Null while no fix task is scheduled; each startFixTimer call stores a new Timer, with its own
   * thread, here.
   */
  private Timer fixTimer = null;
  private Timer cycleTimer = null;
  /**
   * Changed only through setActive by the helper classes; isActive reads it.
   */
  private boolean active = false;
  private int retryCount = 0;
  /**
   * Written by execute (false) and cancel (true) under the class lock the timer tasks also take,
   * so a task either reschedules before cancel stops the timers or sees true and stops.
   */
  private boolean timersStopped = false;
  /**
   * Handed to SharedDispatcher by the cycle task when a full cell interval passes without a fix.
   */
  final Runnable scanRunnable = new ProviderStartTask(this);
  /**
   * Added to LocationManager2 in execute and removed in cancel.
   */
  private LocationListener2 callback = new FixListener(this);
  /**
   * Attached with the API key to every source this request fetches.
   */
  private LocationFixListener scanCallback = new LocationListenerAdapter4(this);
  /**
   * Filled by whichever timer task runs first; two tasks filling it at once store the same Class.
   */
  static Class cachedClass;

  public TrackingLocationRequest(final LocationListener2 tempCallback)
  {
    super(tempCallback);

    // timeout is read once here, from the superclass's getLocationTimeout().
    timeout = super.getLocationTimeout();
  }

  // Accessors for the helper classes that share this scheduler's state
  static int setRetryCount(final TrackingLocationRequest owner, final int count)
  {
    owner.retryCount = count;
    return count;
  }

  static boolean startFix(final TrackingLocationRequest owner)
  {
    return owner.tryStartFix();
  }

  static boolean setActive(final TrackingLocationRequest owner, final boolean value)
  {
    owner.active = value;
    return value;
  }

  static void cancelFixTimer(final TrackingLocationRequest owner)
  {
    owner.stopFixTimer();
  }

  static void cancelCycleTimer(final TrackingLocationRequest owner)
  {
    owner.stopCycleTimer();
  }

  static boolean getActiveFlag(final TrackingLocationRequest owner)
  {
    return owner.active;
  }

  static LocationListener2 getCallback(final TrackingLocationRequest owner)
  {
    return owner.callback;
  }

  static void scheduleFixTimer(final TrackingLocationRequest owner)
  {
    owner.startFixTimer();
  }

  static void startCycleTimer(final TrackingLocationRequest owner)
  {
    owner.startCycleTimerTask();
  }

  static int getRetryCount(final TrackingLocationRequest owner)
  {
    return owner.retryCount;
  }

  /**
   * Returns true when a fix is already in progress or was started. Returns false when cancelled,
   * when no source is available, or when any exception is thrown while getting the source.
   */
  private boolean tryStartFix()
  {
    boolean result = false;

    try
    {
      if (cancelled)
        return result;

      // A request that is still running is reused, so a second fix is never started on top of it.
      if ((provider != null) && (provider.isInProgress()))
        return true;

      // Clearing first means that if getLocationSource throws, provider stays null instead of
      // keeping the finished source.
      provider = null;

      provider = super.getLocationSource();

      if (provider == null)
        return result;
    }
    catch (final Exception localException1)
    {
      return result;
    }

    if (provider != null)
    {
      // The listener is attached before requestLocationFix, so the source already has it when the
      // request starts.
      provider.attach(scanCallback, getAPIKey2());

      result = provider.requestLocationFix();

      // A refused fix request is reported through the source as error 9032 before returning false.
      if (!result)
      {
        if (provider != null)
          provider.onLocationError(9032);

        return result;
      }
    }

    return true;
  }

  /**
   * Any pending fix timer is cancelled first, so at most one fix task is scheduled at a time.
   */
  private void startFixTimer()
  {
    stopFixTimer();
    fixTimer = new Timer();
    // One-shot delay of getWifiScanInterval() milliseconds; ScheduledFixTask calls back into this
    // method to repeat.
    fixTimer.schedule(new ScheduledFixTask(), getWifiScanInterval());
  }

  /**
   * The cycle timer follows the same rule: the old timer is cancelled before a new one is created,
   * and each task runs once.
   */
  private void startCycleTimerTask()
  {
    stopCycleTimer();
    cycleTimer = new Timer();
    cycleTimer.schedule(new PeriodicCycleTask(), getCellScanInterval());
  }

  /**
   * Does nothing when no timer is set, so it can be called any number of times.
   */
  private void stopFixTimer()
  {
    if (fixTimer != null)
    {
      // Timer.cancel drops pending tasks but does not stop one already running; that task's
      // timersStopped check decides whether it reschedules.
      fixTimer.cancel();
      fixTimer = null;
    }
  }

  private void stopCycleTimer()
  {
    if (cycleTimer != null)
    {
      cycleTimer.cancel();
      cycleTimer = null;
    }
  }

  /**
   * A missing class is rethrown as NoClassDefFoundError, which is unchecked, so timer callers need
   * no checked handler.
   */
  static Class loadClass(String tempClassName)
  {
    Class tempClass;

    try
    {
      // Class.forName uses the caller's class loader, so this class's own name yields
      // TrackingLocationRequest.class, the object cancel and execute lock.
      tempClass = Class.forName(tempClassName);
    }
    catch (final ClassNotFoundException localClassNotFoundException)
    {
      throw new NoClassDefFoundError(localClassNotFoundException.getMessage());
    }

    return tempClass;
  }

  /**
   * Succeeds only if both a location source and the LocationManager2 singleton exist. Exceptions
   * are swallowed and count as failure.
   */
  private boolean attachProvider()
  {
    boolean result = false;

    try
    {
      final LocationManager2 tempLocationManager = LocationManager2.getInstance(null);

      // Replaces provider without an in-progress check; execute's tryStartFix then finds this
      // source and returns true at once if it is already running.
      provider = super.getLocationSource();

      if ((provider != null) && (tempLocationManager != null))
      {
        provider.attach(scanCallback, getAPIKey2());

        result = true;
      }
      else
      {
        result = false;
      }
    }
    catch (final Exception localException)
    {
    }

    return result;
  }

  @Override
  public final boolean cancel()
  {
    // Same lock as the timer tasks (see loadClass): a task holding it finishes its reschedule
    // first, and the two stop calls below then cancel the new timers.
    synchronized (TrackingLocationRequest.class)
    {
      timersStopped = true;
      stopFixTimer();
      stopCycleTimer();
    }
    final ServiceFactory localServiceFactory = LocationRequest2.getDataManager();

    if (localServiceFactory != null)
    {
      localServiceFactory.getMapService();
    }

    final WifiScanner localWifiScanner = super.getProviderInfo();

    if (localWifiScanner != null)
      localWifiScanner.setListener(null);

    final LocationManager2 tempLocationManager = LocationManager2.getInstance(null);

    if (tempLocationManager != null)
      tempLocationManager.removeListener(callback);

    return super.cancel();
  }

  public final boolean isActive()
  {
    return active;
  }

  @Override
  public final boolean execute()
  {
    // keepAlive is set before the provider is attached.
    keepAlive = true;
    synchronized (TrackingLocationRequest.class)
    {
      // Cleared so the tasks started below keep renewing themselves even after an earlier
      // cancel().
      timersStopped = false;
    }
    boolean bool1 = true;

    useRecentFix(getMaxLocationAge());
    // When this fails, execute returns false with no fix attempt, no listener and no timers.
    boolean bool2 = attachProvider();

    if (bool2)
    {
      final boolean bool3 = tryStartFix();
      final LocationManager2 tempLocationManager = LocationManager2.getInstance(null);
      boolean bool4;

      if ((tempLocationManager == null) || (tempLocationManager == null))
        bool4 = true;
      else
        bool4 = !tempLocationManager.addListener(callback);

      // Fails only if both paths fail: the fix did not start and the listener could not be added.
      // Then error 9030 is reported and false is returned. If either succeeds, both timers start.
      if ((bool4) && (!bool3))
      {
        if (provider != null)
          provider.onLocationError(9030);

        // bool1 is always true, so this sets bool2 to false.
        bool2 = !bool1;
      }
      else
      {
        // Reached when either path worked: a fix that did not start (bool3 false) with a listener
        // that was added (bool4 false) still starts the timers and returns true.
        startFixTimer();
        startCycleTimerTask();
      }
    }

    return bool2;
  }

  /**
   * Cycle task: it cancels its own timer and then starts a fresh one, so the cycle repeats every
   * getCellScanInterval() milliseconds.
   */
  public final class PeriodicCycleTask extends TimerTask
  {
    /**
     * The enclosing instance, passed to the static accessors that reach its private state.
     */
    private final TrackingLocationRequest owner = TrackingLocationRequest.this;

    public final void run()
    {
      Class tempClass;

      if (TrackingLocationRequest.cachedClass == null)
      {
        tempClass = TrackingLocationRequest.loadClass("navbuilder.sdk.TrackingLocationRequest");
        TrackingLocationRequest.cachedClass = tempClass;
      }
      else
      {
        tempClass = TrackingLocationRequest.cachedClass;
      }

      // Locks on a Class object loaded by name, shared with ScheduledFixTask, so the two timer
      // callbacks never run their bodies at the same time.
      synchronized (tempClass)
      {
        // Cancelling its own Timer does not end this run; that timer's thread stops afterwards,
        // and a new Timer is made at the end.
        TrackingLocationRequest.cancelCycleTimer(owner);
        final long curtime = System.currentTimeMillis();

        // scanRunnable is posted only when a whole cycle has passed since the last fix and a
        // listener is still attached.
        if ((curtime - lastFixTime >= getCellScanInterval()) && (listener != null)){
          SharedDispatcher.getInstance().post(scanRunnable);
        }

        final WifiScanner localWifiScanner = owner.getProviderInfo();

        // isScanning is called only when getWifiState() returns 2.
        if ((localWifiScanner != null) && (localWifiScanner.getWifiState() == 2))
          localWifiScanner.isScanning();

        if (!owner.timersStopped)
          TrackingLocationRequest.startCycleTimer(owner);
      }
    }
  }

  /**
   * Fix task: it reschedules itself every getWifiScanInterval() milliseconds, and each time it runs it
   * checks for a scan when no recent fix has arrived.
   */
  private final class ScheduledFixTask extends TimerTask
  {
    private final TrackingLocationRequest owner = TrackingLocationRequest.this;

    public final void run()
    {
      Class tempClass;

      if (TrackingLocationRequest.cachedClass == null)
      {
        tempClass = TrackingLocationRequest.loadClass("navbuilder.sdk.TrackingLocationRequest");
        TrackingLocationRequest.cachedClass = tempClass;
      }
      else
      {
        tempClass = TrackingLocationRequest.cachedClass;
      }

      synchronized (tempClass){

        // As in the cycle task, this run continues after its own timer is cancelled.
        TrackingLocationRequest.cancelFixTimer(owner);
        final long curtime = System.currentTimeMillis();

        // This check runs only when no fix arrived within the last fix interval.
        if (curtime - lastFixTime >= getWifiScanInterval()){
          final WifiScanner tempScanner = owner.getProviderInfo();

          if ((tempScanner != null) && (tempScanner.getWifiState() == 2))
            tempScanner.isScanning();
        }

        // Skipped after cancel(), which ends the chain of fix timers.
        if (!owner.timersStopped)
          TrackingLocationRequest.scheduleFixTimer(owner);
      }
    }
  }
}
