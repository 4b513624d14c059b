/*
 * Builds a rating block with a title, the current average and vote count, and a slot. The slot
 * holds either a read-only StarRatingDisplay, when the item's author is the current user, or a row
 * of five clickable star buttons. setRatingInfo loads an item's stored average, vote count and the
 * user's own rating. A star click recomputes the average locally, refreshes the labels, posts a
 * VinylRating event on the event bus and notifies the listener.
 */
package app.market.vinyl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.game.core.GameUtils;
import app.market.vinyl.data.VinylRating;
import app.ui.button.BaseButton;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SoundButton;
import app.util.PatternFormatter;
import vinyl.market.VinylItem;

public class StarRatingWidget extends Table {


    private RatingListener listener;
    private double averageRating = 0;
    private int voteCount = 0;
    /**
     * 0 means the user has not rated yet, which decides whether a click adds a vote or replaces
     * the user's earlier one.
     */
    private float currentRating = 0;
    private PatternFormatter formatter = new PatternFormatter("{0}  /");
    private Array<BaseButton> starImages = new Array<>();
    private AutoSizeLabel averageLabel;
    private AutoSizeLabel voteLabel;
    private StarRatingDisplay userPanel;
    private Table otherPanel;
    /**
     * An empty cell reserved in the constructor and filled by setRatingInfo.
     */
    private Cell slot;
    private VinylItem ratingInfo;
    private long paintId;

    /**
     * Creates compound UI widget for rating items.
     */
    public StarRatingWidget() {
        TextureAtlas uiElements = GameAssets.getInstance().getUiElementsAtlas();
        TextureAtlas commonElements = GameAssets.getInstance().getCommonAtlas();
        String marketRate = GameAssets.getInstance().getString("L_VINYL_MARKET_RATE_VINYL");
        AutoSizeLabel title = AutoSizeLabel.createWithColor(marketRate, GameAssets.getInstance().getUbuntuMediumFont(), ColorPalette.paletteColor057, 31);
        TextureRegionDrawable emptyStar = new TextureRegionDrawable(uiElements.findRegion("empty_star_big"));
        TextureRegionDrawable fullStar = new TextureRegionDrawable(uiElements.findRegion("star_big"));
        SoundButton.SoundButtonStyle starStyle = new SoundButton.SoundButtonStyle();
        starStyle.up = emptyStar;
        starStyle.checked = fullStar;
        Table rateInfo = new Table();
        String current = GameAssets.getInstance().getString("L_VINYL_MARKET_CURRENT_VINYL_RATE");
        AutoSizeLabel rate = AutoSizeLabel.createWithColor(current, GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor057, 24);
        averageLabel = AutoSizeLabel.createWithColor(formatter.formatObject(GameUtils.formatOneDigit((float) averageRating)), GameAssets.getInstance().getUbuntuMediumFont(), ColorPalette.paletteColor018, 24);
        voteLabel = AutoSizeLabel.createWithColor(String.valueOf(voteCount), GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor057, 24);
        Image users = new Image(commonElements.findRegion("icon_users"));
        users.setColor(ColorPalette.paletteColor057);
        rateInfo.add(rate);
        rateInfo.add(averageLabel).padLeft(15).padRight(15);
        rateInfo.add(users).size(32, 33).padRight(10);
        rateInfo.add(voteLabel);
        userPanel = new StarRatingDisplay();
        otherPanel = new Table();
        for (int i = 0; i < 5; i++) {
            BaseButton star = BaseButton.create(starStyle);
            // A per-iteration copy gives each click handler its own 1-based star number, since the
            // loop variable cannot be captured.
            int starIndex = i + 1;
            star.register((ClickEventListener) o -> onStarClicked(starIndex, o));
            otherPanel.add(star).size(74, 74).space(26);
            starImages.add(star);
        }
        // These defaults apply only to cells added to this table afterwards, not to the star row
        // inside otherPanel.
        defaults().space(25).expandX().right();
        add(title).space(14).row();
        add(rateInfo).spaceTop(14).row();
        this.slot = add();
        row();
    }

    private void onStarClicked(int i, Object data) {
        applyRating(i);
    }

    private void applyRating(int rating) {
        // The stars are refreshed even when the rating is unchanged and nothing else happens.
        updateStars(rating);
        if (currentRating == rating) {
            return;
        }
        if (currentRating == 0) {
            // Example of a first vote: an average of 4.0 over 3 votes plus a rating of 5 gives (12
            // + 5) / 4 = 4.25, with 4 votes.
            averageRating = (averageRating * voteCount + rating) / (voteCount + 1);
            voteCount++;
        } else {
            double delta = rating - currentRating;
            // Example of a changed vote: moving from 5 to 3 with an average of 4.25 over 4 votes
            // gives (17 - 2) / 4 = 3.75, with the count unchanged.
            averageRating = (averageRating * voteCount + delta) / voteCount;
        }
        currentRating = rating;
        refreshLabels();
        postRating();
        if (listener != null) {
            listener.onRatingChanged(currentRating);
        }
    }

    private void postRating() {
        GameApp.getInstance().getEventBus()
                .post(new VinylRating(ratingInfo, (float) averageRating, voteCount, currentRating))
                .now();
    }

    private void updateStars(int ratings) {
        // Checks the first `ratings` buttons; for example, 3 checks indices 0 to 2 and clears the
        // rest.
        for (int i = 0; i < starImages.size; i++) {
            BaseButton ratingImage = starImages.get(i);
            ratingImage.setChecked(i < ratings);
        }
    }

    private void refreshLabels() {
        averageLabel.setText(formatter.formatObject(GameUtils.formatOneDigit((float) averageRating)));
        voteLabel.setText(String.valueOf(voteCount));
    }


    /**
     * @param ratingListener call back for receiving rate change notifications
     * @return self reference for chaining
     */
    public StarRatingWidget setListener(RatingListener ratingListener) {
        listener = ratingListener;
        return this;
    }


    /**
     * Loads rating data into the widget.
     * <p>
     * If info can be rated by a user, shows extra stars
     *
     * @param currentRating  rating given to item by user or 0 if not rated
     * @param vinylItem info about rated item
     */
    public void setRatingInfo(float currentRating, VinylItem vinylItem) {
        this.currentRating = MathUtils.clamp(currentRating, 0, 5);
        this.averageRating = vinylItem.getRating();
        this.voteCount = vinylItem.getRateCount();
        this.paintId = vinylItem.getPaintId();
        this.ratingInfo = vinylItem;
        // The cast truncates, so a rating of 3.7 lights 3 stars.
        updateStars((int) currentRating);
        userPanel.setRating(currentRating);
        long userId = vinylItem.getAuthorId();
        long myId = GameApp.getInstance().getUser().getId();
        // The item's author gets the read-only display and cannot vote on their own item; everyone
        // else gets the clickable stars.
        Actor panel = myId == userId ? userPanel : otherPanel;
        slot.setActor(panel);
        refreshLabels();
    }


    /**
     * Rating listener interface.
     */
    public interface RatingListener {

        /**
         * Receives the user's new rating after each change.
         */
        void onRatingChanged(float stars);

    }
}
