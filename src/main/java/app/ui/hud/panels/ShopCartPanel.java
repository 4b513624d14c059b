/*
 * Shows a shopping cart summary: a cart icon with a count badge, a separator, a title and a cost
 * row. A PaintShopCartChangeEvent handler on the app event bus keeps these up to date. Clicking
 * the panel posts a ShapeNode that carries this panel and then dispatches state 1 to the listeners
 * added through register. dispose clears those listeners and unsubscribes from the bus. Layout
 * size is fixed at 540 by 100.
 */
package app.ui.hud.panels;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.game.core.GameUtils;
import app.core.listeners.Listener;
import app.core.listeners.ListenerList;
import app.core.listeners.ListenerRegistry;
import app.events.messages.PaintShopCartChangeEvent;
import app.scene.shape.ShapeNode;
import app.ui.menu.BackgroundFrame;
import app.ui.loot.VisibleClickListener;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.chat.counter.Wallet;
import net.engio.mbassy.listener.Handler;

public class ShopCartPanel extends Table implements ListenerRegistry, Disposable {

	/**
	 * This holds the listeners added through register; setCartState and notifyState dispatch to
	 * them.
	 */
	private ListenerList stateManager = new ListenerList();
	
	private CartIcon cartIcon;
	
	private class CartIcon extends ClearableWidgetGroup {

		private Image icon;
		private CounterBadge badge;

		public CartIcon() {
			TextureAtlas common = GameAssets.getInstance().getCommonAtlas();
			
			this.icon = new Image(common.findRegion("shopping_cart_icon"));
			this.icon.setColor(ColorPalette.paletteColor009);
			this.badge = new CounterBadge(common);
			
			addActor(icon);
			addActor(badge);
		}
		
		@Override
		public void layout() {
			super.layout();

			// The icon is centered horizontally, and its bottom sits at a third of the free
			// vertical space. For a 150 by 100 area and a 60 by 60 icon, iconX = 45 and iconY = 40
			// * 0.33 = 13.2, which puts the badge at (85.2, 36.2).
			float iconX = (getWidth() - icon.getWidth()) / 2;
			float iconY = (getHeight() - icon.getHeight()) * 0.33f;
			
			icon.setPosition(iconX, iconY);
			badge.setPosition(iconX + icon.getWidth() * 0.67f, iconY + 23f);
		}
		
		public void setBadgeCount(int i) {
			badge.setCount(i);
		}
	}
	
	private class CounterBadge extends Table {
		private int count;
		private final AutoSizeLabel label;
		
		public CounterBadge(TextureAtlas atlas) {
			Widget bg = new Image(new NinePatchDrawable(atlas.createPatch("counter_background")));
			bg.setFillParent(true);
			addActor(bg);
			
			this.count = 0;
			this.label = AutoSizeLabel.createWithColor(String.valueOf(0),
					GameAssets.getInstance().getRubikBoldFont(),
					ColorPalette.paletteColor002, 23f);
			label.setAlignment(Align.center);
			
			pad(5);
			add(label);
			pack();
		}
		
		public void setCount(int count) {
			// An unchanged count returns early and skips the text update and the repack.
			if (this.count == count) { return; }
			
			this.count = count;
			label.setText(GameUtils.formatZeroDecimalInt(count));
			// pack resizes the badge to fit its new label, so a longer number makes it wider.
			pack();
		}
		
		/**
		 * The preferred size never drops below the 35 by 35 minimum, so even a single digit keeps
		 * the badge at least that large.
		 */
		@Override
		public float getPrefHeight() {
			return Math.max(super.getPrefHeight(), getMinHeight());
		}
		@Override
		public float getPrefWidth() {
			return Math.max(super.getPrefWidth(), getMinWidth());
		}
		@Override
		public float getMinHeight() {
			return 35;
		}
		@Override
		public float getMinWidth() {
			return 35;
		}
	}
	
	private StatBarTable cartCounter;

	public ShopCartPanel() {
		GameApp.getInstance().getEventBus().subscribe(this);

		// background
		addActor(BackgroundFrame.createProfileButtonFrame());
		
		this.cartIcon = new CartIcon();

		Image sep = new Image(new ShaderDrawable(ColorPalette.paletteColor091));

		Table labels = new Table();
		
		AutoSizeLabel titleLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_PAINT_HEADER_SHOP_CART"),
				GameAssets.getInstance().getRubikMediumFont(),
				ColorPalette.paletteColor009, 23f);
		
		cartCounter = StatBarTable.createRawDefault(RewardStyle.createPlainStyle(30, 21f));
		cartCounter.setForcePrimary(true);
		cartCounter.setForceSecondary(true);
		cartCounter.setGrid(5, 1, true);
		// The cost row starts at zero until the first cart event arrives.
		cartCounter.setStats(Wallet.of(0, 0));
		
		labels.add(titleLabel).left().row();
		labels.add(cartCounter).left();
		
		GameApp.getInstance().getEventBus().subscribe(this);
		
		// populate
		add(cartIcon).width(150).fillY().center();
		add(sep).size(3f, 76).center();
		
		add(labels).expand().padLeft(30).left();

		addListener(new VisibleClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);

				// The ShapeNode carrying this panel is posted first, and then the registered
				// listeners get action 1.
				GameApp.getInstance().getEventBus().post(new ShapeNode(ShopCartPanel.this, 0, 0, 0)).now();
				setCartState(1);
			}
		});
		pack();
	}

	@Override
	public void register(Listener listener) {
		stateManager.register(listener);
	}
	
	@Override
	public float getWidth() {
		return 540;
	}
	
	@Override
	public float getHeight() {
		return 100;
	}
	
	@Override
	public float getPrefHeight() {
		return getHeight();
	}
	
	@Override
	public float getPrefWidth() {
		return getWidth();
	}
	
	/**
	 * A hidden panel skips act, so its children are not updated while it is invisible.
	 */
	@Override
	public void act(float delta) {
		if (!isVisible()) { return; }

		super.act(delta);
	}

	/**
	 * Call this when the panel is discarded, so it stops handling cart events and drops its
	 * registered listeners.
	 */
	@Override
	public void dispose() {
		stateManager.clearListeners();
		GameApp.getInstance().getEventBus().unsubscribe(this);
	}

	/**
	 * State update
	 */
	public void setCartState(int state) {
		notifyState(this, state);
	}
	
	public void notifyState(Object source, int action) {
		stateManager.dispatchEvent(source, action);
	}

	/**
	 * The event bus runs this for each cart change. The cost goes to the counter row, and the item
	 * count goes to the badge, which ignores a value it already shows.
	 */
	@Handler
	public void onPaintShopCartChange(PaintShopCartChangeEvent e) {
		cartCounter.setStats( e.getCost() );
		cartIcon.setBadgeCount( e.getItemCount() );
	}
}
