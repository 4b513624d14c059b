/*
 * Single-line white label for a purchase entry. It shows the item id followed by a suffix but
 * keeps the bare id for lookups: id "123" with suffix " gems" displays "123 gems".
 */
package app.ui.purchases;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;

public class PurchaseLabel extends Table {
	private String itemId;

	public PurchaseLabel(String itemId, String suffix) {
		this.itemId = itemId;
		add(AutoSizeLabel.createWithColor(itemId + suffix, GameAssets.getInstance().getUbuntuCondensedFont(), Color.WHITE, 36f));
	}

	public String getItemId() {
		return this.itemId;
	}
}
