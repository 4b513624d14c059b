/*
 * Factory methods for descriptors of assets shared across screens: the base atlas, distance-field
 * fonts, string bundles, UI sounds and the loading screen background. Each is built through
 * AssetService. The fonts and the texture carry parameter objects created anew on each call.
 */
package app.asset;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.I18NBundle;

import app.BuildConfig;
import app.assets.AssetService;
import app.assets.FontLoader;
import app.audio2.ManagedSound;

/**
 * Shared asset descriptors
 */
public final class SharedAssets {

    public static AssetDescriptor<TextureAtlas> baseAtlas() {
        return AssetService.descriptorOf("atlas/Base.pack", TextureAtlas.class);
    }
    
	public static AssetDescriptor<DistanceFieldFont> neuropolFont() {
		return AssetService.descriptorWithParams("fonts/neuropol.fnt",
                DistanceFieldFont.class,
                new FontLoader.FontParameters(4.5f));
	}
	
	/**
	 * Bundle paths carry no extension because I18NBundle loading adds the locale suffix and
	 * .properties to this base name.
	 */
	public static AssetDescriptor<I18NBundle> baseStrings() {
		return AssetService.descriptorOf("i18n/base_strings", I18NBundle.class);
	}
	
	public static AssetDescriptor<I18NBundle> defaultKeymap() {
		return AssetService.descriptorOf("i18n/default_keymap", I18NBundle.class);
	}
	
	public static AssetDescriptor<I18NBundle> errorStrings() {
		return AssetService.descriptorOf("i18n/errors", I18NBundle.class);
	}
	
	public static AssetDescriptor<DistanceFieldFont> rubikSemiboldFont() {
		return AssetService.descriptorWithParams("fonts/rubik-semibolditalic.fnt",
                DistanceFieldFont.class,
                new FontLoader.FontParameters(4.5f));
	}
	
	/**
	 * Typed as ManagedSound rather than Sound, since GameAssetManager rejects requests for the
	 * plain Sound class.
	 */
	public static AssetDescriptor<ManagedSound> buttonClickSound() {
		return AssetService.descriptorOf("sounds/gnrl_button_click_v3.mp3", ManagedSound.class);
	}
	
	public static AssetDescriptor<ManagedSound> windowOpenSound() {
		return AssetService.descriptorOf("sounds/window_open2.mp3", ManagedSound.class);
	}
	
	/**
	 * Both magnification and minification filters take the single BuildConfig.cubeFilter value
	 * through the chained assignment.
	 */
	public static AssetDescriptor<Texture> loadingScreenTexture() {
		TextureLoader.TextureParameter param = new TextureLoader.TextureParameter();
        param.magFilter = param.minFilter = BuildConfig.cubeFilter;
        return  AssetService.descriptorWithParams("images/loading_screen_bg.jpg", Texture.class, param);
	}
	
	public static AssetDescriptor<DistanceFieldFont> ubuntuFont() {
		return AssetService.descriptorWithParams("fonts/ubuntu-regular.fnt",
                DistanceFieldFont.class,
                new FontLoader.FontParameters(4.5f));
	}
	
}
