/*
 * Card for one clan upgrade flag type, showing an icon, name, description and duration. A
 * swappable cell holds either a buy button, whose label shows the price, or an active panel with a
 * live countdown. setUpgrade must receive a flag of the card's own type. It swaps that cell, sets
 * the price and the button state from expiry and the member's rank, and repacks the card. act
 * refreshes the countdown roughly once per second while the flag is active, and pressing buy
 * publishes a FlagBox event for the card's type.
 */
package app.clan.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.util.StringUtils;
import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.TextButton;
import app.guild.GuildMember;
import app.reward.flag.FlagType;
import app.reward.flag.RewardFlag;
import app.chat.counter.Wallet;

public class ClanUpgradeCard extends Table {
	private AutoSizeLabel nameLabel;
	private AutoSizeLabel descriptionLabel;
	private AutoSizeLabel statusLabel;
	private AutoSizeLabel durationLabel;
	private AutoSizeLabel valueLabel;

	private SafeImage icon;
	private StatBarTable priceWidget;
	private TextButton buyButton;
	/**
	 * Cell that holds either buyButton or activeTable; setUpgrade swaps its actor.
	 */
	Cell<TextButton> buyCell;
	private Table activeTable;
	private AutoSizeLabel timeLabel;

	/**
	 * Seconds accumulated in act since the last countdown refresh.
	 */
	private float elapsed = 0;
	private RewardFlag upgrade;
	private FlagType upgradeType;
	public ClanUpgradeCard(FlagType type) {
		this.upgradeType = type;
		TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Clan.pack");

		SafeImage back = new SafeImage(atlas.createPatch("flag_bg"));
		back.setFillParent(true);
		addActor(back);

		padTop(25).padBottom(25).padLeft(50).padRight(25);

		// Text keys come from the type's toString(), with "_DESC" appended for the description.
		nameLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString(type.toString()),
				GameAssets.getInstance().getUbuntuRegularFont(), Color.valueOf("b1c9eb"), 32);
		descriptionLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString(type.toString() + "_DESC"),
				GameAssets.getInstance().getUbuntuRegularFont(), Color.valueOf("b1c9eb"), 26);
		descriptionLabel.setWrap(true);
		statusLabel = AutoSizeLabel.createWithColor("L_INACTIVE", GameAssets.getInstance().getUbuntuRegularFont(), Color.valueOf("b1c9eb"), 32);

		durationLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_DURATION"),
				GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.secondaryTextColor, 26);
		valueLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getUbuntuRegularFont(),
				ColorPalette.secondaryTextColor, 26);


		// The icon region name is "icon_" plus the lowercased type name.
		icon = new SafeImage(atlas.findRegion(
				"icon_" + StringUtils.toLowerCase(type.toString())));
		add(icon);

		Table test = new Table();

		test.add(nameLabel).left().colspan(2).row();
		test.add(descriptionLabel).grow().left().colspan(2).row();
		test.add(durationLabel).padTop(15).left();
		test.add(valueLabel).padTop(15).padLeft(10).left().growX().row();

		add(test).growX().padLeft(25).padRight(50).top();

		priceWidget = StatBarTable.createDefault(RewardStyle.createTallStyle());
		priceWidget.setGrid(1, 3, false);
		priceWidget.setShowZero(false);
		priceWidget.setStats(Wallet.empty());

		buyButton = TextButton.newBlueButton(GameAssets.getInstance().getString("L_BUY_CLAN_UPGRADE"), 26);
		// The price widget replaces the button's label actor, so the button shows the price rather
		// than its text.
		buyButton.getLabelCell().setActor(priceWidget);
		buyCell = add(buyButton).padTop(-15).uniform().padBottom(-15);

		activeTable = new Table();
		SafeImage abg = new SafeImage(atlas.createPatch("member_bg"));
		abg.setFillParent(true);
		activeTable.addActor(abg);

		AutoSizeLabel t = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_ACTIVE_TIME"), GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.activeTimeColor, 26);
		timeLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.activeTimeColor, 26);
		activeTable.add(t).row();
		activeTable.add(timeLabel).padTop(10);

		bindBuyButton();
	}

	private void onBuy(Object event) {
		GameApp.getInstance().getEventBus().publish(new FlagBox(upgradeType));
	}

	private void bindBuyButton() {
		buyButton.register(this::onBuy);
	}

	/**
	 * Splits milliseconds into days, hours, minutes and seconds: 90061000 ms is 90061 s, which
	 * becomes 1 day and 01:01:01, shown as the day count with the L_DATE_DAYS string followed by
	 * HH:MM:SS.
	 */
	private void updateCountdown(AutoSizeLabel label, long millis) {
		long sex = millis / 1000;
		int seconds = (int)sex % 60;
		sex /= 60;
		int minutes = (int)sex % 60;
		sex /= 60;
		int hours = (int)sex % 24;
		sex /= 24;
		int days = (int)sex;

		label.setText(String.format("%d%s %02d:%02d:%02d", days, GameAssets.getInstance().getString("L_DATE_DAYS"), hours, minutes, seconds));
	}

	/**
	 * Uses the same split as updateCountdown but shows only whole days, so 129600000 ms (36 hours)
	 * reads as 1 day.
	 */
	private void updateDuration(AutoSizeLabel label, long millis) {
		long sex = millis / 1000;
		int seconds = (int)sex % 60;
		sex /= 60;
		int minutes = (int)sex % 60;
		sex /= 60;
		int hours = (int)sex % 24;
		sex /= 24;
		int days = (int)sex;

		label.setText(String.format("%d%s", days, GameAssets.getInstance().getString("L_DATE_DAYS")));
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (upgrade != null && upgrade.isActive()) {
			// elapsed is reset to 0 rather than reduced by 1, so any leftover fraction is dropped
			// and each refresh lands at 1s or slightly later.
			elapsed += delta;
			if (elapsed >= 1) {
				updateCountdown(timeLabel, upgrade.getRemainingMillis());
				elapsed = 0;
			}
		}
	}

	public void setIcon(TextureRegion icon) {
		this.icon.setDrawable(new TextureRegionDrawable(icon));
	}

	public void setUpgrade(RewardFlag flag, GuildMember user) {
		// A flag of another type is rejected with IllegalArgumentException before any field or
		// widget changes.
		if (flag.getType() != upgradeType) {
			throw new IllegalArgumentException("Invalid clan upgrade type");
		}
		upgrade = flag;
		if (flag.isActive()) {
			statusLabel.setText("L_ACTIVE");
			updateCountdown(timeLabel, flag.getRemainingMillis());
			// An active flag gets the 400x170 countdown panel in the cell; the buy button goes
			// back into the cell only when the flag is not active.
			buyCell.setActor(activeTable).width(400).height(170);
		} else {
			statusLabel.setText("L_OFF");
			buyCell.setActor(buyButton);
		}

		// The price and the button follow isExpired, not isActive: an expired flag shows its
		// config price and enables buying, and otherwise the price is empty and buying is
		// disabled.
		if (flag.isExpired()) {
			priceWidget.setStats(flag.getConfig());
			buyButton.setDisabled(false);
		} else {
			priceWidget.setStats(Wallet.empty());
			buyButton.setDisabled(true);
		}
		// This must come after the expiry check, because a rank without canManageFunds overrides
		// the enable set there.
		if (!user.getRank().canManageFunds) {
			buyButton.setDisabled(true);
		}
		updateDuration(valueLabel, flag.getDuration());
		// Repacks so the card resizes to the swapped cell and the new label texts.
		pack();
	}
}
