/*
 * Receives indexed load results, plus a notice when an asset is stored compressed.
 */
package app.loader;

import java.io.Serializable;

public abstract interface LoadCallback {
    public abstract void onResult(int index, Serializable result);

    public abstract void onCompressedFile();
}
