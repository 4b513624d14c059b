/*
 * Extends the game's asset manager with fields that cache shaders, fonts, texture atlases and text
 * bundles, and answers text lookups for the Localizer interface. Each getter fetches its asset by
 * a fixed path on first call, through getAsset for shaders and fonts or loadAsset for atlases and
 * bundles, and keeps it in its field. Later calls return the field until clearCache or
 * clearBundles sets it back to null. A static instance is registered through setInstance and read
 * through getInstance. Frame updates add up elapsed seconds, and load errors pass through an
 * optional filter before reaching the error listener.
 */
package app;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.I18NBundle;

import app.asset.GameAssetManager;
import app.asset.SharedAssets;
import app.assets.AssetFilter;
import app.assets.LoadException;
import app.locale.LocaleUtil;
import app.i18n.Localizer;

public class GameAssets extends GameAssetManager implements Localizer {
  /**
   * Each field below caches one asset for its getter. Null means the asset has not been fetched
   * yet or was dropped by clearCache or clearBundles, and the next getter call fetches it again.
   */
  private ShaderProgram spareShaderA;
  private ShaderProgram decalShader;
  private ShaderProgram spareShaderC;
  private ShaderProgram spareShaderD;
  private ShaderProgram spareShaderE;
  private ShaderProgram spareShaderF;
  private ShaderProgram grayShader;
  private ShaderProgram spareShaderH;
  private ShaderProgram maskShader;
  private ShaderProgram screenShader;
  private ShaderProgram spareShaderK;
  private ShaderProgram radialCutNormalShader;
  private ShaderProgram roundAnglesShader;
  private ShaderProgram roundCustomAnglesShader;
  private ShaderProgram roundAnglesGradientShader;
  private ShaderProgram roundedProgressbarGradientXShader;
  private ShaderProgram hueBarShader;
  private ShaderProgram glossinessBarShader;
  private ShaderProgram saturationValueShader;
  private ShaderProgram selectedDecalShader;
  private ShaderProgram gradientShader;
  private DistanceFieldFont spareFontV;
  private DistanceFieldFont simheiFont;
  private DistanceFieldFont ruCarFont;
  private DistanceFieldFont neuropolFont;
  private BitmapFont bitmapFont;
  private DistanceFieldFont tickingTimeBombFont;
  private DistanceFieldFont sairaExtraCondensedRegularFont;
  private DistanceFieldFont sairaExtraCondensedSemiboldFont;
  private DistanceFieldFont feFont;
  private DistanceFieldFont carNumberDigitsFont;
  private DistanceFieldFont meiryoFont;
  private DistanceFieldFont ubuntuCondensedFont;
  private DistanceFieldFont ubuntuBoldFont;
  private DistanceFieldFont ubuntuMediumFont;
  private DistanceFieldFont ubuntuRegularFont;
  private DistanceFieldFont tahomaRegularTrimFont;
  private DistanceFieldFont monoDin1451Font;
  private DistanceFieldFont rubikMediumFont;
  private DistanceFieldFont rubikBoldFont;
  private DistanceFieldFont rubikRegularFont;
  private DistanceFieldFont rubikSemiboldItalicFont;
  private TextureAtlas baseAtlas;
  private TextureAtlas commonAtlas;
  private TextureAtlas spareAtlasS;
  private I18NBundle errorBundle;
  private TextureAtlas spareAtlasT;
  private I18NBundle tutorialBundle;
  private TextureAtlas upgradeIconsAtlas;
  private TextureAtlas spareAtlasV;
  private I18NBundle uiBundle;
  private TextureAtlas uiElementsAtlas;
  private I18NBundle stringsBundle;
  private TextureAtlas bankAtlas;
  private I18NBundle helpBundle;
  private TextureAtlas spareAtlasY;
  private ShaderProgram defaultShader;
  private I18NBundle namesBundle;

  /**
   * Starts from the default that LocaleUtil reports, and only setLanguage replaces it.
   */
  private String language = LocaleUtil.getDefaultLanguage();

  /**
   * Null until setInstance runs, because the constructor does not register the new object here.
   */
  private static GameAssets instance;

  /**
   * Seconds of frames seen by updateFrame() since this manager was built.
   */
  private float elapsedTime;

  /**
   * Offered every load failure before the error listener; a failure it accepts goes no further.
   */
  private AssetFilter listener;

  /**
   * The resolver is passed unchanged to the GameAssetManager constructor.
   */
  public GameAssets(FileHandleResolver resolver) {
    super(resolver);
  }

