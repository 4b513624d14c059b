/*
 * Plays the season summary with five skeleton-animated pieces, each loaded from the season_end
 * scene, that carry the labels, rank badge, place table and Next button on named bones. act
 * updates every attachment each frame, and layout centres each animated view in the window.
 * showSeasonResult fills in the rank, tier and badge visibility from the season and restarts each
 * view from its start point; the place-in-rank view is started only for the BLACK tier. Clicks on
 * Next go to the ActionListener.
 */
package app.championship.seasonend;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

import app.ColorPalette;
import app.GameAssets;
import app.asset.AtlasSceneLoader;
import app.ui.button.BaseButton;
import app.ui.factory.ButtonFactory;
import app.championship.ui2.RankBadge;
import client.skeleton.SkeletonAttachments;
import app.ui.chart.ChartWidget;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.champ.Champ;
import app.champ.ColorTier;

public class SeasonEndWindow extends WidgetGroup {

    private GameAssets                  game = GameAssets.getInstance();
    /**
     * Field initialisers run top to bottom before the constructor body, so these rely on game
     * being declared above them, and all five attachments exist before the constructor adds their
     * views.
     */
    private SkeletonAttachments         bottomTextBox = new SkeletonAttachments(this, game.loadAsset("championship/season_end/bottom_text#championship/season_end/championship_season_end", AtlasSceneLoader.class));
    private SkeletonAttachments         maxRankBox = new SkeletonAttachments(this, game.loadAsset("championship/season_end/max_rank#championship/season_end/championship_season_end", AtlasSceneLoader.class));
    private SkeletonAttachments         okButtonBox = new SkeletonAttachments(this, game.loadAsset("championship/season_end/ok_button#championship/season_end/championship_season_end", AtlasSceneLoader.class));
    private SkeletonAttachments         placeInRankBox = new SkeletonAttachments(this, game.loadAsset("championship/season_end/place_in_rank#championship/season_end/championship_season_end", AtlasSceneLoader.class));
    private SkeletonAttachments         seasonEndHeadBox = new SkeletonAttachments(this, game.loadAsset("championship/season_end/season_end_head#championship/season_end/championship_season_end", AtlasSceneLoader.class));
    /**
     * Each view is taken from an attachment declared above, so these fields must stay after those.
     */
    private ChartWidget                 bottomTextActor = bottomTextBox.getSkeletonView();



    private ChartWidget                 maxRankActor = maxRankBox.getSkeletonView();
    private ChartWidget                 okButtonActor = okButtonBox.getSkeletonView();
    private ChartWidget                 placeInRankActor = placeInRankBox.getSkeletonView();
    private ChartWidget                 seasonEndHeadActor = seasonEndHeadBox.getSkeletonView();
    private AutoSizeLabel titleLabel;
    private AutoSizeLabel maxRankLabel;
    private AutoSizeLabel descriptionLabel;
    private AutoSizeLabel placeLabel;
    private AutoSizeLabel placeNumberLabel;
    private RankBadge rankBackground;
    private BaseButton nextButton;
    private ActionListener                  listener;

    public SeasonEndWindow() {
        // Children are drawn in the order they are added, so the head view is drawn above the
        // others.
        addActor(bottomTextActor);
        addActor(maxRankActor);
        addActor(okButtonActor);
        addActor(placeInRankActor);
        addActor(seasonEndHeadActor);
        String titleText = game.getString("L_SEASON_END_WINDOW_TITLE");

        DistanceFieldFont titleFont = game.getRubikSemiboldItalicFont();
        Color titleColor = ColorPalette.paletteColor007;
        titleLabel = AutoSizeLabel.createWithColor(titleText, titleFont, titleColor, 55);

        maxRankLabel = AutoSizeLabel.createWithColor(
                game.getString("CHAMPIONSHIP_MAX_ACHIEVED_RANK"),
                game.getRubikMediumFont(),
                Color.valueOf("79E1DB"),
                33
        );

        descriptionLabel = AutoSizeLabel.createWithColor(
                game.getString("L_SEASON_END_WINDOW_DESCRIPTION_MESSAGE"),
                game.getRubikMediumFont(),
                Color.valueOf("8A989F"),
                27
        );
        placeLabel = AutoSizeLabel.createWithColor(
                game.getString("CHAMPIONSHIP_PLACE_IN_LEAGUE"),
                game.getRubikMediumFont(),
                titleColor,
                31
        );

        placeNumberLabel = AutoSizeLabel.createEmptyWithColor(
                game.getRubikBoldFont(),
                titleColor,
                60
        );

        Table placeTable = new Table();
        placeTable.defaults().space(20).expandX().center();
        placeTable.add(placeLabel).row();
        placeTable.add(placeNumberLabel);

        rankBackground = new RankBadge();
        rankBackground.setSize(252, 336);
        // The badge starts visible; showSeasonResult resets this from the season's starred flag.
        rankBackground.setHidden(false);
        nextButton = ButtonFactory.createSizedYellowTextButton(
                game.getString("L_OK_WINDOW_BASE_NEXT"),
                37
        );
        nextButton.setSize(400, 100);
        // Each widget is attached to a named bone in its own scene, and the place table uses the
        // layered variant.
        seasonEndHeadBox.attachToBone(titleLabel, "season_end_text");
        seasonEndHeadBox.attachToBone(maxRankLabel, "max_rank_text");
        maxRankBox.attachToBone(rankBackground, "max_rank_bg");
        bottomTextBox.attachToBone(descriptionLabel, "bottom_text");
        okButtonBox.attachToBone(nextButton, "action_button");
        this.placeInRankBox.attachToBoneLayer(placeTable, "place_in_rank_text", 2);


        bindNextButton();

    }

