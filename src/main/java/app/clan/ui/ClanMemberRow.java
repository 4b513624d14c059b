/*
 * Builds one row of the clan member list: a numbered position cell, the member leader's name and a
 * score bar, laid out left to right over an atlas background. The score bar uses a tall style with
 * 40px cells and setGrid(5, 1, true), and it is filled from the member's GuildSummary score.
 */
package app.clan.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.GameAssets;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.guild.GuildSummary;
import app.chat.counter.Wallet;

public class ClanMemberRow extends Table {
	public ClanMemberRow(int row, GuildSummary member) {
		TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Clan.pack");

		SafeImage background = new SafeImage(atlas.findRegion("hint_bg"));
		background.setFillParent(true);
		addActor(background);

		AutoSizeLabel positionLabel = AutoSizeLabel.createWithColor(String.valueOf(row),
				GameAssets.getInstance().getUbuntuRegularFont(), Color.valueOf("b1c9eb"), 32);
		// A dark background turns the position label into a filled badge, and the fill() on its
		// cell stretches it to the 70px width.
		positionLabel.getStyle().background = new ShaderDrawable(Color.valueOf("16202b"));
		positionLabel.setAlignment(Align.center);

		AutoSizeLabel nameLabel = AutoSizeLabel.createWithColor(member.getLeader().getName(),
				GameAssets.getInstance().getUbuntuRegularFont(), Color.valueOf("b1c9eb"), 32);

		RewardStyle style = RewardStyle.createTallStyle();
		style.setCellSize(40);
		style.height = 40;
		StatBarTable scores = StatBarTable.createDefault(style);
		scores.padLeft(10);
		scores.padRight(10);
		scores.setGrid(5, 1, true);
		scores.setForcePrimary(true);
		scores.setForceSecondary(true);
		// The score bar is first set to an empty wallet and then given the member's score below,
		// so the member's values are what end up shown.
		scores.setStats(Wallet.empty());
		scores.setBackground(new ShaderDrawable(Color.valueOf("16202b")));
		scores.setStats(member.getScore());

		// Fixed widths for the position (70) and the scores (400) leave all remaining width to the
		// name cell, which grows.
		add(positionLabel).center().width(70).fill();
		add(nameLabel).pad(10).growX();
		add(scores).fill().width(400);
	}
}