  public static void setInstance(GameAssets instance) {
    // This is a static libGDX setting, so it affects every I18NBundle in the process and not just
    // this manager's. With it off, a lookup of a missing key returns a placeholder string instead
    // of throwing, so the text getters below do not throw on unknown keys.
    I18NBundle.setExceptionOnMissingKey(false);
    GameAssets.instance = instance;
  }

  /**
   * Returns null until setInstance has been called.
   */
  public static GameAssets getInstance() {
    return instance;
  }

  public ShaderProgram getMaskShader() {
    // The check is on the field, so if getAsset returns null the field stays null and the next
    // call tries again. The same holds for every getAsset and loadAsset getter below.
    if (maskShader == null) {
      maskShader = getAsset("shaders/mask.glsl");
    }
    return maskShader;
  }

  public String getUiString(final String key) {
    // Unlike the other bundles, the UI bundle is obtained from a SharedAssets descriptor through
    // getDescribed rather than from a path.
    if (uiBundle == null) {
      uiBundle = getDescribed(SharedAssets.baseStrings());
    }
    // Returns an empty string instead of null when no bundle could be obtained.
    return (uiBundle != null)?uiBundle.get(key):"";
  }

  public String getErrorMessage(final String key, final Object... params) {
    // Loaded from i18n/errors on first use, and both clearBundles and clearCache reset it.
    if (errorBundle == null) {
      errorBundle = loadAsset("i18n/errors", I18NBundle.class);
    }
    // When params is null or empty, the stored value is returned and interned. Otherwise format
    // fills the numbered placeholders, so a pattern "Retry in {0}s" with params (5) gives "Retry
    // in 5s". If there is no bundle, the result is an empty string.
    return (errorBundle != null)?((params == null || params.length == 0)?errorBundle.get(key).intern():errorBundle.format(key, params)):"";
  }

  public ShaderProgram getRadialCutNormalShader() {
    if (radialCutNormalShader == null) {
      radialCutNormalShader = getAsset("shaders/radialCutNormal.glsl");
    }
    return radialCutNormalShader;
  }

  public DistanceFieldFont getCarNumberDigitsFont() {
    if (carNumberDigitsFont == null) {
      carNumberDigitsFont = getAsset("fonts/car_number_digits.fnt");
    }
    return carNumberDigitsFont;
  }

  public DistanceFieldFont getFeFont() {
    if (feFont == null) {
      feFont = getAsset("fonts/fe_font.fnt");
    }
    return feFont;
  }

  public ShaderProgram getRoundAnglesShader() {
    if (roundAnglesShader == null) {
      roundAnglesShader = getAsset("shaders/round_angles.glsl");
    }
    return roundAnglesShader;
  }

  public DistanceFieldFont getMeiryoFont() {
    if (meiryoFont == null) {
      meiryoFont = getAsset("fonts/meiryo.fnt");
    }
    return meiryoFont;
  }

  public DistanceFieldFont getMonoDin1451Font() {
    if (monoDin1451Font == null) {
      monoDin1451Font = getAsset("fonts/mono-din1451.fnt");
      // The markup flag is set once, at first fetch, so color tags in text drawn with this font
      // are parsed instead of printed. getData is called on the result, so getAsset must return a
      // font for this path.
      monoDin1451Font.getData().markupEnabled = true;
    }
    return monoDin1451Font;
  }

  public ShaderProgram getRoundAnglesGradientShader() {
    if (roundAnglesGradientShader == null) {
      roundAnglesGradientShader = getAsset("shaders/round_angles_gradient.glsl");
    }
    return roundAnglesGradientShader;
  }

  public DistanceFieldFont getNeuropolFont() {
    if (neuropolFont == null) {
      neuropolFont = getAsset("fonts/neuropol.fnt");
    }
    return neuropolFont;
  }

  public ShaderProgram getRoundedProgressbarGradientXShader() {
    if (roundedProgressbarGradientXShader == null) {
      roundedProgressbarGradientXShader = getAsset("shaders/rounded_progressbar_gradientX.glsl");
    }
    return roundedProgressbarGradientXShader;
  }

  public ShaderProgram getScreenShader() {
    if (screenShader == null) {
      screenShader = getAsset("shaders/screen.glsl");
    }
    return screenShader;
  }

