/*
 * Lays out a contract's tasks as a horizontal strip of reward panels, one per task, and scrolls
 * the owning ContractPanel's scroll pane to a chosen panel. Call populate before either scroll
 * method, because both look panels up in the level-to-panel map that populate fills and read each
 * panel's laid-out x position.
 */
package app.contract.reward.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameApp;
import app.contract.Contract;
import app.contract.ContractTask;
import app.contract.panel.ContractPanel;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.player.Player;
import app.ui.widgets2.SafeImage;

import java.util.HashMap;

public class ContractRewardList extends Table {
    private final HashMap<Integer, ContractRewardPanel> panelsByLevel;
    private final ContractPanel screen;

    public ContractRewardList(ContractPanel contractScreen) {
        this.panelsByLevel = new HashMap<>();
        this.screen = contractScreen;
        padBottom(8);
    }

    public void populate(Contract contract) {
        clearChildren();
        // Clearing the map along with the children keeps every entry pointing at a panel that is
        // currently in this table.
        panelsByLevel.clear();

        for (ContractTask level : contract.getTasks()) {
            ContractRewardPanel row;

            row = new ContractRewardPanel(screen, level, contract.getTemplate().getSeasonName());
            add(row).growY().minWidth(375);
            // toBack moves each new panel to the front of the child list, so later panels are
            // drawn beneath earlier ones. Two tasks with the same level number leave only the
            // later panel in the map.
            row.toBack();
            panelsByLevel.put(level.getLevel(), row);
        }

        SafeImage separator = new SafeImage(new ShaderDrawable(ColorPalette.paletteColor074));
        // The trailing 28-wide strip ends the row and is also sent to the back of the draw order.
        add(separator).growY().width(28).row();
        separator.toBack();
    }

    public void scrollToLevel(int level) {
        ContractRewardPanel row = panelsByLevel.get(level);
        // An unknown level, or a call before populate, scrolls to the start at x 0.
        float x = (row == null) ? 0 : row.getX();
        screen.getScrollPane().setScrollX(x);
    }

    public void scrollToUnclaimed(Contract contract) {
        int target = contract.getLevel();

        // No level reached yet: scroll to the start
        if (target <= 0) {
            screen.getScrollPane().setScrollX(0f);
            return;
        }

        Player user = GameApp.getInstance().getUser();

        // Tasks are checked in the order getTasks returns them, and if none matches, the scroll
        // position is left unchanged. For example, with contract level 3 and tasks 1 to 5 all
        // claimed, task 4 is the first with a level above 3 and is chosen.
        for (ContractTask level : contract.getTasks()) {
            int levelN = level.getLevel();
            boolean hasPending = !level.getAvailableRewards(user).isEmpty();

            // First level not yet reached, or one with unclaimed rewards: scroll here
            if (levelN > target || hasPending) {
                scrollToLevel(levelN);
                return;
            }
        }
    }

}
