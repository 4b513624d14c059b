/*
 * Resolves asset names to libGDX file handles by prefix. The explicit "local/", "internal/",
 * "local_assets/" and "internal_assets/" prefixes pick a location directly. Any other name tries
 * the local assets_ext copy first, then the internal file, and finally internal assets_ext. The
 * static block computes the prefix lengths once, and resolve uses them to strip those prefixes.
 */
package app;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;

public class AssetFileResolver implements FileHandleResolver {

    public static String localPrefix;
    public static final int localPrefixLength;
    public static final int internalPrefixLength;
    public static final int localAssetsPrefixLength;
    public static final int internalAssetsPrefixLength;

    /**
     * Returns true when any entry listed under the given directory has a name that begins with
     * prefix, so a partial name counts as present.
     */
    private static boolean containsFileWithPrefix(FileHandle file, String prefix) {

        final FileHandle[] handles = file.list();

        for (final FileHandle handle : handles) {
            if (handle.name().startsWith(prefix)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public FileHandle resolve(final String fileName) {

        // For example, "local/textures/a.png" drops 6 characters and becomes the local handle
        // "textures/a.png".
        if (fileName.startsWith(localPrefix)) {
            return Gdx.files.local(fileName.substring(localPrefixLength));
        }

        if (fileName.startsWith("internal/")) {
            return Gdx.files.internal(fileName.substring(internalPrefixLength));
        }

        if (fileName.startsWith("local_assets/")) {
            return Gdx.files.local("assets_ext").child(fileName.substring(localAssetsPrefixLength));
        }

        if (fileName.startsWith("internal_assets/")) {
            return Gdx.files.internal("assets_ext").child(fileName.substring(internalAssetsPrefixLength));
        }

        final FileHandle localHandle;
        // Names already rooted at assets_ext are used as they are, so the folder is not nested a
        // second time.
        if (fileName.startsWith("assets_ext") || fileName.startsWith("/assets_ext")) {
            localHandle = Gdx.files.local(fileName);
        } else {
            localHandle = Gdx.files.local("assets_ext").child(fileName);
        }

        if (localHandle.exists()) {
            return localHandle;
        }

        // For i18n and shader names, the exact file need not exist. A local sibling whose name
        // starts with the requested name is enough to keep the local handle.
        if (fileName.startsWith("i18n") || fileName.startsWith("shaders")) {
            final boolean containsFile = AssetFileResolver.containsFileWithPrefix(localHandle.parent(), localHandle.name());

            if (containsFile) {
                return localHandle;
            }
        }

        final FileHandle internalHandle = Gdx.files.internal(fileName);

        if (internalHandle.exists()) {
            return internalHandle;
        }

        // This last fallback is returned whether or not the file exists.
        return Gdx.files.internal("assets_ext").child(fileName);
    }

    static {
        localPrefix = "local/";
        localPrefixLength = AssetFileResolver.localPrefix.length();
        internalPrefixLength = "internal/".length();
        localAssetsPrefixLength = "local_assets/".length();
        internalAssetsPrefixLength = "internal_assets/".length();
    }
}
