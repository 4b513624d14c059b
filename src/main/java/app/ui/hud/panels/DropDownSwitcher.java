/*
 * Holds the money bar and the currency list and keeps exactly one of them visible, starting with
 * the money bar. Each panel calls back into setListShown to swap.
 */
package app.ui.hud.panels;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.player.Player;

public class DropDownSwitcher extends Table {
    private Table current;
    private final MoneyDropDown moneyPanel;
    private final CarListPanel listPanel;

    public DropDownSwitcher() {
        moneyPanel = new MoneyDropDown(this);
        listPanel = new CarListPanel(this);

        // Aligns the tops of both panels. From y 0 the list moves to 0 - 454 + 100 = -354, so its
        // top at 100 meets the money bar's top and the list hangs downward.
        listPanel.setY(listPanel.getY() - listPanel.getHeight() + moneyPanel.getHeight());

        moneyPanel.setVisible(false);
        listPanel.setVisible(false);
        this.addActor(moneyPanel);
        this.addActor(listPanel);

        showPanel(moneyPanel);
    }

    private void showPanel(Table panel) {
        if (current != null) {
            current.setVisible(false);
        }
        current = panel;
        current.setVisible(true);
    }

    public void setListShown(boolean show) {
        if (show) {
            showPanel(listPanel);
        } else {
            showPanel(moneyPanel);
        }
    }

    public void refresh(Player user) {
        // Nothing happens while the switcher itself is hidden or when there is no user. Otherwise
        // both panels refresh, including the hidden one.
        if (!isVisible()) return;
        if (user == null) return;

        moneyPanel.updateBalance(user);
        listPanel.refreshItems(user);
    }

    @Override
    public float getHeight() {
        // Reports the money bar's 386 by 100 even while the longer list is shown, so layouts
        // reserve only the bar's space. Returns zero before any panel has been shown.
        if(current == null) return 0;
        return moneyPanel.getHeight();
    }

    @Override
    public float getWidth() {
        if(current == null) return 0;
        return moneyPanel.getWidth();
    }
}
