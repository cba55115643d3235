package navbuilder.sdk;

import com.jalnetec.nb.NBListener;
import com.jalnetec.nb.NBStateListener;

import java.util.Hashtable;

/**
 * Request that returns file sets by name, caching the ones created
 * without data.
 */
public final class FileSetProvider extends BaseRequest implements NBStateListener {
    // ////////////////////////////////////////
    // Private attributes
    // ///////////////////////////////////////
    private static Project project;
    
    /**
     * A static cache shared by all instances. It holds only file sets that were requested without
     * data, keyed by name.
     */
    private static Hashtable fileSetCache = new Hashtable();
    
    /**
     * Request pending
     */
    private boolean requestPending = false;
    
    private StreamSource config;

    static {
        // The static initializer registers one internal instance with NbContext when the class
        // loads.
        new FileSetProvider(true);
    }

    // ////////////////////////////////////////
    // Constructors
    // ///////////////////////////////////////

    /**
     * Stores the source used to read the template.
     *
     * @param r Listener for results and errors
     */
    public FileSetProvider(NBListener r, StreamSource config) 
    {
        this.config = config;
    }

    private FileSetProvider(boolean internal)
    {
        NbContext.getInstance().addListener(this);
    }
    
    // ////////////////////////////////////////
    // NBStateListener implementation
    // ///////////////////////////////////////

    @Override
    public final void onStateChanged(final short p) {
        // Ignored.
    }

    // ////////////////////////////////////////
    // BaseRequest abstract methods implementation
    // ///////////////////////////////////////

    @Override
    public final boolean isRequestInProgress() {
        return false;
    }

    @Override
    public final void cancelRequest() {
        requestPending = false;
    }

    /**
     * Returns the file set with the given name.
     *
     * @param input name and data of the file set
     *
     * @return the file set
     */
    @Override
    public final NameResolver execute(NamedValue input) throws ResponseException {
        // A request that carries data always builds a new uncached set, unless a cached one with
        // the same name already exists.
        boolean needsCaching = (input.getData() == null);

        TpsFileSet fileSet = (TpsFileSet) fileSetCache.get(input.getName());
        if (fileSet == null) {
            if (project == null) {
                // The template is read only once, and config is then released. This relies on some
                // instance with a config running first, otherwise config is null here.
                project = TemplateLibrary.read(config.openStream());
                config = null;
            }
            fileSet = new TpsFileSet(input, project);
            if (needsCaching) {
                fileSetCache.put(input.getName(), fileSet);
            }
        }

        // A set without data that does not exist raises an error. It stays in the cache, so later
        // calls fail the same way.
        if (!fileSet.exists() && input.getData() == null) {
            throw new ResponseException("Fileset "
                    + input.getName() + " doesnot exist. ");
        }

        return fileSet;
    }

}
