package navbuilder.sdk;

/**
 * Plain stand-in for the SDK's missing map engine (the tile map renderer). It keeps the layers,
 * the map state and the collaborators the map classes call on, so that their code runs; it does
 * not render a map itself.
 */
public final class MapEngine {

    /**
     * Base of the map layers.
     */
    public abstract static class DrawContext {
    }
}