  public String getTutorialText(final String key, final Object... params) {
    if (tutorialBundle == null) {
      tutorialBundle = loadAsset("i18n/tutorials", I18NBundle.class);
    }
    // Follows the same get-or-format rule as getErrorMessage, except that the unformatted value is
    // not interned.
    return (tutorialBundle != null)?((params == null || params.length == 0)?tutorialBundle.get(key):tutorialBundle.format(key, params)):"";
  }

  public DistanceFieldFont getRuCarFont() {
    if (ruCarFont == null) {
      ruCarFont = getAsset("fonts/ru_car_font.fnt");
    }
    return ruCarFont;
  }

  public DistanceFieldFont getRubikBoldFont() {
    if (rubikBoldFont == null) {
      rubikBoldFont = getAsset("fonts/rubik-bold.fnt");
      // Gets the same first-fetch markup setup as the other Ubuntu, Rubik, Tahoma and mono fonts.
      // The fonts fetched without this line, such as Saira, Neuropol or SimHei, are not given
      // markup here.
      rubikBoldFont.getData().markupEnabled = true;
    }
    return rubikBoldFont;
  }

  /**
   * Only stores the code that getLanguage returns and reloads nothing. Bundles already cached keep
   * their text until clearBundles drops them.
   */
  public void setLanguage(final String language) {
    this.language = language;
  }

  /**
   * Drops only the text bundles and leaves shaders, fonts and atlases cached. Each bundle getter
   * loads again on its next call.
   */
  public void clearBundles() {
    this.errorBundle = null;
    this.uiBundle = null;
    this.tutorialBundle = null;
    this.stringsBundle = null;
    this.namesBundle = null;
    this.helpBundle = null;
  }

  public DistanceFieldFont getRubikMediumFont() {
    if (rubikMediumFont == null) {
      rubikMediumFont = getAsset("fonts/rubik-medium.fnt");
      rubikMediumFont.getData().markupEnabled = true;
    }
    return rubikMediumFont;
  }

  public DistanceFieldFont getRubikRegularFont() {
    if (rubikRegularFont == null) {
      rubikRegularFont = getAsset("fonts/rubik-regular.fnt");
      rubikRegularFont.getData().markupEnabled = true;
    }
    return rubikRegularFont;
  }

  public DistanceFieldFont getRubikSemiboldItalicFont() {
    if (rubikSemiboldItalicFont == null) {
      rubikSemiboldItalicFont = getAsset("fonts/rubik-semibolditalic.fnt");
      rubikSemiboldItalicFont.getData().markupEnabled = true;
    }
    return rubikSemiboldItalicFont;
  }

  public DistanceFieldFont getSairaExtraCondensedRegularFont() {
    if (sairaExtraCondensedRegularFont == null) {
      sairaExtraCondensedRegularFont = getAsset("fonts/SairaExtraCondensed-Regular.fnt");
    }
    return sairaExtraCondensedRegularFont;
  }

  public DistanceFieldFont getSairaExtraCondensedSemiboldFont() {
    if (sairaExtraCondensedSemiboldFont == null) {
      sairaExtraCondensedSemiboldFont = getAsset("fonts/sairaextracondensedsemibold.fnt");
    }
    return sairaExtraCondensedSemiboldFont;
  }

  public DistanceFieldFont getSimheiFont() {
    if (simheiFont == null) {
      simheiFont = getAsset("fonts/simhei.fnt");
    }
    return simheiFont;
  }

  public DistanceFieldFont getTahomaRegularTrimFont() {
    if (tahomaRegularTrimFont == null) {
      tahomaRegularTrimFont = getAsset("fonts/tahoma-regular-trim.fnt");
      tahomaRegularTrimFont.getData().markupEnabled = true;
    }
    return tahomaRegularTrimFont;
  }

  public DistanceFieldFont getTickingTimeBombFont() {
    if (tickingTimeBombFont == null) {
      tickingTimeBombFont = getAsset("fonts/tickingtimebombbb.fnt");
    }
    return tickingTimeBombFont;
  }

  public DistanceFieldFont getUbuntuBoldFont() {
    if (ubuntuBoldFont == null) {
      ubuntuBoldFont = getAsset("fonts/ubuntu-bold.fnt");
      ubuntuBoldFont.getData().markupEnabled = true;
    }
    return ubuntuBoldFont;
  }

  public DistanceFieldFont getUbuntuCondensedFont() {
    if (ubuntuCondensedFont == null) {
      ubuntuCondensedFont = getAsset("fonts/ubuntu-condensed.fnt");
      ubuntuCondensedFont.getData().markupEnabled = true;
    }
    return ubuntuCondensedFont;
  }

