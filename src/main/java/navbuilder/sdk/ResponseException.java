/*
 * Signals a response failure as an NBException carrying code 4011 and a message.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NBException;

public final class ResponseException extends NBException {
	public ResponseException(String message) {
		super(4011, message );
	}
}
