/*
 * Window that lists deal snapshots as a scrolling column of pooled DealCard rows under a
 * two-caption header, with a single action button. setDeals returns the previous cards to the
 * pool, builds one card per entry and scrolls back to the top. When the list is empty, it swaps
 * the content cell to EmptyDealsView and disables the button.
 */
package stockmarket.ui.deals;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;

import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.TrackedScrollPane;
import app.ui.drawable.MultiDrawable;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.window.SingleButtonWindow;
import app.market2.EntryHolder;
import app.market2.SlotSnapshot;

import java.util.List;

public class InventoryWindow extends SingleButtonWindow {
	/**
	 * Tracks every card taken from the pool so the next setDeals can return them all.
	 */
	private Array<DealCard> cards;
	
	private Table content;
	private EmptyDealsView emptyView;
	private VerticalGroup cardList;
	private TrackedScrollPane scrollPane;
	
	protected InventoryWindow(String title, String buttonLabel) {
		super(title, buttonLabel);
		
		cards = new Array<>();
		
		content = new Table();
		emptyView = new EmptyDealsView();
		
		cardList = new VerticalGroup();
		// grow makes each card fill the list width; cards are 12 apart with 25 padding around the
		// column.
		cardList.grow().space(12).pad(25);
		
		scrollPane = new TrackedScrollPane(cardList);
		
		content.add(buildHeader()).growX().height(60).row();
		content.add(scrollPane).grow();
		
		getContentCell().setActor(content).fill();
	}
	
	private Table buildHeader() {
		Table table = new Table();
		
		ShaderDrawable backgroundDrawable = new ShaderDrawable(Color.valueOf("4D576A"));
		
		// The second layer is padded 3 at the top and combined with the base colour through
		// MultiDrawable.
		BaseDrawable topShadowDrawable = new ShaderDrawable(Color.valueOf("404759"));
		topShadowDrawable.setPadding(3, 0, 0, 0);
		
		MultiDrawable drawable = new MultiDrawable(
			backgroundDrawable,
			topShadowDrawable
		);
		
		Widget background = new SafeImage(drawable);
		background.setFillParent(true);
		
		table.addActor(background);
		
		Label idLabel = AutoSizeLabel.createWithColor(
			GameAssets.getInstance().getString("L_STOCKMARKET_OBTAINED"),
			GameAssets.getInstance().getRubikBoldFont(),
			Color.valueOf("8A989F"), 21
		);
		
		idLabel.setAlignment(Align.center);
		
		Label infoLabel = AutoSizeLabel.createWithColor(
			GameAssets.getInstance().getString("L_STOCKMARKET_DEAL_INFO"),
			GameAssets.getInstance().getRubikBoldFont(),
			Color.valueOf("8A989F"), 21
		);
		
		infoLabel.setAlignment(Align.center);
		
		table.add(idLabel).expand().center();
		table.add(infoLabel).width(553).expandY().center();
		
		return table;
	}
	
	/**
	 * Returns the card to the shared DealCard pool, where a later obtainCard may hand it out
	 * again.
	 */
	private void freeCard(DealCard card) {
		Pools.free(card);
	}
	
	/**
	 * Frees every tracked card before the array is emptied, so none are lost from the pool.
	 */
	private void clearCards() {
		for (int i = 0; i < cards.size; i++) {
			freeCard(cards.get(i));
		}
		
		cards.clear();
	}
	
	public static InventoryWindow create() {
		InventoryWindow wnd = new InventoryWindow(
				"L_STOCKMARKET_USER_INVENTORY",
				"L_STOCKMARKET_CONSUME"
		);
		
		// Fixed window size set before pack().
		wnd.windowWidth = 1520;
		wnd.windowHeight = 914;
		wnd.pack();
		
		return wnd;
	}
	
	private DealCard obtainCard (SlotSnapshot snp) {
		// A reused card still holds its old snapshot, but setDeal refreshes every panel, so no
		// stale text remains.
		DealCard card = Pools.obtain(DealCard.class);
		card.setDeal(snp);
		
		return card;
	}
	
	public void setDeals(EntryHolder holder) {
		// The previous cards are freed and also removed from the list before new ones are added.
		clearCards();
		cardList.clearChildren();
		
		List<SlotSnapshot> deals = holder.getEntries();
		
		for (int i = 0; i < deals.size(); i++) {
			DealCard card = obtainCard(deals.get(i));
			
			cards.add(card);
			cardList.addActor(card);
		}
		
		// Scrolls to the top so a new list does not open at the old scroll position.
		scrollPane.setScrollPercentY(0f);
		
		boolean noDeals = deals.size() == 0;
		
		button.setDisabled(noDeals);
		
		// For example, an empty holder disables the button and shows EmptyDealsView; three entries
		// enable it and restore the header and scroll pane.
		if (noDeals) {
			getContentCell().setActor(emptyView);
		} else {
			getContentCell().setActor(content);
		}
	}
}
