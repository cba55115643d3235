/*
 * A memory lifecycle listener that is also initialized with an Android Context.
 */
package navbuilder.sdk;

import android.content.Context;

public interface ContextInitializer
		extends MemoryLifecycleListener
{
	public abstract void initialize(Context context);
}
