/*
 * Lays out a contract's objectives as a vertical list of rows, optionally headed by the monthly
 * reward view, and animates swapping one objective for another. showTasks clears all prior state,
 * then adds one row cell per objective, keyed by type id. replaceTask chains three stages: a flash
 * frame fades in over the old row; a height action then resizes the new row toward its target
 * while the frame follows it; when that ends, a flash action shrinks the frame, builds the new
 * row's content, disables the change buttons and fades the frame out. Touch on the parent panel is
 * disabled for the whole swap and is restored by the end of the flash fade or by clearTasks.
 */
package app.contract.task.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.GameAssets;
import app.contract.Contract;
import app.contract.ContractObjective;
import app.contract.panel.ContractPanel;
import app.game.core.GameUtils;

import java.util.HashMap;
import java.util.List;

public class ContractTaskListView extends Table {

	/**
	 * Offsets from a row's panel-space position to the flash frame's corner; the frame is also 50
	 * wider and 48 taller than the row (40+10 and 38+10).
	 */
	final float offsetX = 25;
	final float offsetY = 24;
	private final ContractPanel parentView;
	/**
	 * Row cells keyed by objective type id; replaceTask removes an entry and re-adds the cell
	 * under the new task's id, and disableAllCells walks every entry.
	 */
	private final HashMap<Integer, Cell<ContractTaskRow>> cells = new HashMap<>();
	/**
	 * One flash frame reused by every swap; it is added to the parent panel rather than this
	 * table, so its bounds are always given in panel coordinates.
	 */
	private final Image flashImage;
	private final MonthlyRewardView rewardView;
	private Contract contractInfo;

	public ContractTaskListView(ContractPanel parentView) {
		this.parentView = parentView;
		rewardView = new MonthlyRewardView(parentView);
		flashImage = new Image(GameAssets.getInstance().loadAtlas("atlas/Common.pack").createPatch("contract_task_change_flash"));
	}

	/**
	 * Runs at the end of each swap; rows whose content is not built yet, or whose task is already
	 * in range, have no button and are skipped inside setChangeButtonDisabled.
	 */
	private void disableAllCells() {
		for (Cell<ContractTaskRow> cell : cells.values()) {
			cell.getActor().setChangeButtonDisabled(true);
		}
	}

	/**
	 * Puts the new row into the old cell, registers it under the new task's type id, then grows or
	 * shrinks it. The duration scales with how many sort positions the task moved, e.g. 2 places
	 * gives 0.6 s; an unmoved task gets a zero-length action.
	 */
	private void animateInCell(ContractObjective task, Cell cell, ContractTaskRow row, float fromHeight, float deltaHeight, int animationCount) {
		cells.put(task.getTypeId(), cell.setActor(row));
		TemporalAction heightAction = createHeightAction(row, fromHeight, deltaHeight);
		heightAction.setDuration(animationCount * 0.3f);
		heightAction.setInterpolation(Interpolation.sine);
		addAction(heightAction);
	}

	/**
	 * Final stage: over its duration the frame shrinks by up to 10 units in each dimension while
	 * staying centred on the row; at the end it builds the row's content and fades the frame out.
	 */
	private TemporalAction createFlashAction(ContractTaskRow row) {
		return new TemporalAction() {

			private void restoreTouch() {
				parentView.setTouchable(Touchable.childrenOnly);
			}

			@Override
			protected void end() {
				super.end();
				disableAllCells();
				row.buildSubtasks();
				flashImage.addAction(Actions.sequence(Actions.alpha(0f, 0.3f, Interpolation.sine), Actions.run(() -> restoreTouch()), Actions.removeActor()));
			}

			@Override
			protected void update(float percent) {
				Vector2 position = GameUtils.convertCoordinates(row, parentView);
				// The flash frame shrinks toward the row as the action progresses.
				float pct = percent * 10;
				flashImage.setBounds(
					position.x - offsetX + pct / 2,
					position.y - offsetY + pct / 2,
					row.getWidth() + 40 + 10 - pct,
					row.getHeight() + 38 + 10 - pct);
				invalidateHierarchy();
			}
		};
	}

