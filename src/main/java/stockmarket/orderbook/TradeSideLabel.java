/*
 * Stacks a green bought label and a red sold label, both filling the group and centred, and shows
 * the one that matches the order side. setSide hides both labels, then reveals bought for ASK or
 * sold for BID. Any other side leaves both hidden.
 */
package stockmarket.orderbook;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Align;

import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.messages.HeaderInfo;

public class TradeSideLabel extends WidgetGroup {
	private HeaderInfo.OrderMsg.OrderType side;
	private AutoSizeLabel boughtLabel, soldLabel;
	
	public TradeSideLabel() {
		GameAssets assets = GameAssets.getInstance();

		boughtLabel = AutoSizeLabel.createWithColor(
			assets.getString("L_STOCKMARKET_BOUGHT"),
			assets.getRubikMediumFont(),
			Color.valueOf("49D167"),
			29
		);
		soldLabel = AutoSizeLabel.createWithColor(
			assets.getString("L_STOCKMARKET_SOLD"),
			assets.getRubikMediumFont(),
			Color.valueOf("D6716D"),
			29
		);

		boughtLabel.setFillParent(true);
		soldLabel.setFillParent(true);
		
		boughtLabel.setAlignment(Align.center);
		soldLabel.setAlignment(Align.center);
		
		addActor(boughtLabel);
		addActor(soldLabel);
	}
	
	public TradeSideLabel setSide(HeaderInfo.OrderMsg.OrderType side) {
		this.side = side;
		boughtLabel.setVisible(false);
		soldLabel.setVisible(false);

		// A null side throws NullPointerException here, because a switch on an enum dereferences
		// its value.
		switch (side) {
			case ASK: boughtLabel.setVisible(true); break;
			case BID: soldLabel.setVisible(true);   break;
		}
		
		return this;
	}
}
