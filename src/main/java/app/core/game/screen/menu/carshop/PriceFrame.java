/*
 * Container that centres one content actor over a rounded-corner frame and can switch to a
 * patterned frame to flag low money. Both frames wrap the same nine-patch and use the same
 * round-angles shader, and one uniform setter supplies the corner radius and the frame image's
 * current size.
 */
package app.core.game.screen.menu.carshop;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;

import app.GameAssets;
import app.ui.drawable.MultiDrawable;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.ShaderDrawableWrapper;
import app.ui.widgets2.UniformSetter;

public class PriceFrame extends Table {

    private ShaderDrawableWrapper plainFrame;
    private ShaderDrawableWrapper tiledFrame;

    private SafeImage frameImage;

    private static Color BACKGROUND_COLOR = Color.valueOf("2A2D4E");

    /**
     * The setter reads frameImage when the shader runs, not when this field is created, so the
     * constructor assigning frameImage later is enough; it uses the image's full size instead of
     * the cell arguments.
     */
    UniformSetter framePainter = new UniformSetter() {
        @Override
        public void setUniforms(ShaderProgram program, float celWidth, float celHeight, float xIn, float yIn, float widthIn, float heightIn) {
            program.setUniformf("radius", 5);
            program.setUniformf("width", frameImage.getWidth());
            program.setUniformf("height", frameImage.getHeight());
        }
    };

    public PriceFrame(Actor content) {
        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();

        plainFrame = new ShaderDrawableWrapper(createPlainDrawable(atlas));
        tiledFrame = new ShaderDrawableWrapper(createTiledDrawable(atlas));

        plainFrame.setShader(GameAssets.getInstance().getRoundAnglesShader(), framePainter);
        tiledFrame.setShader(GameAssets.getInstance().getRoundAnglesShader(), framePainter);


        // Starts on the plain frame and fills the table behind the content.
        frameImage = new SafeImage(plainFrame);
        frameImage.setFillParent(true);

        addActor(frameImage);
        // The content gets the table's only cell, expanded and centred.
        add(content).expand().center();
    }

    private Drawable createPlainDrawable(TextureAtlas atlas) {
        return new NinePatchDrawable(atlas.createPatch("car_price_bg"));
    }

    /**
     * Combines the same nine-patch with a tiled region into one drawable for the low-money look.
     */
    private Drawable createTiledDrawable(TextureAtlas atlas) {
        NinePatchDrawable background = new NinePatchDrawable(atlas.createPatch("car_price_bg"));
        TiledDrawable tileDrawable = new TiledDrawable(atlas.findRegion("price_no_money_tile"));
        return new MultiDrawable(background, tileDrawable);
    }

    /**
     * true selects the tiled frame and false the plain one; both wrappers are built once in the
     * constructor and only swapped here.
     */
    public void setLowMoney(boolean visible) {
        frameImage.setDrawable(visible ? tiledFrame : plainFrame);
    }
}
