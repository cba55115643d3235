/*
 * Keeps on/off flags keyed by Integer in a Hashtable; an id that was never set reads as false.
 */
package navbuilder.sdk;

import java.util.Hashtable;

public final class BooleanFlagStore implements BooleanConstants {
  private Hashtable flags = new Hashtable();

  public final void setFlag(Integer id, boolean b) {
    flags.put(id, b ? TRUE : FALSE);
  }

  public final boolean getFlag(Integer id) {
    Boolean b = (Boolean)flags.get(id);
    return b != null && b == TRUE;
  }
}
