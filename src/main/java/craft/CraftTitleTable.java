/*
 * Title-framed panel for the crafting dialog: a 34 px semibold italic title over a rounded top
 * gradient, a shadowed rounded background, and the given actor growing to fill the body.
 */
package craft;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.ui.menu.BackgroundFrame;
import app.ui.title.TitleTable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ScaledWidget;

class CraftTitleTable extends TitleTable {

    public CraftTitleTable(Actor actor) {
        super(80);

        TextureAtlas atlas = GameAssets.getInstance().getUiElementsAtlas();

        AutoSizeLabel.AutoSizeLabelStyle fontStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        fontStyle.fontColor = ColorPalette.paletteColor007;
        fontStyle.baseSize = 34;
        fontStyle.font = GameAssets.getInstance().getRubikSemiboldItalicFont();

        addTitleLabel(fontStyle, new BackgroundFrame(
                new NinePatchDrawable(atlas.createPatch("title_bg_gradient_top_rounded"))));

        BackgroundFrame bg = new BackgroundFrame(new NinePatchDrawable(atlas.createPatch("bg_gradient_rounded_shadow")), 9, 10, 10, 11);

        setBackgroundActor(bg);
        setTitleActor(actor).grow();
    }

    @Override
    protected void addTitleLabel(AutoSizeLabel.AutoSizeLabelStyle fontStyle, BackgroundFrame bg) {
        label = new AutoSizeLabel("", fontStyle);

        content.add(new ScaledWidget((AutoSizeLabel) label)).padRight(40).padLeft(40);
        content.addActorAt(0, bg);
    }
}
