package navbuilder.sdk;

import java.lang.reflect.Field;

/**
 * Resets the SDK state that outlives a Robolectric test. The SDK posts each listener callback to
 * the main looper through ResultDispatcher's queue, one runnable per queued callback; Robolectric
 * empties the main looper after each test, so callbacks a test left unrun stay in that queue and
 * the next test's runnables would deliver them instead of its own. Call before creating the
 * NBIContext; NBIContext.destroy() ends the engine.
 */
public final class SdkReset {
    public static void reset() throws Exception {
        Field instance = ResultDispatcher.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
