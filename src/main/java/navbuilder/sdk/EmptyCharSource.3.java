/*
 * Implements NbCallback; its private helper builds a new zero-length char array on each call.
 */
package navbuilder.sdk;

import com.jalnetec.nb.NbCallback;

public class EmptyCharSource implements NbCallback{
	
	private static char[] emptyCharArray2(){
		char charArray[] = new char[]{};
		return charArray;
	}
}
