/*
 * Shows a message above a row of five stars and plays a rating animation. animateRating fills the
 * requested number of stars, then polls until the widget is made interactive. Only then does it
 * report the value to the listener, once. Each filled star posts a FastRatingStarEvent on the
 * event bus at once.
 */
package app.market.vinyl.rating;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.market.vinyl.data.FastRatingStarEvent;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

public class FastRatingStars extends Table {

	public interface RatingListener {
		void onRated(int star);
	}

	private final int starCount = 5;

	private Drawable emptyStar;
	private Drawable filledStar;

	private Array<SafeImage> stars;

	private boolean interactive = false;
	private int filledCount = 0;

	private AutoSizeLabel label;

	private RatingListener listener;

	/**
	 * While not interactive this does nothing, and the forever loop retries in 0.1 s. Once
	 * interactive it notifies the listener, and clearActions ends the loop.
	 */
	private void finishRating(int star) {
		if(interactive) {
			if(listener != null) {
				listener.onRated(star);
			}
			clearActions();
		}
	}

	private void resetStars() {
		filledCount = 0;
		for(SafeImage star : stars) {
			star.setDrawable(emptyStar);
		}
	}

	/**
	 * Requires filledCount below starCount, so animateRating's value must stay within 0 to 5.
	 */
	private void fillNextStar() {
		GameApp.getInstance().getEventBus().post(new FastRatingStarEvent()).now();

		stars.get(filledCount).setDrawable(filledStar);
		filledCount ++;
	}

	public FastRatingStars() {
		TextureAtlas atlas = GameAssets.getInstance().getUiElementsAtlas();

		stars = new Array<>();

		label = AutoSizeLabel.createWithColor(
			GameAssets.getInstance().getString("L_VINYL_FAST_RATING_ASSESSMENT_DELIVERED_TEXT"),
			GameAssets.getInstance().getUbuntuMediumFont(), ColorPalette.paletteColor057, 60
		);
		add(label).colspan(5).padBottom(65).row();

		// Set after the label is added, so only the star cells get 25 px on each side.
		this.defaults().padRight(25).padLeft(25);

		emptyStar = new TextureRegionDrawable(atlas.findRegion("empty_star_big"));
		filledStar = new TextureRegionDrawable(atlas.findRegion("star_big"));

		for(int i = 0; i < starCount; i++) {
			stars.add(new SafeImage(emptyStar));
			add(stars.get(i)).size(130);
		}
	}

	public void setListener(RatingListener listener) {
		this.listener = listener;
	}

	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}

	/**
	 * Example: value 3 fills stars at 0.1, 0.2 and 0.3 s, and from 1.0 s tries finishRating(3)
	 * every 0.1 s. Value 0 goes straight to the wait. Clearing and resetting first restarts
	 * cleanly mid-animation.
	 */
	public void animateRating(int value) {
		clearActions();

		resetStars();

		// fill the stars one by one, then keep reporting the result until the rating becomes interactive
		addAction(Actions.sequence(
			Actions.repeat(
				value,
				Actions.sequence(
					Actions.delay(0.1f),
					Actions.run(() -> fillNextStar())
				)
			),
			Actions.delay(0.7f),
			Actions.forever(
				Actions.sequence(
					Actions.run(() -> finishRating(value)),
					Actions.delay(0.1f)
				)
			)
		));
	}
}
