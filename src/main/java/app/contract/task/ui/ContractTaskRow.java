/*
 * Builds the row for one objective. The row has a rounded background, then either a single
 * icon-and-text line or, when the target value is above one, a stacked list of numbered subtasks.
 * While the objective is not yet in range, reward text, a chevron and a change button follow. The
 * constructor only adds the background and records state; buildSubtasks must be called afterwards
 * to create the content, and calling it again adds another set of cells. Clicking an enabled
 * change button posts a ContractFault with the task's type id and target id on the game's event
 * bus.
 */
package app.contract.task.ui;

import app.core.game.screen.ImageStateButton.ImageStateStyle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.asset.AssetEntry;
import app.contract.ContractFault;
import app.contract.ContractObjective;
import app.contract.menu.ContractIcons;
import app.core.game.screen.ImageStateButton;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.game.core.GameUtils;
import app.ui.loot.VisibleClickListener;
import app.util.StringUtils;
import i.b.c.r0.help.HelpConfig;
import i.b.c.r0.help.HelpProvider;
import app.ui.widgets2.AutoSizeLabel;

public class ContractTaskRow extends Table {

	/**
	 * Package-visible so the list view can read the old row's sort order during a swap.
	 */
	final ContractObjective task;
	/**
	 * Null until buildSubtasks runs, and it stays null when the objective is already within range.
	 */
	private ChangeTaskButton changeButton;
	private final boolean changeAllowed;
	private final String periodKey;
	private final TextureAtlas atlas;
	/**
	 * Number of subtask entries, taken from the objective's target value; a value above 1 selects
	 * the stacked layout.
	 */
	protected int subtaskCount;

	public ContractTaskRow(String periodKey, ContractObjective contractObjective, boolean canChangeTask) {
		this.task = contractObjective;
		this.changeAllowed = canChangeTask;
		this.periodKey = periodKey;
		atlas = GameAssets.getInstance().loadAtlas("atlas/Common.pack");
		Widget backgroundIcon = new Image(ShaderDrawable.createRoundedColor(ColorPalette.paletteColor075, 7));
		backgroundIcon.setFillParent(true);
		addActor(backgroundIcon);
		subtaskCount = contractObjective.getTargetValue();
	}

	/**
	 * Shows experience when the descriptor's exp value is positive, otherwise level points, e.g.
	 * exp 0 with 5 level points gives +5.
	 */
	private String getExpText() {
		if (task.getDescriptor().getExpValue() > 0) {
			return "+" + task.getDescriptor().getExpValue();
		}
		return "+" + task.getDescriptor().getLevelPoints();
	}

	/**
	 * Positive level points select the fixed exp chevron; otherwise the period's icon entry is
	 * used, its url for an in-range task and its name for the rest.
	 */
	private String getChevronIconName() {
		if (task.getDescriptor().getLevelPoints() > 0) {
			return "contract_task_chevron_exp";
		}
		AssetEntry entry = ContractIcons.getIcon(periodKey);
		if (task.isWithinRange()) {
			return entry.url;
		}
		return entry.name;
	}

	/**
	 * In-range tasks show the completed icon; others show the descriptor's own icon name, which
	 * may not be in the atlas, so callers check the region for null.
	 */
	private String getStatusIconName() {
		if (task.isWithinRange()) {
			return "task_completed_icon";
		}
		return task.getDescriptor().getIcon();
	}

	@Override
	public float getPrefHeight() {
		return getHeight();
	}

