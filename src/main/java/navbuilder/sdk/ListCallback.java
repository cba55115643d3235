/*
 * Callback interface that receives a Vector in a single call.
 */
package navbuilder.sdk;

import java.util.Vector;

public interface ListCallback
{
	void accept(Vector v);
}
