/*
 * Looks up a player's purchases by numeric id and lists them as selectable entries. Selecting an
 * entry and pressing the restore button asks the server to restore that purchase's bonuses.
 * playerId comes from the latest search and selectedId/selectedItem from the latest selection;
 * restore reads both and removes the selected entry once the server confirms.
 */
package app.ui.purchases;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.GameApp;
import app.GameAssets;
import app.game.core.GuardedTask;
import app.stage.HubScreen;
import app.transaction.text.ChatBar;
import app.game.client.ui.loot.select.SelectItem;
import app.game.client.ui.loot.select.SelectList;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SoundButton;
import app.ui.widgets2.TextButton;
import net.ixvevel.Packet;

public class PurchaseSearchPanel extends Table {
  private HubScreen screen;
  private ChatBar searchField;
  private SelectList purchaseList;

  /**
   * Set from the selected PurchaseLabel's id, and it keeps its previous value when the selection
   * callback receives null.
   */
  private String selectedId;
  private SelectItem selectedItem;
  /**
   * Assigned before the request is sent, so it holds the last id that parsed even if that search
   * fails afterwards.
   */
  private long playerId;

  public PurchaseSearchPanel(HubScreen screen) {
    this.screen = screen;

    searchField = new ChatBar("Найти покупки игрока по ид", 550F);

    purchaseList = new SelectList(true);
    purchaseList.setSpacing(25f);
    purchaseList.pad(2f);
    purchaseList.setScrollingDisabled(true, false);

    AutoSizeLabel purchaseTitle = AutoSizeLabel.createWithStyle("Покупки",
        new AutoSizeLabel.AutoSizeLabelStyle(GameAssets.getInstance().getUbuntuRegularFont(),
            Color.WHITE, 28f));

    SoundButton restoreButton = TextButton.newBlueButton("Восстановить Бонусы", 26f);
    restoreButton.register((ClickEventListener) this::onRestore);

    Table purchaseBox = new Table();
    purchaseBox.add(purchaseTitle).pad(10f).row();
    purchaseBox.add(purchaseList).height(500f).width(500f);

    add(searchField);
    add(restoreButton).row();
    // This empty cell under the search field places the purchase box under the restore button.
    add();
    add(purchaseBox);

    bindActions();
  }

  private void bindActions() {
    purchaseList.setSelectionCallback(new SelectList.SelectionCallback() {
      @Override
      public void onSelectionChanged(SelectItem item) {
        // A null selection is ignored, which keeps the previous selection for restore.
        if (item != null) {
          PurchaseSearchPanel.this.selectedItem = item;
          // The cast relies on every list item being a PurchaseLabel, which is all that
          // searchPurchases adds.
          PurchaseSearchPanel.this.selectedId = ((PurchaseLabel) PurchaseSearchPanel.this.selectedItem.getWidget()).getItemId();
        }
      }

      @Override
      public void onItemBlocked(SelectItem item) {

      }
    });

    searchField.setSubmitListener(value -> searchPurchases(value));
  }

  private void searchPurchases(String query) {
    try {
      // A non-numeric query throws here and goes to reportError, and playerId keeps its previous
      // value.
      playerId = Long.parseLong(query);

      GameApp.getInstance().getUserSession().findPurchases(playerId, new GuardedTask(screen) {
        @Override
        public void onSuccess(Packet packet) {
          // Old results are cleared only when a reply arrives.
          purchaseList.clearItems();
          // each entry is "<id> <description>"
          for (String purchase : GameApp.getInstance().getUserSession().parsePurchases(packet)) {
            // Only the first two space-separated tokens are used, and entries with no space are
            // skipped. For example, "77 pack" gives id "77", shown as "77 pack".
            final String[] pattern = purchase.split(" ");
            if (pattern.length > 1)
              purchaseList.addItem(new PurchaseLabel(pattern[0], " " + pattern[1]));
          }
          purchaseList.invalidate();
        }
      });
    } catch (Exception e) {
      screen.reportError(e);
    }
  }

  private void onRestore(Object event) {
    restorePurchases();
  }

  private void restorePurchases() {
    try {
      GameApp.getInstance().getUserSession().restorePurchaseBonuses(playerId, selectedId, new GuardedTask(screen) {
        @Override
        public void onSuccess(Packet packet) {
          // On success the currently selected entry is removed from the list.
          purchaseList.removeItem(selectedItem);
        }
      });
    } catch (Exception e) {
      screen.reportError(e);
    }
  }
}