	public void buildSubtasks() {
		// The task's progress serves as the index of the current subtask, while its max and min
		// level fill the two numbers of the slash-formatted counter.
		int rowIndex = task.getProgress();
		int progressValue = task.getMaxLevel();
		int targetValue = task.getMinLevel();

		// Stacked layout: one entry per subtask, each with a 150-unit icon cell and a numbered
		// label.
		if (subtaskCount > 1) {

			Table subtaskTable = new Table();

			for (int i = 0; i < subtaskCount; i++) {
				Table root = new Table();

				Table leftCell = new Table();
				Image textureIcon = new Image();
				leftCell.add(textureIcon).expand().center();
				root.add(leftCell).size(150);

				Table divider = new Table();
				divider.setBackground(ShaderDrawable.createRoundedColor(ColorPalette.paletteColor076, 5));

				AutoSizeLabel textureLabel = AutoSizeLabel.createWithColor(
					GameUtils.getSpaceFormat().formatTwoObjects(i + 1, StringUtils.translateUpper(GameAssets.getInstance(), "CONTRACT_SUBTASK")),
					GameAssets.getInstance().getUbuntuMediumFont(), ColorPalette.paletteColor069, 24);

				divider.add(textureLabel).pad(10).padLeft(20).padRight(20);

				// Entries after the current index are locked: an unknown icon plus a lock on the
				// label. E.g. progress 1 with 3 subtasks shows entry 0 completed, entry 1 current
				// and entry 2 locked.
				if (i > rowIndex) {
					textureIcon.setDrawable(new TextureRegionDrawable(atlas.findRegion("unknown_task_icon")));

					Image lockIcon = new Image(atlas.findRegion("lock"));
					divider.add(lockIcon).padRight(20);
					root.add(divider);
				} else {
					Table detailTable = new Table();
					Color valueColor = ColorPalette.paletteColor057;
					// The current entry shows the description, the label and a live counter; the
					// counter uses colour 069 when the max level is 0 and 057 otherwise.
					if (i == rowIndex) {

						String taskDescription = task.describe(GameAssets.getInstance(), GameApp.getInstance().getUser());
						valueColor = progressValue == 0 ? ColorPalette.paletteColor069 : valueColor;
						TextureAtlas.AtlasRegion statusIconRegion = atlas.findRegion(getStatusIconName());

						if (statusIconRegion != null) {
							textureIcon.setDrawable(new TextureRegionDrawable(statusIconRegion));
						}

						AutoSizeLabel progressLabel = AutoSizeLabel.createWithColor(
							GameUtils.getSlashFormat().formatTwoInts(progressValue, targetValue),
							GameAssets.getInstance().getUbuntuMediumFont(), valueColor, 24);

						detailTable.add(AutoSizeLabel.createWithColor(taskDescription, GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor057, 26));
						detailTable.add(divider).padLeft(25).row();
						detailTable.add(progressLabel).align(Align.left);
					} else {

						// Earlier entries show the completed text and icon, with no counter.
						String completedText = GameAssets.getInstance().getString("CONTRACT_SUBTASK_COMPLETED");
						Color completedColor = ColorPalette.paletteColor018;

						textureIcon.setDrawable(new TextureRegionDrawable(atlas.findRegion("task_completed_icon")));

						detailTable.add(AutoSizeLabel.createWithColor(completedText, GameAssets.getInstance().getUbuntuRegularFont(), completedColor, 26));
						detailTable.add(divider).padLeft(25);
					}
					root.add(detailTable);
				}

				subtaskTable.add(root).expandX().align(Align.left).row();

				// A 1000-by-3 separator goes between entries, not after the last one.
				if (i != subtaskCount - 1) {
					subtaskTable.add(new Image(new ShaderDrawable(ColorPalette.paletteColor076)))
						.size(1000, 3).expandX().align(Align.left).padLeft(30).row();
				}
			}

			add(subtaskTable);
		} else {

			// Single-objective layout: an icon cell, the description and a counter coloured 018
			// when in range, 057 when the max level is non-zero, and 069 otherwise.
			TextureAtlas.AtlasRegion statusIconRegion = atlas.findRegion(getStatusIconName());
			Image textureIcon = new Image();
			if (statusIconRegion != null) {
				textureIcon.setDrawable(new TextureRegionDrawable(statusIconRegion));
			}

			Table textureIconTable = new Table();
			textureIconTable.add(textureIcon).expand().center();

			Table textContainer = new Table();
			String taskDescription = task.describe(GameAssets.getInstance(), GameApp.getInstance().getUser());
			AutoSizeLabel descriptionLabel = AutoSizeLabel.createWithColor(taskDescription, GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor057, 26);
			
			Color valueColor = ColorPalette.paletteColor069;

			if (task.isWithinRange()) {
				valueColor = ColorPalette.paletteColor018;
			} else if (progressValue != 0) {
				valueColor = ColorPalette.paletteColor057;
			}
			textContainer.add(descriptionLabel).row();
			textContainer.add(AutoSizeLabel.createWithColor(
				GameUtils.getSlashFormat().formatTwoInts(progressValue, targetValue), GameAssets.getInstance().getUbuntuMediumFont(), valueColor, 24))
				.align(Align.left);

			add(textureIconTable).size(150);
			add(textContainer).expandX().align(Align.left);
		}

		// Reward text and change controls appear only for tasks not yet within range, which is why
		// changeButton can remain null.
		if (!task.isWithinRange()) {
			String expPointText = GameAssets.getInstance().getString("CONTRACT_LVL_POINT");
			
			AutoSizeLabel expTextLabel = AutoSizeLabel.createWithColor(
				task.getDescriptor().getExpValue() > 0 ? GameAssets.getInstance().getString("CONTRACT_EXP") : expPointText, GameAssets.getInstance().getUbuntuRegularFont(),
				ColorPalette.paletteColor069, 20);
			AutoSizeLabel expValueLabel = AutoSizeLabel.createWithColor(
				getExpText(), GameAssets.getInstance().getUbuntuMediumFont(), ColorPalette.paletteColor057, 35);

			Image chevronIcon = new Image(atlas.findRegion(getChevronIconName()));

			add(expTextLabel).expandX().align(Align.right).padRight(20);
			add(expValueLabel).padRight(20);
			changeButton = ChangeTaskButton.createChangeButton(task.getDescriptor().isChangeable());

			changeButton.addListener(new VisibleClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Posts only while the button is enabled, so buttons disabled by the list view
					// after a swap send no further requests.
					if (!changeButton.isDisabled()) {
						GameApp.getInstance().getEventBus().post(
							new ContractFault(task.getTypeId(), task.getDescriptor().getTargetId())).now();
					}
				}
			});

