/*
 * Installs the app's packaged baseline profile into primary.prof under a directory named after the
 * package. process builds an AssetLoader for the asset, puts the four-byte tag that the loader
 * chose for the running SDK level in front of the asset's bytes, and writes the result unless the
 * file already holds exactly those bytes. Each outcome is posted as a RESULT_ code through the
 * loader's postResult, which hands it on to the callback; defaultCallback only logs it.
 */
package app.loader;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Executor;

/**
 * Profile format tags by SDK level, and the install of the app's baseline profile: the asset's
 * bytes behind the tag for this SDK, written to the profile file.
 */
public final class SdkSignatures {
    /**
     * Four-byte tags, one per range of SDK levels; the loader exposes the tag for the running
     * level as sdkSignature, or null when none fits.
     */
    public static final byte[] V26 = {'0', '0', '5', 0};
    public static final byte[] V27 = {'0', '0', '9', 0};
    public static final byte[] V28_TO_30 = {'0', '1', '0', 0};
    public static final byte[] V31_TO_34 = {'0', '1', '5', 0};

    public static final String PROFILE_ASSET = "dexopt/baseline.prof";

    /**
     * process passes these to onResult as its index; RESULT_IO_EXCEPTION carries the exception as
     * its result, and every other code carries null.
     */
    public static final int RESULT_INSTALL_SUCCESS = 1;
    public static final int RESULT_ALREADY_INSTALLED = 2;
    public static final int RESULT_UNSUPPORTED_SDK = 3;
    public static final int RESULT_PROFILE_NOT_FOUND = 6;
    public static final int RESULT_IO_EXCEPTION = 7;

    /**
     * Logs "Profile result <code>" under the tag SdkSignatures, adding ": <result>" only when a
     * result is given; the launch test waits for this exact text.
     */
    public static final LoadCallback defaultCallback = new LoadCallback() {
        @Override
        public void onResult(int index, Serializable result) {
            Log.d("SdkSignatures", "Profile result " + index + (result == null ? "" : ": " + result));
        }

        @Override
        public void onCompressedFile() {
            Log.d("SdkSignatures", "Profile asset is compressed");
        }
    };

    private SdkSignatures() {
    }

    public static void process(Context context, Executor executor, LoadCallback callback, boolean force) {
        AssetManager assets = context.getAssets();
        // Nothing here creates the directory, so if it is absent the FileOutputStream below throws
        // and RESULT_IO_EXCEPTION is posted.
        File file = new File(new File("/data/misc/profiles/cur/0", context.getPackageName()), "primary.prof");
        AssetLoader loader = new AssetLoader(assets, executor, callback, PROFILE_ASSET, file);
        // No tag for this SDK level means nothing is read or written.
        if (loader.sdkSignature == null) {
            loader.postResult(RESULT_UNSUPPORTED_SDK, null);
            return;
        }
        // openStream returns null for a missing asset, and also for a compressed one, which it
        // reports through onCompressedFile; try-with-resources accepts a null resource and skips
        // closing it.
        try (FileInputStream in = loader.openStream(assets, loader.fileName)) {
            if (in == null) {
                loader.postResult(RESULT_PROFILE_NOT_FOUND, null);
                return;
            }
            byte[] profile = in.readAllBytes();
            // With a 4-byte tag and a 1000-byte asset, this builds a 1004-byte array: the tag at
            // indexes 0..3 and the asset from index 4.
            byte[] bytes = Arrays.copyOf(loader.sdkSignature, loader.sdkSignature.length + profile.length);
            System.arraycopy(profile, 0, bytes, loader.sdkSignature.length, profile.length);
            // Without force, a file whose whole content already equals tag plus asset is left
            // alone; a different tag or a changed asset makes the arrays differ, and the file is
            // rewritten.
            if (!force && file.exists() && Arrays.equals(Files.readAllBytes(file.toPath()), bytes)) {
                loader.postResult(RESULT_ALREADY_INSTALLED, null);
                return;
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            // The loader is marked loaded with these bytes only after the write has completed.
            loader.cachedBytes = bytes;
            loader.loaded = true;
            loader.postResult(RESULT_INSTALL_SUCCESS, null);
        } catch (IOException e) {
            loader.postResult(RESULT_IO_EXCEPTION, e);
        }
    }
}
