/*
 * Process-wide container for the SDK session: it holds the data session, settings, request
 * dispatcher, shared message worker and event relay, and passes events, errors, completion and
 * status to the navigation session's listeners. init must run before getInstance, which otherwise
 * throws. init creates the instance on its first call and on every call rebinds session and
 * settings, rereads retry count and encoding, and replaces any existing dispatcher. destroy shuts
 * these down, notifies state listeners and clears the instance so init can start again.
 */
package navbuilder.sdk;

import java.util.Vector;

public final class NbContext
{
    private static NbContext instance = null;

    /**
     * The session id sent with each request and event: the GPS seconds at class load, so it is a
     * fixed value for the life of the process.
     */
    public static final long SESSION_ID =
            (System.currentTimeMillis() / 1000) - 315964800;
    private ServiceFactory dataSession;
    private AppContext settings;
    private MessageQueue worker;
    private NetworkSession requestDispatcher;
    private com.jalnetec.nb.NavSession nbListener;
    /**
     * State listeners registered by addListener; only destroy notifies them.
     */
    private Vector listeners;
    /**
     * Read from setting key 11 and set to 4 when the value is missing, unparseable or negative;
     * e.g. "0" keeps 0, "-3" gives 4.
     */
    private int retryCount;
    private MapEventRelay storage;
    private String encoding = null;

    /**
     * The shared worker is started once, when the singleton is first created; later init calls do
     * not restart it.
     */
    private NbContext(com.jalnetec.nb.NavSession aListener)
    {
        DebugLog.newTrace(1125899906842624L);
        encoding = null;
        listeners = new Vector();
        nbListener = aListener;
        worker = SharedDispatcher.getInstance();
        worker.start();
    }

    public static void init(ServiceFactory session, AppContext settings,
            com.jalnetec.nb.NavSession nbListener)
    {
        if (instance == null)
        {
            instance = new NbContext(nbListener);
        }
        NbContext self = instance;
        self.dataSession = session;
        self.storage = new MapEventRelay(session.getUserService());
        self.settings = settings;
        RecordStore.init(session.getPlaceService());
        // A failing lookup leaves encoding as it was, which is null on the first init.
        try
        {
            self.encoding = settings.getOption(19);
        }
        catch(Exception e)
        {

        }
        self.retryCount = self.readIntSetting(11);
        self.retryCount = self.retryCount < 0 ? 4 : self.retryCount;
        // Any dispatcher from an earlier init is shut down before its replacement is built, so
        // only one is active.
        if(self.requestDispatcher != null)
        {
            self.requestDispatcher.shutdown();
            self.requestDispatcher = null;
        }
        // Setting key 9 selects SearchRequest3 when enabled and DefaultSession otherwise.
        if((self.settings.isEnabled(9)))
        {
            self.requestDispatcher = new SearchRequest3(self.dataSession, self.settings);
        }
        else
        {
            self.requestDispatcher = new DefaultSession(self.dataSession, self.settings);
        }
    }

    /**
     * True when option 11 is missing or equals "4" ignoring case; any other value, such as "3",
     * gives false.
     */
    public static boolean isFallbackMode(AppContext aSettings)
    {
        String failMode = aSettings.getOption(11);
        if(failMode == null || failMode.equalsIgnoreCase("4"))
        {
            return true;
        }
        return false;
    }

    public static NbContext getInstance()
    {
        if(instance == null)
        {
            throw new RuntimeException("NBInternal not initialized");
        }
        return instance;
    }

    public void addListener(com.jalnetec.nb.NBStateListener l)
    {
        listeners.addElement(l);
    }

    /**
     * Calls each NetworkCallback in the session's listener vector in order; the size is read once,
     * so listeners added during dispatch are skipped.
     */
    public void notifyEvent(com.jalnetec.nb.Payload e)
    {
        Vector v = nbListener.getListeners();
        int size = v.size();
        for(int i = 0; i < size; ++i)
        ((com.jalnetec.nb.NetworkCallback)v.elementAt(i)).onEvent(e);
    }

    public void notifyError(Throwable e)
    {
        Vector v = nbListener.getListeners();
        int size = v.size();
        for(int i = 0; i < size; ++i)
        ((com.jalnetec.nb.NetworkCallback)v.elementAt(i)).onError(e);
    }

    public void notifyComplete()
    {
        Vector v = nbListener.getListeners();
        int size = v.size();
        for(int i = 0; i < size; ++i)
        ((com.jalnetec.nb.NetworkCallback)v.elementAt(i)).onComplete();
    }

    /**
     * Returns -1 when the option is missing or not an integer, since Integer.parseInt fails on
     * null and bad text and that exception is swallowed.
     */
    public int readIntSetting(int aKey)
    {
        int result = -1;
        try
        {
            result = Integer.parseInt(settings.getOption(aKey));
        }
        catch(Exception e)
        {

        }
        return result;
    }

    public RequestConfig getResponseQueue()
    {
        return requestDispatcher.getProperties();
    }

    public NetworkInfo2 getNetworkInfo()
    {
        return dataSession.getTripService();
    }

    /**
     * The dispatcher and worker stop before state listeners are told, then the relay and log
     * close. Settings and state listeners stay, but the instance is dropped, so getInstance throws
     * until init runs again.
     */
    public void destroy()
    {
        if(requestDispatcher != null)
        {
            requestDispatcher.shutdown();
            requestDispatcher = null;
        }
        if(worker != null)
        {
            worker.destroy();
            worker = null;
        }
        int size = listeners.size();
        for (int i = 0; i < size; ++i)
        {
            ((com.jalnetec.nb.NBStateListener) listeners.elementAt(i)).onStateChanged((short) 1);
        }
        storage.destroy();
        storage = null;
        Logger2.close();
        dataSession = null;
        nbListener = null;

        instance = null;
    }

    public NetworkSession getRequestDispatcher()
    {
        return requestDispatcher;
    }

    public ServiceFactory getDataSession()
    {
        return dataSession;
    }

    public AppContext getSettings()
    {
        return settings;
    }

    public com.jalnetec.nb.NavSession getNbListener()
    {
        return nbListener;
    }

    public void touchListeners()
    {
        Vector v = nbListener.getListeners();
        int size = v.size();

        for(int i = 0; i < size; ++i)
        {
            v.elementAt(i);
        }
    }

    public Object getNullValue()
    {
        return null;
    }

    public boolean isFallback()
    {
        return isFallbackMode(settings);
    }

    public int getRetryCount()
    {
        return retryCount;
    }

    public MapEventRelay getStorage()
    {
        return storage;
    }

    public String getEncoding()
    {
        return encoding;
    }

    public String getLanguage()
    {

        // Falls back to "en" when option 31 is unset.
        String lang = settings.getOption(31);
        return lang == null ? "en" : lang;
    }

    public void notifyStatus(String aStatus)
    {

        Vector v = nbListener.getListeners();
        int size = v.size();

        for(int i = 0; i < size; ++i)
        ((com.jalnetec.nb.NetworkCallback)v.elementAt(i)).onStatus(aStatus);

    }

    public boolean isEnabled(int key)
    {
        // Any exception, including a null settings object, yields false.
        try {
            return settings.isEnabled(key);
        }
        catch (Exception e) {

        }
       return false;
    }
}
