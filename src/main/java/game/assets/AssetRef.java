/*
 * Describes one scene asset, either a texture or a 3D model, as a libGDX AssetDescriptor with a
 * numeric id and an empty flag. It is built from a protobuf AssetMessage or from a JSON node. Both
 * loaders pick the asset class from the type: textures get mipmapped filtering, and every other
 * type becomes a Model. Each loader replaces all three fields. Equality and hashing use the empty
 * flag and the descriptor's file name but not the id, and toString shortens the file name for
 * display.
 */
package game.assets;

import com.google.protobuf.InvalidProtocolBufferException;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.utils.JsonValue;

import app.codec.MessageCodec;
import game.paths.Paths;
import app.json.ChildHandler;
import app.messages.MaterialProto.AssetMessage;
import app.messages.MaterialProto.AssetType;

public class AssetRef implements MessageCodec<AssetMessage>, ChildHandler {
    /**
     * Both public constructors set this, because each loader assigns it; toString and equals read
     * its fileName.
     */
    private AssetDescriptor<?> descriptor;
    /**
     * Stays -1 until a loader assigns the id from its source.
     */
    private long id = -1;
    private boolean empty = false;

    private AssetRef() {
    }

    public AssetRef(AssetMessage message) {
        this();
        readFrom(message);
    }

    public AssetRef(JsonValue valueJson) {
        this();
        handleChild(valueJson);
    }

    @Override
    public void readFrom(AssetMessage message) {
        // Sets the id back to -1 first; the remaining fields are then overwritten below.
        reset();

        final Class<?> assetClazz;
        TextureParameter params = null;

        AssetType type = message.getType();
        switch (type) {
        // Textures get mipmaps generated at load time, mipmap-aware minification and linear
        // magnification.
        case TEXTURE:
            assetClazz = Texture.class;
            params = new TextureParameter();
            params.genMipMaps = true;
            params.minFilter = TextureFilter.MipMapLinearNearest;
            params.magFilter = TextureFilter.Linear;
            break;
        // Any type other than TEXTURE loads as a Model with no loader parameters.
        default:
            assetClazz = Model.class;
            break;
        }

        id = message.getId();
        // Removes the first "assets_ext/", so "assets_ext/models/tree.g3db" becomes
        // "models/tree.g3db"; the JSON loader keeps its path as given.
        String path = message.getPath().replaceFirst("assets_ext/", "");
        descriptor = new AssetDescriptor(path, assetClazz, params);
        empty = message.getEmpty();
    }

    public void reset() {
        id = -1;
    }

    public AssetDescriptor<?> getDescriptor() {
        return descriptor;
    }

    public long getId() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if ((obj == null) || (obj.getClass() != AssetRef.class))
            return false;
        AssetRef test = (AssetRef) obj;
        if (empty != test.empty)
            return false;
        // Only the file names are compared, not the ids, so two refs with different ids that point
        // at the same file are equal.
        return (descriptor != null && test.descriptor != null)
                ? (descriptor.fileName.equals(test.descriptor.fileName))
                : true;
    }

    @Override
    public int hashCode() {
        // Built from the same fields that equals compares.
        int result = empty ? 1231 : 1237;
        return 31 * result + (descriptor != null ? descriptor.fileName.hashCode() : 0);
    }

    @Override
    public String toString() {
        String file = descriptor.fileName;
        // Backslashes become forward slashes before the prefix check, so Windows-style paths match
        // the root prefix too.
        String out = file.replaceAll("\\\\", "/");
        if (out.startsWith(Paths.rootPath)) {
            // replace removes every occurrence of the prefix, not only the leading one.
            out = out.replace(Paths.rootPath, "");
        }

        // keep only the last four path segments
        String[] splitted = out.split("/");
        // Example: "a/b/c/d/e/f.png" has 6 segments, so start is 2 and the result is
        // "/c/d/e/f.png" with a leading slash; a path with four or fewer segments is returned
        // unchanged, without one.
        if (splitted.length > 4) {
            int start = splitted.length - 4;
            String tmp = "";
            for (int i = start; i < splitted.length; i++) {
                tmp += "/" + splitted[i];
            }
            out = tmp;
        }
        return out;
    }

    public boolean isEmpty() {
        return empty;
    }

    @Override
    public void handleChild(JsonValue valueJson) {
        // Reads the JSON keys asset_name, asset_type, id and is_empty.
        reset();
        String path = valueJson.getString("asset_name");
        String type = valueJson.getString("asset_type");
        final Class<?> assetClazz;
        TextureParameter params = null;
        // Compares the type string with TEXTURE's toString form; any other string, including one
        // that differs only in case, gives a Model.
        if (type.equals(AssetType.TEXTURE.toString())) {
            assetClazz = Texture.class;
            params = new TextureParameter();
            params.genMipMaps = true;
            params.minFilter = TextureFilter.MipMapLinearNearest;
            params.magFilter = TextureFilter.Linear;
        } else {
            assetClazz = Model.class;
        }
        id = valueJson.getLong("id");
        descriptor = new AssetDescriptor(path, assetClazz, params);
        empty = valueJson.getBoolean("is_empty");
    }

    @Override
    public AssetMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        // Only decodes the bytes; readFrom must still be called to fill this reference.
        return AssetMessage.parseFrom(data);
    }

}
