/*
 * Adapts a next() that throws NoSuchElementException at the end into an Enumeration;
 * hasMoreElements fetches one element ahead into pending, and nextElement hands that back before
 * calling next() again.
 */
package navbuilder.sdk;

import java.util.Enumeration;
import java.util.NoSuchElementException;

abstract class LookaheadEnumeration implements Enumeration {

    private Object pending;


    protected abstract Object next();

    @Override
    public boolean hasMoreElements() {
        if (pending != null)
            return true;
        try {
            pending = next();
            return true;
        } catch (NoSuchElementException e) {
            return false;
        }
    }


    @Override
    public Object nextElement() {
        Object ret;
        if (pending != null) {
            ret = pending;
            pending = null;
        } else
            ret = next();
        return ret;
    }
}
