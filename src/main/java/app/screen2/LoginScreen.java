/*
 * Queues the login atlas and background image, and builds a LoginStage on each reset.
 */
package app.screen2;

import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import app.BuildConfig;
import app.GameApp;
import app.assets.AssetService;
import app.stage.BaseStage;

public class LoginScreen extends BaseParticleScreen {
    private app.stage.LoginStage controller;

    public LoginScreen(GameApp game) {
        super(game);
        TextureLoader.TextureParameter param = new TextureLoader.TextureParameter();
        // The filter for magnification and minification comes from BuildConfig.cubeFilter and
        // applies only to the background image, not to the atlas.
        param.magFilter = param.minFilter = BuildConfig.cubeFilter;
        addAsset(AssetService.descriptorOf("atlas/Login.pack", TextureAtlas.class));
        addAsset(AssetService.descriptorWithParams("images/login_bg.jpg", Texture.class, param));
    }

    @Override public void initialize() {}

    @Override public BaseStage getStage() {
        return controller;
    }

    @Override public void reset() {
        super.reset();
        // The stage is null until this runs, so getStage returns null before the first reset.
        controller = new app.stage.LoginStage(this);
    }
}
