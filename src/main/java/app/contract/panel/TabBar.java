/*
 * A row of three equal-width buttons (tasks, rewards, rules) over a full-size background, held in
 * one ButtonGroup. Clicks go to the owning panel: Tasks through showTasks, which also refreshes
 * the timer and list, and the other two through switchTab. The panel then calls selectTab to mark
 * the matching button, so the checked state follows the panel's current tab.
 */
package app.contract.panel;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.widgets2.ImageTextButton;
import app.ui.widgets2.SafeImage;

public class TabBar extends Table {
    private final ImageTextButton tasksButton;
    private final ImageTextButton rewardsButton;
    private final ImageTextButton rulesButton;
    private final ButtonGroup<ImageTextButton> tabGroup;
    private final ContractPanel panel;

    public TabBar(ContractPanel screen) {
        this.panel = screen;

        // One style object is shared by all three buttons, so any change here affects every tab.
        ImageTextButton.ImageTextButtonStyle btnStyle = ImageTextButton.defaultStyle();
        btnStyle.font = GameAssets.getInstance().getUbuntuCondensedFont();
        Widget bg = new SafeImage(new ShaderDrawable(ColorPalette.paletteColor074));
        bg.setFillParent(true);
        addActor(bg);

        btnStyle.up = ShaderDrawable.createRoundedColor(ColorPalette.paletteColor075, 3.0f);
        Color downColor = ColorPalette.paletteColor057;
        btnStyle.down = ShaderDrawable.createRoundedColor(downColor, 3.0f);
        btnStyle.checked = ShaderDrawable.createRoundedColor(downColor, 3.0f);

        btnStyle.fontScale = 28.0f;
        btnStyle.setUp(downColor);

        Color downFontColor = ColorPalette.paletteColor297;
        btnStyle.setDown(downFontColor);
        btnStyle.setChecked(downFontColor);
        btnStyle.imagePosition = 0;

        tasksButton = ImageTextButton.create(GameAssets.getInstance().getString("CONTRACT_TASKS_TITLE"), btnStyle);
        rewardsButton = ImageTextButton.create(GameAssets.getInstance().getString("CONTRACT_REWARDS_TITLE"), btnStyle);
        rulesButton = ImageTextButton.create(GameAssets.getInstance().getString("CONTRACT_RULES_TITLE"), btnStyle);

        // The group keeps at most one of the three checked at a time.
        tabGroup = new ButtonGroup<>(tasksButton, rewardsButton, rulesButton);

        // Each button takes an equal share of the width, with a 5 gap between them.
        add(tasksButton).top().height(90).growX().padRight(5);
        add(rewardsButton).top().height(90).growX().padRight(5);
        add(rulesButton).top().height(90).growX();
        padBottom(5);

        bindClicks();
    }

    private void bindClicks() {
        tasksButton.register(sender -> onTasksClicked(sender));
        rewardsButton.register(sender -> onRewardsClicked(sender));
        rulesButton.register(sender -> onRulesClicked(sender));
    }

    private void onTasksClicked(Object sender) {
        panel.showTasks();
    }

    private void onRewardsClicked(Object sender) {
        panel.switchTab(ContractTab.REWARDS);
    }

    private void onRulesClicked(Object sender) {
        panel.switchTab(ContractTab.RULES);
    }

    public void selectTab(ContractTab tab) {
        // Everything is unchecked first, then the requested tab is checked. Any other value leaves
        // no button checked.
        tabGroup.uncheckAll();
        switch (tab) {
            case RULES:
                rulesButton.setChecked(true);
                break;
            case TASKS:
                tasksButton.setChecked(true);
                break;
            case REWARDS:
                rewardsButton.setChecked(true);
                break;
            default:
                break;
        }
    }
}