  public DistanceFieldFont getUbuntuMediumFont() {
    if (ubuntuMediumFont == null) {
      ubuntuMediumFont = getAsset("fonts/ubuntu-medium.fnt");
      ubuntuMediumFont.getData().markupEnabled = true;
    }
    return ubuntuMediumFont;
  }

  public DistanceFieldFont getUbuntuRegularFont() {
    if (ubuntuRegularFont == null) {
      ubuntuRegularFont = getAsset("fonts/ubuntu-regular.fnt");
      ubuntuRegularFont.getData().markupEnabled = true;
    }
    return ubuntuRegularFont;
  }

  public ShaderProgram getGlossinessBarShader() {
    if (glossinessBarShader == null) {
      glossinessBarShader = getAsset("shaders/GlossinessBarShader.glsl");
    }
    return glossinessBarShader;
  }

  public ShaderProgram getGradientShader() {
    if (gradientShader == null) {
      gradientShader = getAsset("shaders/GradientShader.glsl");
    }
    return gradientShader;
  }

  @Override
  public String getLanguage() {
    return language;
  }

  @Override
  public void dispose() {

  }

  /**
   * Drops cached references so that the matching getters fetch again. Only the fields assigned
   * here are reset, so for example helpBundle, the Rubik fonts and the round-angle shaders stay
   * cached. Nothing is disposed or unloaded by this method.
   */
  public void clearCache() {
    this.baseAtlas = null;
    this.commonAtlas = null;
    this.spareAtlasS = null;
    this.spareAtlasT = null;
    this.upgradeIconsAtlas = null;
    this.spareAtlasV = null;
    this.uiElementsAtlas = null;
    this.bankAtlas = null;
    this.spareAtlasY = null;
    this.uiBundle = null;
    this.tutorialBundle = null;
    this.stringsBundle = null;
    this.namesBundle = null;
    this.errorBundle = null;
    this.defaultShader = null;
    this.spareShaderA = null;
    this.decalShader = null;
    this.spareShaderC = null;
    this.spareShaderD = null;
    this.spareShaderE = null;
    this.spareShaderF = null;
    this.grayShader = null;
    this.spareShaderH = null;
    this.maskShader = null;
    this.screenShader = null;
    this.spareShaderK = null;
    this.spareFontV = null;
    this.neuropolFont = null;
    this.bitmapFont = null;
    this.tickingTimeBombFont = null;
    this.sairaExtraCondensedRegularFont = null;
    this.sairaExtraCondensedSemiboldFont = null;
    this.feFont = null;
    this.ubuntuCondensedFont = null;
    this.ubuntuBoldFont = null;
    this.ubuntuMediumFont = null;
    this.ubuntuRegularFont = null;
    this.tahomaRegularTrimFont = null;
  }

  /**
   * Not cached here: every call goes through loadAsset with the given path.
   */
  public TextureAtlas loadAtlas(final String atlasPath) {
    return loadAsset(atlasPath, TextureAtlas.class);
  }

  @Override
  public boolean updateFrame() {
    // Adds this frame's delta from libGDX before delegating, so elapsed time grows on every call
    // whatever super.updateFrame returns.
    elapsedTime += Gdx.graphics.getDeltaTime();
    return super.updateFrame();
  }

  /**
   * This is the running total of seconds summed by updateFrame, and nothing here resets it.
   */
  public float getElapsedTime() {
    return elapsedTime;
  }

  /**
   * Can be called before or after setErrorListener, because the wrapper reads this field at the
   * moment an error happens.
   */
  public void setListener(AssetFilter listener) {
    this.listener = listener;
  }

  @Override
  public void setErrorListener(final AssetErrorListener errorListener) {
    // Wraps the given listener instead of installing it directly. The filter receives a new
    // LoadException built from the failure. Only when the filter is absent or does not accept the
    // failure does the original listener get the original throwable.
    super.setErrorListener(new AssetErrorListener() {
      @Override
      public void error(AssetDescriptor asset, Throwable throwable) {
        if (listener != null && listener.accepts(asset, new LoadException(throwable))) {
          return;
        }
        errorListener.error(asset, throwable);
      }
    });
  }

