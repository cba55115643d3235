/*
 * A CharSource implementation with a private helper yielding empty char arrays.
 */
package navbuilder.sdk;

import com.jalnetec.nb.CharSource;

  public class EmptyCharSource  implements CharSource{

  private static char[] emptyCharArray9() {
    // Allocates a new zero-length array on every call.
    return new char[0];
  }
  
}
