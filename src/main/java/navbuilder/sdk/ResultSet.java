/*
 * Wraps a vector of LocationFix2 entries together with an IndexRange source. Each result is read
 * by position and unwrapped to its Location2.
 */
package navbuilder.sdk;

import java.util.Vector;

/**
 * Holds an indexed set of results.
 */
public class ResultSet {
    private Vector results;
    private IndexRange source;

    public void setSource(IndexRange source) {
        this.source = source;
    }

    public Location2 getResult(int index) throws IndexOutOfBoundsException {
        // An index outside 0..getResultCount()-1 makes Vector.elementAt throw.
        return ((LocationFix2)this.results.elementAt(index)).getLocation();
    }

    public IndexRange getSource() {
        return this.source;
    }

    public void setResults(Vector results) {
        this.results = results;
    }

    public int getResultCount() {
        return this.results.size();
    }
    
}
