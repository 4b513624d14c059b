/*
 * Loads a DistanceFieldFont in two stages driven by the AssetManager. getDependencies parses the
 * font file and returns one Texture descriptor per page image, with linear filtering and no
 * mipmaps. Once those are loaded, loadSync wraps each texture as a region and builds the font,
 * setting its smoothing from the parameters. The parsed font data waits in a field between the two
 * calls, so the manager must run loadSync for one font before getDependencies runs for the next.
 */
package app.assets;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

public class FontLoader extends AsynchronousAssetLoader<DistanceFieldFont, FontLoader.FontParameters>
{
    /**
     * Written by getDependencies and read by loadSync; it is not cleared afterwards.
     */
    private BitmapFont.BitmapFontData fontData;

    public static class FontParameters extends AssetLoaderParameters<DistanceFieldFont>
    {
        /**
         * Passed to setDistanceFieldSmoothing; the no-argument constructor uses 1.
         */
        public float scale;

        public FontParameters(float scale)
        {
            this.scale = scale;
        }

        public FontParameters()
        {
            this(1);
        }
    }

    public FontLoader(FileHandleResolver resolver)
    {
        super(resolver);
    }

    /**
     * No work here; the font is assembled in loadSync from textures the manager has already
     * loaded.
     */
    @Override
    public void loadAsync(AssetManager manager, String name, FileHandle file, FontParameters paras)
    {

    }

    @Override
    public DistanceFieldFont loadSync(AssetManager manager, String name, FileHandle file, FontParameters paras)
    {
        // Regions follow the image path order, so page i of the font data maps to region i.
        int regionCount = fontData.getImagePaths().length;
        Array<TextureRegion> regions = new Array<>(regionCount);
        for(int i=0;i<regionCount;i++)
        {
            Texture t = manager.get(fontData.getImagePath(i), Texture.class);
            TextureRegion r = new TextureRegion(t);
            regions.add(r);
        }

        DistanceFieldFont font = new DistanceFieldFont(fontData, regions, false);
        // Null parameters fall back to smoothing 1, the same value the no-argument FontParameters
        // uses.
        if(paras != null)
            font.setDistanceFieldSmoothing(paras.scale);
        else
            font.setDistanceFieldSmoothing(1);

        return font;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, FontParameters paras)
    {
        Array<AssetDescriptor> depList = new Array<>();
        // Parsed with flip off, and kept in fontData for loadSync to reuse instead of parsing the
        // file again.
        fontData = new BitmapFont.BitmapFontData(file, false);
        for(int i=0; i<fontData.getImagePaths().length;i++)
        {
            // Each page path goes through this loader's resolver, so textures resolve like the
            // font file itself.
            FileHandle fileHandle = this.resolve(fontData.getImagePath(i));
            TextureLoader.TextureParameter texParams = new TextureLoader.TextureParameter();
            texParams.genMipMaps = false;
            texParams.magFilter = texParams.minFilter = Texture.TextureFilter.Linear;
            AssetDescriptor<Texture> depDesc = new AssetDescriptor<>(fileHandle, Texture.class, texParams);
            depList.add(depDesc);
        }
        return depList;
    }
}
