/*
 * Tells the user that the engine needs an upgrade and offers a button that passes the request on.
 * The constructor stacks a titled message block over a yellow text button. A click calls the
 * listener given to setUpdateListener, or does nothing when none is set. The box reports a fixed
 * width of 600 to its parent.
 */
package app.ui.garage;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.factory.ButtonFactory;
import app.ui.menu.BackgroundFrame;
import app.ui.title.TitleTable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.ScaledWidget;

public class UpdateEngineBox extends Table {

    /**
     * Stays null until setUpdateListener is called, and is read again on each click.
     */
    private UpdateEngineListener onUpdate;

    public UpdateEngineBox() {
        // The message block grows into the available space with 30 below it, and the button fills
        // the width.
        add(createNeedUpgradeBlock()).padBottom(30).grow().row();
        add(createUpdateButton()).growX();
    }


    private BaseButton createUpdateButton() {
        BaseButton button = ButtonFactory.createSizedYellowTextButton(GameAssets.getInstance().getString("L_UPDATE_ENGINE"), 34);
        // The click is routed through onUpdateClicked, which checks for a listener first.
        button.register((ClickEventListener) (o) -> onUpdateClicked(o));
        return button;
    }

    private TitleTable createNeedUpgradeBlock() {
        return new NeedUpgradeBlock();
    }

    private class NeedUpgradeBlock extends TitleTable {
        public NeedUpgradeBlock() {
            super(80);

            // Sets a title label with the localized swap title. It then builds a content table
            // holding a tinted service icon, a headline and a wrapping hint, each text padded 50
            // on both sides, over a framed gradient background.
            final TextureAtlas atlas = GameAssets.getInstance().getUiElementsAtlas();
            final AutoSizeLabel.AutoSizeLabelStyle mediumTitleStyle = new AutoSizeLabel.AutoSizeLabelStyle(GameAssets.getInstance().getRubikSemiboldItalicFont(), ColorPalette.paletteColor007, 33);
            addTitleLabel( mediumTitleStyle, TitleTable.createBackground());
            label.setText(GameAssets.getInstance().getString("L_SWAP_TITLE"));

            final Table contextTable = new Table();
            final SafeImage logo = new SafeImage(atlas.findRegion("car_service_icon"));
            logo.setColor(ColorPalette.paletteColor050);
            contextTable.add(logo).padBottom(80).row();
            final AutoSizeLabel contextLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_SWAP_NEED_UPGRADE_ENGINE"),
                    GameAssets.getInstance().getRubikSemiboldItalicFont(), ColorPalette.paletteColor092, 34);

            // The headline is wrapped in a ScaledWidget, while the hint below relies on setWrap to
            // break its lines.
            contextTable.add(new ScaledWidget(contextLabel)).growX().padLeft(50).padRight(50).padBottom(30).row();
            
            final AutoSizeLabel infoLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_SWAP_NEED_UPGRADE_ENGINE_HINT"),
                    GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor092, 22);
            infoLabel.setWrap(true);

            contextTable.add(infoLabel).growX().padLeft(50).padRight(50);

            setBackgroundActor(new BackgroundFrame(new NinePatchDrawable(atlas.createPatch("bg_gradient_rounded_shadow")), 9, 10,10,11));

            setTitleActor(contextTable).grow();
        }
    }
    private void onUpdateClicked(Object o) {
        // The field is copied to a local and checked for null, so clicks before a listener is set
        // are ignored.
        UpdateEngineListener l = onUpdate;
        if (l != null) {
            l.onUpdateRequested();
        }
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public float getWidth() {
        // This value is constant no matter what size is set on the actor.
        return 600;
    }



    public void setUpdateListener(UpdateEngineListener update) {
        // Replaces any previous listener. Passing null makes clicks do nothing.
        onUpdate = update;
    }

    /**
     * A single callback fired when the update button is clicked.
     */
    public interface UpdateEngineListener {

        void onUpdateRequested();
    }
}
