/*
 * Loads a named asset and passes results back to a callback. The constructor stores its
 * collaborators and picks a signature array from the running SDK level. openStream opens the asset
 * through a file descriptor and tells the callback when the asset is stored compressed. postResult
 * wraps an index and a value in a LoadResultTask and hands it to the executor, which then calls
 * the callback's onResult.
 */
package app.loader;

import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class AssetLoader {
    public final Executor executor;
    public final LoadCallback callback;
    public final String fileName;
    public final File file;
    public final byte[] sdkSignature;
    public byte[] cachedBytes;
    public boolean loaded = false;
    public LoadRequest[] pendingRequests;

    public AssetLoader(AssetManager assetManager, Executor executor, LoadCallback callback, String fileName, File file) {
        this.executor = executor;
        this.callback = callback;
        this.fileName = fileName;
        this.file = file;

        int sdk = Build.VERSION.SDK_INT;
        byte[] sig = null;
        // Only SDK levels 26 to 34 get an array; for example, SDK 29 falls in the P to R case. Any
        // other level leaves sdkSignature null.
        if (sdk <= 34) {
            switch (sdk) {
                case Build.VERSION_CODES.O: sig = SdkSignatures.V26; break;
                case Build.VERSION_CODES.O_MR1: sig = SdkSignatures.V27; break;
                case Build.VERSION_CODES.P: case Build.VERSION_CODES.Q: case Build.VERSION_CODES.R: sig = SdkSignatures.V28_TO_30; break;
                case 31: case 32: case 33: case 34: sig = SdkSignatures.V31_TO_34; break;
            }
        }
        this.sdkSignature = sig;
    }

    public final FileInputStream openStream(AssetManager am, String name) throws IOException {
        try {
            return am.openFd(name).createInputStream();
        } catch (FileNotFoundException e) {
            String msg = e.getMessage();
            // Every FileNotFoundException makes the method return null, and the callback hears
            // about it only when the message mentions "compressed". Other IOExceptions propagate
            // to the caller.
            if (msg != null && msg.contains("compressed")) {
                callback.onCompressedFile();
            }
        }

        return null;
    }

    /**
     * The callback is not called here, so the executor decides which thread delivers the result.
     */
    public final void postResult(int index, Serializable result) {
        LoadResultTask task = new LoadResultTask(this, index, result);
        executor.execute(task);
    }
}
