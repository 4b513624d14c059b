/*
 * A vertical column of three period buttons (daily, weekly, monthly), each with rounded colour
 * backgrounds and its own period icons. The selected period is tracked here. A click updates it
 * and asks the menu to refresh its tasks, except when that period is already showing on the Tasks
 * tab. updateTabs collapses the periods that have no objectives and rebuilds the button group from
 * the rest, so the group only coordinates buttons that are shown. selectPeriod checks a button
 * from code.
 */
package app.contract.panel;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.contract.Contract;
import app.contract.menu.ContractMenu;
import app.contract.task.ui.ContractPeriod;
import app.core.game.screen.ImageStateButton;
import app.ui.widgets2.drawable.ShaderDrawable;

public class ContractPeriodTabs extends Table {
    private final ContractMenu screen;
    private final ImageStateButton dailyTab;
    private final ImageStateButton weeklyTab;
    private final ImageStateButton monthlyTab;
    /**
     * Starts empty and is filled only by updateTabs.
     */
    private final ButtonGroup<ImageStateButton> tabGroup = new ButtonGroup<>();
    private ContractPeriod selectedPeriod = ContractPeriod.DAILY;

    public ContractPeriodTabs(ContractMenu screen) {
        this.screen = screen;
        dailyTab = makeTab(ContractPeriod.DAILY);
        weeklyTab = makeTab(ContractPeriod.WEEKLY);
        monthlyTab = makeTab(ContractPeriod.MONTHLY);

        add(dailyTab).size(120).padBottom(15).row();
        add(weeklyTab).size(120).padBottom(15).row();
        add(monthlyTab).size(120);
    }

    private ImageStateButton makeTab(ContractPeriod period) {
        // Looked up again for each of the three buttons.
        final TextureAtlas common = GameAssets.getInstance().loadAtlas("atlas/Common.pack");
        ImageStateButton.ImageStateStyle btnStyle = new ImageStateButton.ImageStateStyle();

        btnStyle.up = ShaderDrawable.createRoundedColor(ColorPalette.paletteColor075, 6.0f);
        Color downColor = ColorPalette.paletteColor057;
        btnStyle.down = ShaderDrawable.createRoundedColor(downColor, 6.0f);
        // Checked uses the same colour as pressed, so the selected period looks held down.
        btnStyle.checked = ShaderDrawable.createRoundedColor(downColor, 6.0f);

        switch (period) {
            case DAILY:
                btnStyle.imageUp = new TextureRegionDrawable(common.findRegion("daily_icon_default"));
                btnStyle.imageDown = new TextureRegionDrawable(common.findRegion("daily_icon_checked"));
                btnStyle.imageChecked = new TextureRegionDrawable(common.findRegion("daily_icon_checked"));
                break;
            case WEEKLY:
                btnStyle.imageUp = new TextureRegionDrawable(common.findRegion("weekly_icon_default"));
                btnStyle.imageDown = new TextureRegionDrawable(common.findRegion("weekly_icon_checked"));
                btnStyle.imageChecked = new TextureRegionDrawable(common.findRegion("weekly_icon_checked"));
                break;
            case MONTHLY:
                btnStyle.imageUp = new TextureRegionDrawable(common.findRegion("monthly_icon_default"));
                btnStyle.imageDown = new TextureRegionDrawable(common.findRegion("monthly_icon_checked"));
                btnStyle.imageChecked = new TextureRegionDrawable(common.findRegion("monthly_icon_checked"));
                break;
            // Any other period gets no icons.
            default:
                break;
        }

        ImageStateButton button = new ImageStateButton(btnStyle);
        // The listener captures its own period, so one handler serves all three buttons.
        button.register(sender -> onPeriodClicked(period, sender));
        return button;
    }

    private void onPeriodClicked(ContractPeriod period, Object sender) {
        // A click is skipped only if it repeats the selected period while Tasks is already shown.
        // Example: daily is selected and the Rewards tab is open, so clicking Daily still calls
        // refreshTasks.
        if (selectedPeriod != period || !screen.getContentState().equals(ContractTab.TASKS)) {
            selectedPeriod = period;
            screen.refreshTasks();
        }
    }

    /**
     * Sets the field and checks the matching button without calling refreshTasks.
     */
    public void selectPeriod(ContractPeriod period) {
        selectedPeriod = period;
        switch (period) {
            case MONTHLY:
                monthlyTab.setChecked(true);
                break;
            case WEEKLY:
                weeklyTab.setChecked(true);
                break;
            case DAILY:
                dailyTab.setChecked(true);
                break;
            default:
                break;
        }
    }

    public void updateTabs(Contract profile) {
        // The group is cleared first so buttons hidden by this call do not stay in it. A null
        // contract hides the whole column.
        tabGroup.clear();
        if (profile != null) {
            setVisible(true);
            // Periods without objectives are collapsed and left out of the group
            if (profile.getRewardObjectives().size() == 0) {
                dailyTab.setVisible(false);
                dailyTab.setHeight(0);
                dailyTab.padBottom(0);
            } else {
                dailyTab.setVisible(true);
                dailyTab.setHeight(120f);
                tabGroup.add(dailyTab);
            }

            if (profile.getBonusObjectives().size() == 0) {
                weeklyTab.setVisible(false);
                weeklyTab.setHeight(0);
                weeklyTab.padBottom(0);
            } else {
                weeklyTab.setVisible(true);
                weeklyTab.setHeight(120f);
                tabGroup.add(weeklyTab);
            }

            if (profile.getExtraObjectives().size() == 0) {
                monthlyTab.setVisible(false);
                monthlyTab.setHeight(0);
            } else {
                monthlyTab.setVisible(true);
                monthlyTab.setHeight(120f);
                tabGroup.add(monthlyTab);
            }

        } else {
            setVisible(false);
        }
    }

    public ContractPeriod getSelectedPeriod() {
        return selectedPeriod;
    }
}
