/*
 * Title-and-description display for a UserInfo, laid out in one table row that fills this group.
 * setItem stores the item and refreshes at once. refresh builds the title from the clan when
 * nameVisible is set, and the description from the display name and id. A null item blanks both
 * labels. The Style gives both labels one font and size, with fontColor for the title and altColor
 * for the description.
 */
package app.core.game.screen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;

import app.ColorPalette;
import app.GameAssets;
import app.player.UserInfo;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;

public class ItemTooltip extends ClearableWidgetGroup
{
	private UserInfo item;
	/**
	 * When this is true and idVisible is set, the description puts the id in front of the display
	 * name.
	 */
	private boolean combinedDescription = false;
	private Table table;
	private AutoSizeLabel descriptionLabel;
	private AutoSizeLabel titleLabel;
	private Cell<AutoSizeLabel> descriptionCell;
	private Cell<AutoSizeLabel> titleCell;
	private boolean nameVisible;
	private boolean idVisible;
	
	protected ItemTooltip(Style style, boolean combinedDescription)
	{
		this.combinedDescription = combinedDescription;
		table = new Table();
		table.setFillParent(true);
		addActor(table);
		
		AutoSizeLabel.AutoSizeLabelStyle baseLabelStyle = new AutoSizeLabel.AutoSizeLabelStyle();
		baseLabelStyle.font = style.font;
		baseLabelStyle.baseSize = style.textSize;
		
		// Both label styles copy the base style, so they share font and size and differ only in
		// color.
		AutoSizeLabel.AutoSizeLabelStyle titleLabelStyle = new AutoSizeLabel.AutoSizeLabelStyle(baseLabelStyle);
		titleLabelStyle.fontColor = style.fontColor;
		titleLabel = AutoSizeLabel.createEmpty(titleLabelStyle);
		
		AutoSizeLabel.AutoSizeLabelStyle descriptionLabelStyle = new AutoSizeLabel.AutoSizeLabelStyle(baseLabelStyle);
		descriptionLabelStyle.fontColor = style.altColor;
		descriptionLabel = AutoSizeLabel.createEmpty(descriptionLabelStyle);

		titleCell = table.add(titleLabel);
		
		// Space the description from the title only when a title is shown
		descriptionCell = table.add(descriptionLabel).padLeft(new Value()
		{
			@Override
			public float get(Actor context)
			{
				// Reads the title label's current text on each layout, so clearing the title
				// removes the gap at the next layout pass.
				if (titleLabel.getText().length() > 0)
				{
					return 8f;
				}
				return 0f;
			}
		});
		
		// Both flags start true. A change to idVisible reaches the text only at the next refresh
		// or setItem.
		nameVisible = true;
		idVisible = true;
	}
	
	private void setDescription(String description)
	{
		descriptionLabel.setText(description);
	}
	
	public static ItemTooltip create(Style style, boolean combinedDescription)
	{
		return new ItemTooltip(style, combinedDescription);
	}
	
	private void setTitle(String title)
	{
		if (title != null && !title.isEmpty())
		{
			// A non-empty title is formatted into the "|%s|" pattern; a null or empty title clears
			// the label.
			titleLabel.setFormattedText("|%s|", title);
		}
		else
		{
			titleLabel.clearText();
		}
	}
	
	public void refresh()
	{
		if (item != null)
		{
			if (nameVisible)
			{
				setTitle(item.getClan());
			}
			else
			{
				setTitle(null);
			}
			
			// Worked cases with id 42 and name "Alpha": combined with idVisible gives "42 |
			// Alpha"; combined without idVisible, or not combined, gives "Alpha"; a null or empty
			// name gives "42".
			if (item.getDisplayName() != null &&
					!item.getDisplayName().isEmpty())
			{
				if (combinedDescription)
				{
					setDescription(idVisible ?
							item.getId() + " | " + item.getDisplayName() :
							item.getDisplayName());
				}
				else
				{
					setDescription(item.getDisplayName());
				}
			}
			else
			{
				setDescription(String.valueOf(item.getId()));
			}
		}
		else
		{
			reset();
		}
	}
	
	@Override
	public float getPrefHeight()
	{
		// Preferred size comes from the inner table, which fills this group.
		return table.getPrefHeight();
	}
	
	@Override
	public float getPrefWidth()
	{
		return table.getPrefWidth();
	}
	
	public void reset()
	{
		setTitle(null);
		setDescription(null);
	}
	
	public void setIdVisible(boolean idVisible)
	{
		// Does not refresh by itself; call refresh or setItem to apply the change.
		this.idVisible = idVisible;
	}
	
	public void setItem(UserInfo item)
	{
		this.item = item;

		refresh();
	}
	
	public static class Style
	{
		public DistanceFieldFont font;
		public Color fontColor;
		public Color altColor;
		public float textSize;

		/**
		 * Default style: the Rubik Medium font at size 30, with two palette colors.
		 */
		public static Style createDefault()
		{
			Style style = new Style();
			style.font = GameAssets.getInstance().getRubikMediumFont();
			style.fontColor = ColorPalette.paletteColor227;
			style.altColor= ColorPalette.paletteColor041;
			style.textSize = 30;
			return style;
		}
	}
}