  /**
   * Loads the fonts that labels are built with, so the first label does not wait for them.
   */
  public void prepareFonts() {
    // Each call caches its font and turns on markup exactly as its getter does. A font already
    // cached is not fetched again.
    getUbuntuRegularFont();
    getUbuntuMediumFont();
    getRubikRegularFont();
    getRubikMediumFont();
    getRubikSemiboldItalicFont();
  }

  public TextureAtlas getBankAtlas() {
    if (bankAtlas == null) {
      // Atlases go through loadAsset with the TextureAtlas class, unlike shaders and fonts, which
      // use getAsset with a path only.
      bankAtlas = loadAsset("atlas/Bank.pack", TextureAtlas.class);
    }
    return bankAtlas;
  }

  @Override
  public String getString(final String key, final Object... params) {
    if (stringsBundle == null) {
      // Follows the same get-or-format rule and empty-string fallback as the other bundle getters,
      // and overrides a supertype method.
      stringsBundle = loadAsset("i18n/strings", I18NBundle.class);
    }
    return (stringsBundle != null)?((params == null || params.length == 0)?stringsBundle.get(key):stringsBundle.format(key, params)):"";
  }

  public TextureAtlas getBaseAtlas() {
    if (baseAtlas == null) {
      baseAtlas = loadAsset("atlas/Base.pack", TextureAtlas.class);
    }
    return baseAtlas;
  }

  public String getHelpText(final String key, final Object... params) {
    if (helpBundle == null) {
      // clearBundles resets helpBundle, but clearCache does not.
      helpBundle = loadAsset("i18n/help", I18NBundle.class);
    }
    return (helpBundle != null)?((params == null || params.length == 0)?helpBundle.get(key):helpBundle.format(key, params)):"";
  }

  public ShaderProgram getHueBarShader() {
    if (hueBarShader == null) {
      hueBarShader = getAsset("shaders/HueBarShader.glsl");
    }
    return hueBarShader;
  }

  public TextureAtlas getCommonAtlas() {
    if (commonAtlas == null) {
      commonAtlas = loadAsset("atlas/Common.pack", TextureAtlas.class);
    }
    return commonAtlas;
  }

  public ShaderProgram getSaturationValueShader() {
    if (saturationValueShader == null) {
      saturationValueShader = getAsset("shaders/SaturationValueShader.glsl");
    }
    return saturationValueShader;
  }

  public ShaderProgram getSelectedDecalShader() {
    if (selectedDecalShader == null) {
      selectedDecalShader = getAsset("shaders/SelectedDecalShader.glsl");
    }
    return selectedDecalShader;
  }

  @Override
  public String getName(final String key) {
    // Names take no parameters, so the stored value is returned as is, or an empty string when
    // there is no bundle.
    if (namesBundle == null) {
      namesBundle = loadAsset("i18n/names", I18NBundle.class);
    }
    return (namesBundle != null)?namesBundle.get(key):"";
  }

  public TextureAtlas getUiElementsAtlas() {
    if (uiElementsAtlas == null) {
      uiElementsAtlas = loadAsset("atlas/UIElements.pack", TextureAtlas.class);
    }
    return uiElementsAtlas;
  }

  public ShaderProgram getRoundCustomAnglesShader() {
    if (roundCustomAnglesShader == null) {
      roundCustomAnglesShader = getAsset("shaders/round_custom_angles.glsl");
    }
    return roundCustomAnglesShader;
  }

  public ShaderProgram getDecalShader() {
    if (decalShader == null) {
      // The variant is chosen once, at first fetch: decalios.glsl when BuildConfig.debugEnabled is
      // set, decal.glsl otherwise. A later change to the flag has no effect until clearCache
      // resets decalShader.
      if (BuildConfig.debugEnabled) {
        decalShader = getAsset("shaders/decalios.glsl");
      } else {
        decalShader = getAsset("shaders/decal.glsl");
      }
    }
    return decalShader;
  }

  public TextureAtlas getUpgradeIconsAtlas() {
    if (upgradeIconsAtlas == null) {
      upgradeIconsAtlas = loadAsset("atlas/UpgradeIcons.pack", TextureAtlas.class);
    }
    return upgradeIconsAtlas;
  }

  public ShaderProgram getDefaultShader() {
    if (defaultShader == null) {
      // Loaded from a fixed path like the other shaders, and clearCache resets it.
      defaultShader = getAsset("shaders/default.glsl");
    }
    return defaultShader;
  }

  public ShaderProgram getGrayShader() {
    if (grayShader == null) {
      grayShader = getAsset("shaders/gray.glsl");
    }
    return grayShader;
  }
}
