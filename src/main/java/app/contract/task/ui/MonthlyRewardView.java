/*
 * Shows the monthly contract's reward header: a label panel, the reward car's name and a done
 * mark, and below them either a claim button or an icon with a description. The constructor builds
 * the fixed layout once. updateContract refills the name, the mark and the lower row each time the
 * list is shown; it returns false when no reward entry is found, and the list view then leaves
 * this view out. Clicking the claim button disables it and asks the parent panel to refresh.
 */
package app.contract.task.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.contract.Contract;
import app.contract.panel.ContractPanel;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.game.core.GameUtils;
import app.inventory.BaseItem;
import app.registry.SortedEntryIndex;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ImageTextButton;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;

public class MonthlyRewardView extends Table {

	private final AutoSizeLabel nameLabel;
	private final SafeImage doneMark;
	/**
	 * Created once and re-added to contentTable on each update rather than recreated.
	 */
	private final ImageTextButton claimButton;
	/**
	 * Emptied at the start of every updateContract, then refilled with either the claim button or
	 * the icon and description.
	 */
	private final Table contentTable;
	private final AutoSizeLabel descriptionLabel;
	private final SafeImage iconImage;

	public MonthlyRewardView(ContractPanel parentView) {
		TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Common.pack");

		SafeImage background = new SafeImage(atlas.createPatch("contract_monthly_reward_bg"));
		background.setFillParent(true);

		addActor(background);
		padBottom(30);

		Table contentRow = new Table();

		Table labelContainer = new Table();
		Table labelPanel = new Table();
		labelPanel.setSize(260, 52);
		labelPanel.setBackground(new ShaderDrawable(ColorPalette.paletteColor368));
		labelPanel.add(AutoSizeLabel.createWithColor(
				GameAssets.getInstance().getString("CONTRACT_TASK_REWARD_LABEL"), GameAssets.getInstance().getUbuntuMediumFont(), ColorPalette.paletteColor369, 35))
			.left().pad(5).padRight(70);

		Table headerStack = new Table();
		headerStack.add(labelPanel).row();
		headerStack.add(AutoSizeLabel.createWithColor(
				GameAssets.getInstance().getString("CONTRACT_TASK_REWARD_FOR_MONTH"), GameAssets.getInstance().getUbuntuMediumFont(), ColorPalette.paletteColor368, 33))
			.left();

		labelContainer.add(headerStack).left();
		labelContainer.add(new SafeImage(new ShaderDrawable(ColorPalette.paletteColor368)))
			.size(6, 114).padLeft(10).padRight(30).top();
		labelContainer.add(nameLabel = AutoSizeLabel.createWithColor("", GameAssets.getInstance().getUbuntuMediumFont(), ColorPalette.paletteColor362, 37)).growY();

		doneMark = new SafeImage(GameUtils.findRegionForLanguage(atlas, "car_consumed"));

		Table buttonContainer = new Table();
		buttonContainer.add(doneMark).expand().center();
		ImageTextButton.ImageTextButtonStyle buttonStyle = ImageTextButton.defaultStyle();
		buttonStyle.fontScale = 30;
		claimButton = ImageTextButton.create(GameAssets.getInstance().getString("CONTRACT_REWARD_GET_TEXT"), buttonStyle);
		// Hidden and disabled until updateContract finds a claimable reward.
		claimButton.setDisabled(true);
		claimButton.setVisible(false);

		claimButton.register((ClickEventListener) event -> onRewardClaimed(parentView, event));

		contentTable = new Table();
		descriptionLabel = AutoSizeLabel.createWithColor(
			GameAssets.getInstance().getString("CONTRACT_TASK_REWARD_DESCRIPTION"), GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor362, 23);
		iconImage = new SafeImage(atlas.findRegion("contract_icon_small_filled"));

		contentRow.add(labelContainer).left();
		contentRow.add(buttonContainer).size(600, 218);

		add(contentRow).expandX().center().row();
		add(contentTable).expandX().center();
	}

	private void onRewardClaimed(ContractPanel parentView, Object event) {
		// Disabling before the refresh request means a second click is ignored.
		if (!claimButton.isDisabled()) {
			claimButton.setDisabled(true);
			parentView.requestRefresh();
		}
	}

	public boolean updateContract(Contract contractInfo) {
		contentTable.clearChildren();
		int activeRewardCount = contractInfo.getActiveRewardCount();
		// Looks up the reward by the contract's active reward count; a missing entry returns false
		// before the name or mark change, though contentTable has already been cleared.
		BaseItem reward = SortedEntryIndex.findEntry(activeRewardCount);
		boolean canClaim = false;
		if (reward == null) {
			return false;
		}

		String carName = GameApp.getInstance().getCarName(reward.getLevel());
		nameLabel.setText(carName);

		// Claimable when the remaining claim count is not -1 and the reward is not yet claimed,
		// e.g. a count of 0 with no claim still counts as claimable.
		if (contractInfo.getRemainingClaimCount() != -1 && !contractInfo.isClaimed()) {
			canClaim = true;
		}
		// The done mark follows the claimed flag on its own, separately from the button state.
		doneMark.setVisible(contractInfo.isClaimed());
		claimButton.setDisabled(!canClaim);
		claimButton.setVisible(canClaim);

		if (canClaim) {
			contentTable.add(claimButton).size(400, 100);
		} else {
			contentTable.add(iconImage).padRight(15);
			contentTable.add(descriptionLabel).bottom();
		}
		return true;
	}
}