    private void bindNextButton(){
        nextButton.register((ClickEventListener) o->onNextClicked(o));
    }

    private void onNextClicked(Object owner){
        // With no listener set, a click does nothing.
        if (listener != null) listener.onAction();
    }

    @Override
    public void act(float delta) {
        // Each attachment is updated with the frame's delta after the children act; an attachment
        // missing from this list would not be updated.
        super.act(delta);
        this.bottomTextBox.update(delta);
        this.maxRankBox.update(delta);
        this.okButtonBox.update(delta);
        this.placeInRankBox.update(delta);
        this.seasonEndHeadBox.update(delta);
    }

    public static interface ActionListener {
        public void onAction();
    }

    public SeasonEndWindow setListener(ActionListener l) {
        this.listener = l;
        return this;
    }

    public void showSeasonResult(Champ season) {
        // The rank is the season's current index and is shown both in the place label and on the
        // badge; the badge is hidden unless the season is starred.
        ColorTier tier = season.getBaseColor();
        int rank = season.getCurrentIndex();
        boolean hidden = !season.isStarred();

        placeNumberLabel.setText(""+rank);

        rankBackground.setTier(tier);
        rankBackground.setRank(rank);
        rankBackground.setHidden(hidden);
        // update runs after the three setters, once tier, rank and visibility are all in place.
        rankBackground.update();

        // Every chart is cleared first, so a repeat call does not keep the tracks from the
        // previous showing.
        this.bottomTextActor.getChart().clearTracks();
        this.okButtonActor.getChart().clearTracks();
        this.placeInRankActor.getChart().clearTracks();
        this.seasonEndHeadActor.getChart().clearTracks();
        this.maxRankActor.getChart().clearTracks();
        this.maxRankActor.getChart().clearTracks();

        this.bottomTextActor.findPoint(0, "bottom_text_start", false);
        this.okButtonActor.findPoint(0, "ok_button_start", false);
        // The place-in-rank view is started only for a BLACK base colour; otherwise its chart
        // stays cleared.
        if (season.getBaseColor() == ColorTier.BLACK)
            this.placeInRankActor.findPoint(0, "place_in_rank_start", false);
        this.seasonEndHeadActor.findPoint(0, "head_start", false);
        this.maxRankActor.findPoint(0, "max_rank_start", false);
        // The max-rank view gets a second entry on track 0, naming its idle point, with the flag
        // true and 6.6f passed through.
        this.maxRankActor.createPoint(0, "max_rank_idle", true, 6.6f);


    }

    @Override
    public void layout() {
        super.layout();
        // Every view is centred in the window. For example, a 1920 by 1080 window and an 800 by
        // 600 view give (560, 240), and a view larger than the window gets negative offsets.
        float paneWidth = getWidth();
        float paneHeight = getHeight();

        Actor actorBottom = bottomTextActor;
        float width = actorBottom.getWidth();
        float height = actorBottom.getHeight();
        actorBottom.setPosition((paneWidth-width)*0.5f, (paneHeight-height)*0.5f);


        Actor actorMax = maxRankActor;
        width = actorMax.getWidth();
        height = actorMax.getHeight();
        actorMax.setPosition((paneWidth-width)*0.5f, (paneHeight-height)*0.5f);


        Actor actorOkButton = okButtonActor;
        width = actorOkButton.getWidth();
        height = actorOkButton.getHeight();
        actorOkButton.setPosition((paneWidth-width)*0.5f, (paneHeight-height)*0.5f);


        Actor actorPlaceInRank = placeInRankActor;
        width = actorPlaceInRank.getWidth();
        height = actorPlaceInRank.getHeight();
        actorPlaceInRank.setPosition((paneWidth-width)*0.5f, (paneHeight-height)*0.5f);


        Actor actorHeadText = seasonEndHeadActor;
        width = actorHeadText.getWidth();
        height = actorHeadText.getHeight();
        actorHeadText.setPosition((paneWidth-width)*0.5f, (paneHeight-height)*0.5f);


    }
}