	public void replaceTask(int typeId, ContractObjective task) {
		// Ignored when no row has this type id, so no touch lock or frame is set up.
		if (!cells.containsKey(typeId)) return;
		parentView.setTouchable(Touchable.disabled);
		parentView.addActor(flashImage);
		// The cell leaves the map now and is put back under the new task's id only once the
		// fade-in finishes, in animateInCell.
		Cell cell = cells.remove(typeId);
		ContractTaskRow oldRow = (ContractTaskRow) cell.getActor();
		// The new row is always created without change permission, and its content is built only
		// after the height animation, in the flash action's end.
		ContractTaskRow newRow = new ContractTaskRow(contractInfo.getTemplate().getSeasonName(), task, false);
		float actorHeight = cell.getActorHeight();
		newRow.setHeight(actorHeight);
		// Number of sort positions between the old and new task, used to scale the animation
		// duration.
		int itemCount = Math.abs(oldRow.task.getDescriptor().getSortOrder() - task.getDescriptor().getSortOrder());
		// Target row height: 150 for sort order 1 plus 157 for each later position, e.g. sort
		// order 3 gives 2*157+150 = 464.
		float targetHeight = (task.getDescriptor().getSortOrder() - 1) * 157 + 150;
		float deltaHeight = targetHeight - actorHeight;
		float flashWidth = cell.getActorWidth() + 40 + 10;
		float flashHeight = cell.getActorHeight() + 38 + 10;
		Vector2 actorPosition = GameUtils.convertCoordinates(oldRow, parentView);
		// Starts the frame around the old row in panel coordinates, hidden and fully transparent,
		// then fades it in over 0.3 s before handing over to animateInCell.
		flashImage.setBounds(actorPosition.x - offsetX, actorPosition.y - offsetY, flashWidth, flashHeight);
		flashImage.setOrigin(Align.center);
		flashImage.setVisible(false);
		flashImage.getColor().a = 0;
		flashImage.addAction(Actions.sequence(Actions.show(), Actions.alpha(1, 0.3f, Interpolation.circleIn),
			Actions.run(() -> animateInCell(task, cell, newRow, actorHeight, deltaHeight, itemCount))));
	}

	public void clearTasks() {
		// Cancels any running swap: stops both action chains, takes the frame off the panel and
		// restores the touch that replaceTask disabled, then empties the list.
		flashImage.clearActions();
		clearActions();
		parentView.removeActor(flashImage);
		parentView.setTouchable(Touchable.childrenOnly);
		contractInfo = null;
		cells.clear();
		clearChildren();
	}

	/**
	 * Middle stage: interpolates the row height from fromHeight to fromHeight + deltaHeight,
	 * stretching the frame's height with it while keeping the width from getImageWidth; when it
	 * ends it queues the 0.3 s flash action on this table.
	 */
	public TemporalAction createHeightAction(ContractTaskRow row, float fromHeight, float deltaHeight) {
		return new TemporalAction() {

			@Override
			protected void end() {
				super.end();
				TemporalAction flashAction = createFlashAction(row);
				flashAction.setDuration(0.3f);
				flashAction.setInterpolation(Interpolation.sine);
				addAction(flashAction);
			}

			@Override
			protected void update(float percent) {
				Vector2 position = GameUtils.convertCoordinates(row, parentView);
				float height = fromHeight + deltaHeight * percent;
				row.setHeight(height);
				flashImage.setBounds(position.x - offsetX, position.y - offsetY,
					flashImage.getImageWidth(), height + 38 + 10);
				invalidateHierarchy();
			}
		};
	}

	public void showTasks(Contract contractInfo, List<ContractObjective> tasks, boolean isMonthlyContract, boolean allowChange) {
		// Rebuilds the whole list, so any swap in progress is cancelled.
		clearTasks();
		this.contractInfo = contractInfo;
		// The reward view becomes the first row only for monthly contracts, and only when
		// updateContract reports that a reward entry exists.
		if (isMonthlyContract && rewardView.updateContract(contractInfo)) {
			add(rewardView).growX().padBottom(5).row();
		}
		for (ContractObjective task : tasks) {
			ContractTaskRow row = new ContractTaskRow(contractInfo.getTemplate().getSeasonName(), task, allowChange);
			// Content is built at once here, unlike replaceTask, which waits until the swap
			// animation has ended.
			row.buildSubtasks();
			cells.put(task.getTypeId(), add(row).padBottom(10).growX());
			row();
		}
	}
}
