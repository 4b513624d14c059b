/*
 * Builds champion-league images from the shared common atlas: a plain background and a shine, a
 * tier icon with a star on top, and a rank icon that stacks a tier badge with either a crown or a
 * numbered rank mark. Each tier is looked up as a profile through ConfigIndexSet, and that
 * profile's nickname is used as the atlas region name of the tier badge.
 */
package ui.champion;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.GameAssets;
import app.ui.widgets2.SafeImage;
import app.ui.drawable.MultiDrawable;
import app.champ.ColorTier;
import app.garage.sync.PlayerProfile;
import app.registry.ConfigIndexSet;

public class LeagueIcons {

	public static SafeImage createBackground() {
		TextureAtlas  atlas = GameAssets.getInstance().getCommonAtlas();
		return new SafeImage(new TextureRegionDrawable(atlas.findRegion("champ_league_bg")));
	}
	
	public static SafeImage createColoredIcon(ColorTier colorTier) {
		TextureAtlas  atlas = GameAssets.getInstance().getCommonAtlas();
		PlayerProfile profile = ConfigIndexSet.findProfile(colorTier.getValue());
		
		Drawable img;
		
		// Only the BLACK tier gets the white star; every other tier gets the black one.
		boolean lightStar = colorTier == ColorTier.BLACK;
		img = new MultiDrawable(new TextureRegionDrawable(atlas.findRegion(profile.getNickname())),
								new TextureRegionDrawable(atlas.findRegion(lightStar? "champ_star_white": "champ_star_black")));
		
		return new SafeImage(img);
		
	}
	
	public static Drawable createRankIcon(ColorTier colorTier, int rank) {
		TextureAtlas  atlas = GameAssets.getInstance().getCommonAtlas();
		
		// A null tier yields the undefined badge whatever the rank.
		if(colorTier == null) {			
			return new TextureRegionDrawable(atlas.findRegion("champ_league_undefined"));
		} else {

			PlayerProfile profile = ConfigIndexSet.findProfile(colorTier.getValue());
			
			// BLACK draws the crown and ignores rank, so it never reaches the range check below.
			if(colorTier == ColorTier.BLACK) {
				return new MultiDrawable(new TextureRegionDrawable(atlas.findRegion(profile.getNickname())),
										 new TextureRegionDrawable(atlas.findRegion("champ_crown")));
			} else {
				// Ranks below 1 fall back to the undefined badge, and ranks above the profile's
				// score throw. For example, rank 3 with a score of 10 picks the region
				// "3_champ_rank".
				if(rank < 1) return new TextureRegionDrawable(atlas.findRegion("champ_league_undefined"));

				if(rank > profile.getScore()) {
					throw new IllegalArgumentException("Rank is not in range ! Rank:"+rank);
				}

				return new MultiDrawable(new TextureRegionDrawable(atlas.findRegion(profile.getNickname())),
										 new TextureRegionDrawable(atlas.findRegion(rank+"_champ_rank")));
			}
			
		}
	}
	
	public static SafeImage createRankActor(ColorTier colorTier, int rank) {
		return new SafeImage(createRankIcon(colorTier, rank));
	}
	
	public static SafeImage createShineIcon() {
		TextureAtlas  atlas = GameAssets.getInstance().getCommonAtlas();
		return new SafeImage(new TextureRegionDrawable(atlas.findRegion("champ_league_shine")));
	}
	
}
