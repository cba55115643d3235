package navbuilder.sdk;

import com.jalnetec.nb.CharSource;

public class EmptyCharSource implements CharSource
{
    //---------------------------------------------------------------
    //    Implementation
    //---------------------------------------------------------------
    /** Returns a new, empty character array. */
    private static char[] emptyChars()
    {
        return new char[] {};
    }

}; // end EmptyCharSource
