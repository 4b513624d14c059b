/*
 * Card widget that shows a part upgrade. The icon is looked up by the part's name, a set flag
 * appears when the part has a set id, an attached marker appears for stackable sources, and the
 * background patch is chosen by the part's tier. setItem binds the data source, then applyItem
 * passes it to a hidden CardWidget and calls update, which rebuilds every visual from the current
 * item. Help tooltips are delegated to that hidden widget, using the value stored by setSpacing as
 * their delay.
 */
package app.ui.selection;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.GameAssets;
import app.core.game.screen.CardWidget;
import i.b.c.r0.help.HelpConfig;
import i.b.c.r0.help.HelpProvider;
import app.ui.selector.SelectorWidget;
import app.ui.widgets2.SafeImage;
import game.car.parts.PartUpgrade;
import game.car.parts.TunablePart;
import game.car.parts.UpgradeTier;

public class ItemCard
		extends SelectorWidget<PartUpgrade<? extends TunablePart>, TunablePart>
		implements HelpProvider
{
	TextureAtlas itemAtlas;
	TextureAtlas setAtlas;
	private SafeImage iconImage;
	private SafeImage attachedImage;
	private SafeImage flagImage;
	private SafeImage selectionImage;
	private boolean showAttached = true;
	/**
	 * Holds the value passed to setSpacing and is used only as the help tooltip delay.
	 */
	private float alpha = 0;
	private float iconScale = 0.9f;
	/**
	 * Never shown; used to bind the source and data and to build help configs.
	 */
	private CardWidget<TunablePart> amountWidget;

	public ItemCard()
	{
		setMarginRight(5);
		setMarginBottom(5);
	}

	private ItemCard applyItem(PartUpgrade<? extends TunablePart> item)
	{
		// A null item skips binding, but the card is still refreshed.
		if (item != null) {
			amountWidget.setSource(item);
		}
		update();
		reset2();

		return this;
	}

	private ItemCard updateData(TunablePart data)
	{
		amountWidget.setItem(data);
		update();

		return this;
	}

	private void updateSelectionPatch()
	{
		if (getItem() == null) {
			return;
		}
		setAtlas = GameAssets.getInstance().getCommonAtlas();
		UpgradeTier tier = getItem().getTier();
		// Uses the tier's background with false as its argument; does nothing while no item is
		// set.
		selectionImage.setNinePatch(setAtlas.createPatch(tier.getBackgroundFor(false)));
	}

	@Override
	public void setSpacing(float in)
	{
		alpha = in;
	}

	public TunablePart getItemData()
	{
		return getItem();
	}

	public void hideSelectionImage()
	{
		// Detaches the background image, but updateSelectionPatch keeps setting its patch while it
		// is detached.
		selectionImage.remove();
	}

	public void rebuild()
	{
		hideSelectionImage();
	}

	public void setData(TunablePart data)
	{
		// The fallback source is set before the data is passed on and the card is refreshed.
		super.setFallbackSource(data);
		updateData(data);
	}

	public void setIconScale(float in)
	{
		iconScale = in;
		update();
	}

	public void setShowAttached(boolean show)
	{
		showAttached = show;
	}

	public void setItem(PartUpgrade<? extends TunablePart> item)
	{
		super.setDataSource(item);
		applyItem(item);
	}

	@Override
	protected Actor createContent()
	{
		Table root = new Table();
		itemAtlas = GameAssets.getInstance().getUpgradeIconsAtlas();
		setAtlas = GameAssets.getInstance().getCommonAtlas();
		// Fills the icon table and is added as a free child, so it sits behind the centred icon.
		selectionImage = new SafeImage();
		selectionImage.setFillParent(true);
		iconImage = new SafeImage();
		flagImage = new SafeImage();
		attachedImage = new SafeImage(new TextureRegionDrawable(setAtlas.findRegion("attached")));

		Table iconTable = new Table();
		iconTable.addActor(selectionImage);
		iconTable.add(iconImage).expand().center();
		root.add(iconTable).grow();

		// The flag, the attached marker and the hidden CardWidget are free children placed by
		// layout rather than by table cells.
		root.addActor(flagImage);
		root.addActor(attachedImage);
		root.addActor(amountWidget = CardWidget.create());
		amountWidget.setVisible(false);

		return root;
	}

	@Override
	public HelpConfig getHelpConfig(Actor actor)
	{
		// The hidden widget is reset before its help config is built.
		amountWidget.reset2();
		return amountWidget.getHelpConfig(actor).setDelay(alpha);
	}

	@Override
	public void layout()
	{
		super.layout();
		float width = getWidth();
		float height = getHeight();
		// E.g. a 200-high card gets a 50-high flag inset 4 from the top-right corner; the attached
		// marker sits 8 in from the top-left.
		float flagHeight = height * 0.25f;

		flagImage.setSize(flagHeight * 1.4307692f, flagHeight);
		flagImage.setPosition(width - flagImage.getWidth() - 4,
				height - flagImage.getHeight() - 4);
		attachedImage.setPosition(8, height - attachedImage.getHeight() - 8);
	}

	public void update()
	{
		String name = null;
		int type = -1;

		if (getItem() != null) {
			name = getItem().getName();
			type = getItem().getSetId();
		}

		// A set id of -1, or no item at all, hides the flag.
		if (type == -1) {
			flagImage.setDrawable(null);
			flagImage.setVisible(false);
		} else {
			flagImage.setVisible(true);
			flagImage.setDrawable(new TextureRegionDrawable(setAtlas.findRegion("set_flag", type)));
		}

		Drawable drawable = new TextureRegionDrawable(itemAtlas.findRegion(name + "_icon"));
		// E.g. a 100-wide icon region becomes 90 wide at the default scale of 0.9.
		drawable.setMinWidth(drawable.getMinWidth() * iconScale);
		drawable.setMinHeight(drawable.getMinHeight() * iconScale);
		iconImage.setDrawable(drawable);
		iconImage.pack();
		if (!showAttached || getDataSource() == null) {
			attachedImage.setVisible(false);
		}
		if (getDataSource() != null) {
			// With a source present, the marker shows only when it is stackable and showAttached
			// is on.
			attachedImage.setVisible(getDataSource().isStackable() && showAttached);
		}
		updateSelectionPatch();
	}
}
