/*
 * Medium single-button popup that shows the championship ticket icon above a wrapped, centred
 * message; create() makes the button just close it.
 */
package app.ui.popup;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.window.BaseWindow;
import app.ui.window.SingleButtonWindow;

public class TicketWindow extends SingleButtonWindow {
	protected TicketWindow(String title, String buttonLabel) {
		super(title, buttonLabel);
		useMediumSize();

		TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
		SafeImage ticketImage = new SafeImage(atlas.findRegion("championship_ticket_icon"));
		AutoSizeLabel ticketDescription = AutoSizeLabel.createWithColor(
			GameAssets.getInstance().getString("L_TICKET_WINDOW_MESSAGE"),
			GameAssets.getInstance().getUbuntuRegularFont(),
			ColorPalette.paletteColor193,
			28
		);
		ticketDescription.setWrap(true);
		ticketDescription.setAlignment(Align.center);

		Table main = new Table();
		main.add(ticketImage).size(180, 180).padTop(40).padBottom(20).row();
		// The 135-unit side padding narrows the message so it wraps inside the window, and grow
		// lets it take the height left below the 180 by 180 icon.
		main.add(ticketDescription).padLeft(135).padRight(135).grow();
		setContent(main);
	}

	public static TicketWindow create() {
		TicketWindow window = new TicketWindow("L_TICKET_WINDOW_TITLE", BaseWindow.DialogButton.OK.getLabelKey());
		window.setConfirmListener(window::hide);

		return window;
	}
}
