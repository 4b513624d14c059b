/*
 * Help panel whose title is a localized string and whose spacer cell holds a wrapping description
 * label, padded 40 and pinned to the top.
 */
package app.dyno.transmission;

import app.ColorPalette;
import app.GameAssets;
import app.ui.menu.DescriptionPanel;
import app.ui.widgets2.AutoSizeLabel;

public class TransmissionHelpPage extends DescriptionPanel {
	private AutoSizeLabel descriptionLabel;

	public TransmissionHelpPage() {
		setText(GameAssets.getInstance().getString("L_TRANSMISSION_HELP_TITLE"));
		descriptionLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_TRANSMISSION_HELP_DESCRIPTION"), GameAssets.getInstance().getRubikRegularFont(), ColorPalette.paletteColor092, 24);
		descriptionLabel.setWrap(true);
		getSpacerCell().setActor(descriptionLabel).growX().expandY().top().pad(40);
	}
}
