/*
 * A fixed 540x300 checkable card for one track: an atlas image, a localized name and two frames
 * stacked beneath them. A shared static selectedTrack records the current choice; every new button
 * resets it to the random choice with index -1, and a button entering its checked state overwrites
 * it with its own label key and index. The state style swaps the up frame, the label colour and a
 * press highlight.
 */
package app.track.select;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.menu.BackgroundFrame;
import app.ui.state.StateGroup;
import app.ui.style.StateStyle;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SoundButton;

public class TrackButton extends BaseButton {

    public static TrackChoice selectedTrack;
    private String trackName;
    private int trackIndex;
    private GameAssets ui;
    private Image highlight;
    private BackgroundFrame selectedFrame;
    private BackgroundFrame upFrame;
    private Image trackImage;
    private AutoSizeLabel label;

    /**
     * name picks the atlas region for the image; trackName is the label key shown on the card and
     * returned by getTrackName.
     */
    public TrackButton(SoundButton.SoundButtonStyle style, String name, String trackName, int trackIndex) {
        super(style);
        this.trackName = trackName;
        this.trackIndex = trackIndex;
        ui = GameAssets.getInstance();
        TextureAtlas atlas = ui.loadAtlas("atlas/Track.pack");

        highlight = new Image(atlas.findRegion("pressure_brightening"));
        highlight.setSize(534, 293);
        highlight.setPosition(3, 0);

        selectedFrame = new BackgroundFrame(new NinePatchDrawable(atlas.createPatch("property_selected")));
        selectedFrame.setUniformPadding(-6);

        upFrame = new BackgroundFrame(new NinePatchDrawable(atlas.createPatch("property_up")));
        upFrame.setUniformPadding(-6);

        trackImage = new Image(atlas.findRegion(name));
        trackImage.setSize(522.3f, 213f);
        trackImage.setPosition(8.9f, 78.9f);

        label = AutoSizeLabel.createWithColor(ui.getName(getTrackName()),
                GameAssets.getInstance().getRubikMediumFont(),
                ColorPalette.paletteColor002, 27f);
        label.setPosition(32, 26);

        selectedTrack = createRandomTrackChoice();

        Table table = new Table();
        table.setFillParent(true);
        // selectedFrame is added before upFrame, so it stays covered while upFrame is visible and
        // shows through once the checked state hides upFrame.
        table.addActor(selectedFrame);
        table.addActor(upFrame);
        table.addActor(trackImage);
        table.addActor(label);

        table.padBottom(5);

        setContent(table).grow();
        applyFeature(createSelectionListener());
    }

    private TrackChoice createRandomTrackChoice() {
        return new TrackChoice("L_RANDOM_TRACK", -1);
    }

    private StateStyle createSelectionListener() {
        return new StateStyle() {
            @Override
            public void applyUp() {
                removeActor(highlight);
                upFrame.setVisible(true);

                label.setColor(ColorPalette.paletteColor007);
            }

            @Override
            public void applyDown() {
                // The highlight is added directly to the button on press and removed again by both
                // the up and the checked states.
                addActor(highlight);
            }

            @Override
            public void applyChecked() {
                removeActor(highlight);
                // Stores a fresh TrackChoice from this button's label key and index, replacing
                // whatever another button stored before.
                selectedTrack = new TrackChoice(getTrackName(),getTrackIndex());
                upFrame.setVisible(false);

                label.setColor(ColorPalette.paletteColor108);
            }

            @Override
            public void applyDisabled() {

            }

            @Override
            public void attach(StateGroup listener) {

            }
        };
    }

    /**
     * The first argument becomes the atlas region name and the second the label key; only the
     * checked drawable is set in the style.
     */
    public static TrackButton create(String trackName, String stateDrawables, int index) {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Track.pack");
        SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
        style.checked = new NinePatchDrawable(atlas.createPatch("selection_frame"));
        return new TrackButton(style, trackName, stateDrawables, index);
    }


    public int getTrackIndex() {
        return trackIndex;
    }

    public String getTrackName() {
        return trackName;
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    /**
     * Width and height are fixed and the preferred size returns them, so table cells lay out each
     * card at 540x300 whatever its content.
     */
    @Override
    public float getHeight() {
        return 300f;
    }

    @Override
    public float getWidth() {
        return 540f;
    }
}
