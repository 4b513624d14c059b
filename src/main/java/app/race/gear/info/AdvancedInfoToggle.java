/*
 * Places a round info button near the top centre with a caption under it, and uses both to open
 * and close the help overlay that fills this table beneath them. Taps on the button or on the
 * overlay go through toggle, which tells the ToggleListener, flips the caption text, fades the
 * overlay and resizes the caption to fit. Nothing toggles until setListener has been called.
 * layout recentres the button and caption whenever this table is laid out.
 */
package app.race.gear.info;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.loot.VisibleClickListener;
import app.ui.widgets2.AutoSizeLabel;

public class AdvancedInfoToggle extends Table {
    private InfoButton infoButton;
    private AdvancedInfoPanel infoPanel;
    private Table hintTable;
    private AutoSizeLabel toggleLabel;

    private ToggleListener listener;

    public AdvancedInfoToggle(TextureAtlas atlas) {
        // The race atlas is loaded here; the passed atlas is not used.
        TextureAtlas textureAtlas = GameAssets.getInstance().loadAtlas("atlas/Race.pack");

        infoButton = InfoButton.createInfoButton();

        infoButton.addListener(new VisibleClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                toggle();
            }
        });

        infoPanel = new AdvancedInfoPanel(textureAtlas);
        infoPanel.setTapListener(new AdvancedInfoPanel.TapListener() {
            @Override
            public void onTap() {
                toggle();
            }
        });

        // Fills this table and starts hidden; it is added first, so the button and caption added
        // after it stay on top and tappable while it shows.
        infoPanel.setFillParent(true);
        infoPanel.setVisible(false);

        hintTable = new Table();
        hintTable.setBackground(new NinePatchDrawable(textureAtlas.createPatch("gear_select_button_title")));

        AutoSizeLabel.AutoSizeLabelStyle toggleStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        toggleStyle.baseSize = 28;
        toggleStyle.font = GameAssets.getInstance().getUbuntuMediumFont();
        toggleStyle.fontColor = ColorPalette.paletteColor002;

        toggleLabel = AutoSizeLabel.createWithStyle(GameAssets.getInstance().getString("L_ADVANCED_CONTROL_INFO_BUTTON_HIDE"), toggleStyle);
        toggleLabel.setAlignment(Align.center);

        hintTable.add(toggleLabel).growX().center();
        // pack sizes the caption box to its text once here; toggle resizes it after each text
        // change.
        hintTable.pack();

        addActor(infoPanel);
        addActor(infoButton);

        addActor(hintTable);
    }

    /**
     * Decides by the overlay's visibility: if it shows, the listener is closed and the overlay
     * fades out; otherwise the listener is opened and the overlay fades in.
     */
    private void toggle(){
        if (listener == null){
            return;
        }

        if (infoPanel.isVisible()){
            listener.close();
            toggleLabel.setText(GameAssets.getInstance().getString("L_ADVANCED_CONTROL_INFO_BUTTON_SHOW"));
            infoPanel.hide();
        } else {
            listener.open();
            toggleLabel.setText(GameAssets.getInstance().getString("L_ADVANCED_CONTROL_INFO_BUTTON_HIDE"));
            infoPanel.show();
        }

        toggleLabel.pack();
        // Adds 80 px of width to the text, 40 on each side.
        hintTable.setWidth(toggleLabel.getWidth() + 80);
    }

    public InfoButton getInfoButton() {
        return infoButton;
    }

    public Table getHintTable() {
        return hintTable;
    }

    /**
     * Fades the overlay in without telling the listener or changing the caption, and only once a
     * listener is set.
     */
    public void showInfoPanel() {
        if (listener != null) {
            infoPanel.show();
        }
    }

    public void setListener(ToggleListener listener) {
        this.listener = listener;
    }

    /**
     * For a 1920 by 1080 table, the 100 px button lands at x 910 and y 930, and the caption is
     * centred 30 px below it.
     */
    @Override
    public void layout() {
        super.layout();

        final float width = getWidth();
        final float height = getHeight();

        // Lays out the label inside the caption box, whose width toggle may have changed.
        hintTable.layout();

        infoButton.setPosition(width * 0.5f - infoButton.getWidth() * 0.5f, height - infoButton.getHeight() - 50.0f);
        hintTable.setPosition(width * 0.5f - hintTable.getWidth() * 0.5f, infoButton.getY() - hintTable.getHeight() - 30.0f);
    }

    /**
     * Shows or hides the button and caption along with this table, and fades the overlay out in
     * both cases, resetting the caption to the show text if the overlay was open; the listener is
     * not told.
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);

        infoButton.setVisible(visible);
        hintTable.setVisible(visible);

        if (infoPanel.isVisible()) {
            toggleLabel.setText(GameAssets.getInstance().getString("L_ADVANCED_CONTROL_INFO_BUTTON_SHOW"));
            toggleLabel.pack();
            hintTable.setWidth(toggleLabel.getWidth() + 80);
        }
        infoPanel.hide();
    }

    public interface ToggleListener {
        void open();

        void close();
    }
}
