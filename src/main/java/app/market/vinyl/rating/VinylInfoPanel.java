/*
 * Fills a tooltip with a two-column table of author, last-change date and download count for one
 * vinyl. Users holding SEE_ADDITIONAL_USER_INFO also get an extra row. setVinyl only stores the
 * vinyl, and refresh rebuilds the value texts from it, so the shown values change only after
 * refresh runs.
 */
package app.market.vinyl.rating;

import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.core.game.screen.Tooltip;
import app.ui.widgets2.AutoSizeLabel;
import vinyl.market.VinylItem;
import app.kart.AdminPermission;
import app.util.TimerUtils;

public class VinylInfoPanel extends Tooltip {

	private VinylItem vinyl;

	private AutoSizeLabel authorLabel;
	private AutoSizeLabel authorValue;
	private AutoSizeLabel dateLabel;
	private AutoSizeLabel dateValue;
	private AutoSizeLabel purchasesLabel;
	private AutoSizeLabel purchasesValue;
	private AutoSizeLabel userIdLabel;
	private AutoSizeLabel userIdValue;

	/**
	 * Evaluated once per instance at construction. When false, the UserId row is never built,
	 * userIdValue stays null, and refresh skips it.
	 */
	private boolean showUserInfo = GameApp.getInstance().getUser().getCarState().getUserType().hasPermission(AdminPermission.SEE_ADDITIONAL_USER_INFO);

	public VinylInfoPanel() {
		GameAssets assets = GameAssets.getInstance();

		DistanceFieldFont font = assets.getUbuntuRegularFont();
		AutoSizeLabel.AutoSizeLabelStyle labelStyle = new AutoSizeLabel.AutoSizeLabelStyle(font, ColorPalette.paletteColor057, 25);

		addLabels(labelStyle);

		AutoSizeLabel.AutoSizeLabelStyle valueStyle = new AutoSizeLabel.AutoSizeLabelStyle(font, ColorPalette.paletteColor137, 25);

		addValues(valueStyle);

		getTitleLabel().setText(assets.getString("L_VINYL_FAST_RATING_VINYL_INFO_TITLE_TEXT"));
		getTitleCell().padBottom(0);

		Table body = getBody();
		// An empty, hidden description leaves only the title and the body table visible.
		setDescription("");
		setDescriptionVisible(false);
		// Set before any row is added, so every label and value cell is left aligned with 8 px
		// below it.
		body.defaults().left().padBottom(8);

		body.add(authorLabel).padRight(60);
		// expandX gives the value column the spare width, while padRight(60) keeps 60 px between
		// label and value.
		body.add(authorValue).expandX().row();

		body.add(dateLabel).padRight(60);
		body.add(dateValue).expandX().row();

		body.add(purchasesLabel).padRight(60);
		body.add(purchasesValue).expandX().row();

		if(showUserInfo) {
			userIdLabel = AutoSizeLabel.createWithStyle("UserId", labelStyle);
			userIdValue = AutoSizeLabel.createEmpty(valueStyle);

			body.add(userIdLabel).padRight(60);
			body.add(userIdValue).expandX().row();
		}

		body.pack();
	}

	private void addLabels(AutoSizeLabel.AutoSizeLabelStyle style) {
		authorLabel = AutoSizeLabel.createWithStyle(
			GameAssets.getInstance().getString("L_VINYL_FAST_RATING_VINYL_INFO_AUTHOR_TEXT"),
			style
		);

		dateLabel = AutoSizeLabel.createWithStyle(
			GameAssets.getInstance().getString("L_VINYL_FAST_RATING_VINYL_INFO_DATE_TEXT"),
			style
		);

		purchasesLabel = AutoSizeLabel.createWithStyle(
			GameAssets.getInstance().getString("L_VINYL_FAST_RATING_VINYL_INFO_PURCHASES_TEXT"),
			style
		);

	}

	private void addValues(AutoSizeLabel.AutoSizeLabelStyle style) {
		authorValue = AutoSizeLabel.createEmpty(style);

		dateValue = AutoSizeLabel.createEmpty(style);

		purchasesValue = AutoSizeLabel.createEmpty(style);
	}

	public void setVinyl(VinylItem vinyl) {
		this.vinyl = vinyl;
	}

	@Override
	public void refresh() {
		super.refresh();

		// Clearing first means a null vinyl shows blank values instead of the previous vinyl's
		// data.
		authorValue.clearText();
		dateValue.clearText();
		purchasesValue.clearText();

		if(vinyl != null) {
			authorValue.setText(vinyl.getAuthor().getName());
			// The date is shown in the time zone the server gave at login.
			dateValue.setText(TimerUtils.formatDate(vinyl.getLastChange(), GameApp.getInstance().getClientServerTime().getTimeZone()));
			// The count shown under the purchases label is the vinyl's download count.
			purchasesValue.setText(String.valueOf(vinyl.getDownloadCount()));

			if(showUserInfo) {
				userIdValue.setText(String.valueOf(vinyl.getPaintId()));
			}
		}
	}
}
