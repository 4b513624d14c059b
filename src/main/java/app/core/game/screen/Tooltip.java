/*
 * Tooltip panel with a nine-patch background, a title and description stacked in an upper table,
 * and a body table below for extra content. Callers fill the body and call requestRefresh. On the
 * next act, refresh sizes the body cell to its content (or collapses it when empty) and marks the
 * tooltip for clamping, and keepOnScreen then pushes it back inside the stage. The preferred size
 * never falls below the minimum width (750, set in the constructor) or the minimum height (0
 * unless set).
 */
package app.core.game.screen;

import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;

public class Tooltip extends Table
{
	/**
	 * Holds the body; refresh sets its height explicitly.
	 */
	protected Cell bodyCell;
	private Image background;
	private AutoSizeLabel descriptionLabel;
	private AutoSizeLabel titleLabel;
	private Cell<AutoSizeLabel> descriptionCell;
	private Cell<AutoSizeLabel> titleCell;
	private float minWidth;
	private float minHeight;
	/**
	 * Set by requestRefresh and cleared in act, so several requests within one frame cause a
	 * single refresh.
	 */
	private boolean needsRefresh;
	private Table body;
	/**
	 * Set by refresh, so clamping happens once per refresh rather than every frame.
	 */
	private boolean pendingClamp = false;
	
	protected Tooltip()
	{
		TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
		DistanceFieldFont titleFont = GameAssets.getInstance().getRubikMediumFont();
		DistanceFieldFont descriptionFont = GameAssets.getInstance().getRubikRegularFont();

		top();
		background = new Image(new NinePatchDrawable(atlas.createPatch("tooltip_background")));
		// The background fills the whole tooltip behind the padded content.
		background.setFillParent(true);
		addActor(background);

		setMinWidth(750);

		AutoSizeLabel.AutoSizeLabelStyle titleStyle = new AutoSizeLabel.AutoSizeLabelStyle();
		titleStyle.font = titleFont;
		titleStyle.fontColor = ColorPalette.paletteColor131;
		titleStyle.baseSize = 35f;
		titleLabel = AutoSizeLabel.createWithStyle("", titleStyle);
		titleLabel.setAlignment(Align.left);

		AutoSizeLabel.AutoSizeLabelStyle descriptionStyle = new AutoSizeLabel.AutoSizeLabelStyle();
		descriptionStyle.font = descriptionFont;
		descriptionStyle.fontColor= ColorPalette.paletteColor009;
		descriptionStyle.baseSize = 25f;
		descriptionLabel = AutoSizeLabel.createWithStyle("", descriptionStyle);
		descriptionLabel.setAlignment(Align.left);
		
		body = new Table()
		{
			@Override
			public void clearChildren()
			{
				super.clearChildren();
			}
		};
		Table upper = new Table();
		// Rows in the upper table are 40 apart and stretch to the table's width.
		upper.defaults().space(40f).growX();
		
		titleCell = upper.add(titleLabel);
		titleCell.row();
		descriptionCell = upper.add(descriptionLabel);
		descriptionCell.row();
		
		
		
		// Outer padding of 60, plus spacing of 40 between the upper table and the body.
		pad(60f);
		defaults().space(40f);
		add(upper).growX().row();
		
		bodyCell = add(body).grow();
		
		body.top();
	}
	
	public static Tooltip create()
	{
		return new Tooltip();
	}
	
	@Override
	public void act(float delta)
	{
		super.act(delta);
		// Refresh first, so the keepOnScreen call below clamps in the same frame.
		if (needsRefresh)
		{
			refresh();
		}
		keepOnScreen();
	}
	
	public Cell<AutoSizeLabel> getDescriptionCell()
	{
		return descriptionCell;
	}
	
	public Cell<AutoSizeLabel> getTitleCell()
	{
		return titleCell;
	}
	
	public void refresh()
	{
		needsRefresh = false;
		pendingClamp = true;
		
		if (body.getChildren().size <= 0)
		{
			// An empty body collapses to zero height and is hidden, so only the title block sizes
			// the tooltip.
			bodyCell.height(0f);
			body.setVisible(false);
		}
		else
		{
			// The height is pinned to the body's preferred height at the moment of refresh;
			// content added later needs another refresh.
			bodyCell.height(body.getPrefHeight());
			body.setVisible(true);
		}
	}
	
	public AutoSizeLabel getDescriptionLabel()
	{
		return descriptionLabel;
	}
	
	@Override
	public float getPrefHeight()
	{
		// minHeight starts at 0, so by default the table's own preferred height wins.
		return Math.max(minHeight, super.getPrefHeight());
	}
	
	@Override
	public float getPrefWidth()
	{
		float pw = super.getPrefWidth();
		return Math.max(minWidth, pw);
	}
	
	public Table getBody()
	{
		return body;
	}
	
	public AutoSizeLabel getTitleLabel()
	{
		return titleLabel;
	}
	
	public void requestRefresh()
	{
		this.needsRefresh = true;
	}
	
	public void setDescription(String description)
	{
		descriptionLabel.setText(description);
	}
	
	public void setMinHeight(float height)
	{
		this.minHeight = height;
	}
	
	public void setMinWidth(float width)
	{
		this.minWidth = width;
	}
	
	public void setTitle(String title)
	{
		titleLabel.setText(title);
	}
	
	public void setDescriptionVisible(boolean visible)
	{
		// A null actor takes the description out of the layout; passing true puts the label back.
		descriptionCell.setActor(visible ? descriptionLabel : null);
	}

	// Moves the tooltip back inside the stage after a refresh
	protected void keepOnScreen()
	{
		if (pendingClamp)
		{
			pendingClamp = false;
			Stage stage = getStage();
			float stageWidth = stage.getWidth();
			float stageHeight = stage.getHeight();
			float x = getX();
			float y = getY();
			float w = getWidth();
			float h = getHeight();
			float stageRight = x + w;
			if (stageRight > stageWidth)
			{
				// Pull left by the overflow plus a 20 margin. For example, with stage width 1920,
				// x 1500 and width 750, the overflow is 330, so x becomes 1150 and the right edge
				// lands at 1900.
				x -= (stageRight - stageWidth) + 20;
				setX(x);
			}
			float stageTop = y + h;
			if (stageTop > stageHeight)
			{
				// The top edge is handled the same way and ends 20 below the stage height. The
				// left and bottom edges are not checked.
				y -= (stageTop - stageHeight) + 20;
				setY(y);
			}
		}
	}
}