			// Disabled when the descriptor forbids changes or the row was built without
			// permission, as every row created by a swap is.
			if (!task.getDescriptor().isChangeable() || !changeAllowed) {
				changeButton.setDisabled(true);
			}
			add(chevronIcon).center().padRight(60);
			add(changeButton).center().padRight(40);
		}
	}

	public void setChangeButtonDisabled(boolean disabled) {
		// Does nothing before buildSubtasks has run, or for in-range tasks, where no button
		// exists.
		if (changeButton != null) {
			changeButton.setDisabled(disabled);
		}
	}

	/**
	 * Change button whose help text appears only while it is disabled, using the resource key
	 * chosen at creation.
	 */
	private static class ChangeTaskButton extends ImageStateButton implements HelpProvider {

		private String labelKey = "";

		public ChangeTaskButton(ImageStateButton.ImageStateStyle imageStateStyle) {
			super(imageStateStyle);
		}

		public static ChangeTaskButton createChangeButton(boolean isChangeable) {
			TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Common.pack");
			ImageStateButton.ImageStateStyle style = new ImageStateStyle();
			style.imageUp = new TextureRegionDrawable(atlas.findRegion("change_task_up"));
			style.imageDown = new TextureRegionDrawable(atlas.findRegion("change_task_down"));
			style.imageDisabled = new TextureRegionDrawable(atlas.findRegion("change_task_disabled"));
			ChangeTaskButton button = new ChangeTaskButton(style);
			// The key reflects whether the task is changeable, so the help explains why the button
			// cannot be used.
			button.setLabelKey(isChangeable ? "contract_change_task" : "contract_change_unavailable");
			return button;
		}

		public void setLabelKey(String labelKey) {
			this.labelKey = labelKey;
		}

		@Override
		public HelpConfig getHelpConfig(Actor actor) {
			// Returns no help while enabled; when disabled, the help shows at once with zero
			// delay.
			return isDisabled() ? HelpConfig.ofResource(this, labelKey).setDelay(0) : null;
		}
	}
}
