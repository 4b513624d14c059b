/*
 * Builds the track selection screen: a header, a scrollable grid of track cards and a confirm
 * button. The grid starts with a random-track card, then one card per season track id, each named
 * from its record's player name; the card whose slot matches the saved "trackId" preference is
 * checked. Confirming only notifies the listener; checked cards record their choice in
 * TrackButton.selectedTrack.
 */
package app.track.select;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.core.game.screen.menu.BaseScreen;
import app.registry.ProtoRecordIndex;
import app.registry.SortedCache;
import app.replay.snapshot.ReplayCarSnapshot;
import app.stage.TrackSelectStage;
import app.ui.button.BaseButton;
import app.ui.factory.ButtonFactory;
import app.ui.menu.ButtonId;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.TrackedScrollPane;
import app.util.StringUtils;
import game.race2.RaceType;

public class TrackSelectScreen extends BaseScreen<TrackSelectStage> {


    public static abstract class TrackSelectListener extends EmptyCallbacks {
        protected abstract void onTrackSelected();
    }

    private TrackSelectListener listener;
    private final BaseButton confirmButton;
    private TrackedScrollPane trackList;
    private ButtonGroup<TrackButton> trackGroup = new ButtonGroup<>();
    private final int[] trackIds;

    public TrackSelectScreen(TrackSelectStage stage) {
        super(stage);
        // Exactly one card is checked at any time; checking another unchecks the previous one.
        trackGroup.setMaxCheckCount(1);
        trackGroup.setMinCheckCount(1);

        GameAssets ui = GameAssets.getInstance();
        TextureAtlas common = ui.getCommonAtlas();

        trackIds = SortedCache.get(RaceType.RACE).getTunesForSeason();

        Table cont = new Table();
        Label buttonText = AutoSizeLabel.createWithColor(
                GameAssets.getInstance().getString("L_SELECT"), ui.getRubikSemiboldItalicFont(), ColorPalette.paletteColor041, 37);
        buttonText.setAlignment(Align.center);
        cont.add(buttonText).expand().center();

        confirmButton = ButtonFactory.createYellowButton(cont);

        Widget blackoutBackground = new SafeImage(common.createPatch("menu_blackout"));
        blackoutBackground.setFillParent(true);


        // Defaults to -1 when nothing was saved; the random card is checked regardless, and a
        // matching track card then takes the single check from it.
        int trackIndex = GameApp.getInstance().getPreferences().getInteger("trackId", -1);

        Table buttonHolder = new Table();

        buttonHolder.add(createTrackList(trackIndex)).left().padLeft(55f).padBottom(25).row();

        trackList = new TrackedScrollPane(buttonHolder);

        Table currentSelection = createHeader();

        // Added as a loose actor first, so the blackout fills the table and is drawn beneath the
        // cells added after it.
        contentTable.addActor(blackoutBackground);

        contentTable.pad(0).padTop(40);
        contentTable.add(currentSelection).padBottom(80f).expandX().center().row();
        contentTable.add(trackList).row();


        contentTable.add(confirmButton).size(400f, 100f).bottom().padTop(30f).padRight(30f).right();

        bindConfirm();
    }

    private Table createTrackList(int trackIndex) {
        Table buttonHolder = new Table();
        buttonHolder.defaults().space(10f, 25f, 10f, 25f);

        // random track
        TrackButton button = TrackButton.create("random_track", "L_RANDOM_TRACK", -1);
        button.setChecked(true);
        trackGroup.add(button);
        buttonHolder.add(button);

        int c = 0;

        for (int slot : trackIds) {
            ReplayCarSnapshot car = ProtoRecordIndex.findRecord(slot);

            // Breaks the row once half the tracks are placed: with 5 ids, c reaches 2 before the
            // third track, so the first row holds the random card and two tracks and the second
            // row three.
            if (c == trackIds.length / 2) {
                buttonHolder.row();
            }

            // The player name serves as the atlas region and, through toLabelKey, as the label
            // key; the slot becomes the track index.
            button = TrackButton.create(car.getPlayerName(), toLabelKey(car.getPlayerName()), car.getSlot());
            trackGroup.add(button);
            buttonHolder.add(button);
            c += 1;
            if (car.getSlot() == trackIndex) button.setChecked(true);

        }
        return buttonHolder;
    }

    private Table createHeader() {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Track.pack");
        com.badlogic.gdx.scenes.scene2d.ui.Table currentSelection = new com.badlogic.gdx.scenes.scene2d.ui.Table();
        final AutoSizeLabel titleLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_TRACK_SELECT"),
                GameAssets.getInstance().getRubikSemiboldItalicFont(), ColorPalette.paletteColor007, 46f);

        currentSelection.add(new SafeImage(atlas.findRegion("road_icon"))).center().row();
        currentSelection.add(titleLabel).growX().row();

        return currentSelection;
    }


    private String toLabelKey(String from) {
        // Trims then upper-cases, so "beach " becomes "L_BEACH".
        return "L_" + StringUtils.toUpperCase(from.trim());
    }

    private void onConfirm(Object event) {
        // With no listener set, confirming does nothing.
        if (listener != null) {
            listener.onTrackSelected();
        }
    }

    @Override
    public void attachToStage() {
        super.attachToStage();
        // Clears the stage's button bar and leaves only BACK while this screen is attached.
        getStage().getButtonBar().clearAll();
        getStage().getButtonBar().showScreenButton(ButtonId.BACK);
    }

    public void bindConfirm() {
        confirmButton.register(event -> onConfirm(event));
    }

    public void setListener(TrackSelectListener listener) {
        // The listener is also handed to the base screen as its callbacks, since it extends
        // EmptyCallbacks.
        super.setCallbacks(listener);
        this.listener = listener;
    }
}
