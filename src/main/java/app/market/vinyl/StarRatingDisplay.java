/*
 * Builds a row of five star images from a rating: whole stars first, then at most one partial star
 * chosen by the fraction, then empty stars, each padded 10 on the right. setRating clears the
 * table first, so calling it again replaces the whole row.
 */
package app.market.vinyl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.GameAssets;

public class StarRatingDisplay extends Table {
    public void setRating(double rating) {
        TextureAtlas art = GameAssets.getInstance().getUiElementsAtlas();
        clear();

        // For 3.5 this gives three full stars, a fraction of 0.5 that picks the half star, and 5 -
        // 3 - 1 = 1 empty star.
        int fullStars = (int) rating;
        double fractionalPart = rating - (double) fullStars;
        int emptyStars = 5 - fullStars;
        if (fractionalPart != 0.0) {
            --emptyStars;
        }

        for (int index = 0; index < fullStars; ++index) {
            add(new Image(art.findRegion("star"))).padRight(10.0F);
        }

        if (fractionalPart > 0.6) {
            add(new Image(art.findRegion("almostFull_star"))).padRight(10.0F);
        } else if (fractionalPart > 0.3) {
            add(new Image(art.findRegion("half_star"))).padRight(10.0F);
        } else if (fractionalPart > 0.0) {
            add(new Image(art.findRegion("third_star"))).padRight(10.0F);
        }

        for (int index = 0; index < emptyStars; ++index) {
            add(new Image(art.findRegion("empty_star"))).padRight(10.0F);
        }

    }


}
