/*
 * Abstract base for callbacks that are themselves NBRequest objects; it adds no members of its
 * own.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBRequest;

public abstract class AbstractCallback implements NBRequest {
	protected AbstractCallback() {
	}
}
