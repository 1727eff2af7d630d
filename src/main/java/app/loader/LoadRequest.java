package app.loader;

/** A request waiting for an AssetLoader's bytes; none is queued yet. */
public final class LoadRequest {
}
