/*
 * Runnable that carries one indexed result from AssetLoader.postResult to the loader's callback,
 * on whatever thread the loader's executor uses.
 */
package app.loader;

import java.io.Serializable;

public final class LoadResultTask implements Runnable {
    public final int position;
    public final AssetLoader loader;
    public final Object payload;

    public LoadResultTask(AssetLoader loader, int position, Serializable payload) {
        this.loader = loader;
        this.position = position;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // The cast cannot fail, because the constructor accepts only a Serializable payload.
        loader.callback.onResult(position, (Serializable) payload);
    }
}
