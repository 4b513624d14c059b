/*
 * Shows the admin panel inside the hub content. The constructor adds the hidden panel and wires
 * its callbacks, and onShow opens it as the window. A stats request asks the user session for
 * player counts and passes three longs from the reply to the panel, and back switches to the
 * garage hub.
 */
package app.stage;

import app.GameApp;
import app.screen2.BaseParticleScreen;
import app.screen2.GarageHubScreen;
import app.ui.menu.ButtonId;
import admin.moderation.AdminScreen;
import app.game.core.GuardedTask;
import net.ixvevel.Packet;

public class AdminStage extends HubScreen {
  private AdminScreen adminPanel;

  public AdminStage(BaseParticleScreen ctx) {
    super(ctx, false);

    setPageName("AdminStage");

    adminPanel = new AdminScreen(this);
    adminPanel.setFillParent(true);
    adminPanel.setVisible(false);
    addToContent(adminPanel);

    setupListeners();
  }

  private void setupListeners() {
    adminPanel.setRefreshListener(new AdminScreen.Refreshable() {
      @Override public void requestStats() {
        GameApp.getInstance()
            .getUserSession()
            .getPlayersCount(new GuardedTask(AdminStage.this) {
              @Override public void onSuccess(Packet pack) {
                // The three longs are read in the order the reply carries them and are passed to
                // updateStats in that same order.
                adminPanel.updateStats(pack.readLong(), pack.readLong(), pack.readLong());
              }
            });
      }

      @Override public void onAttach() {
        // Only the back button is requested when the panel attaches.
        getButtonBar().showScreenButton(ButtonId.BACK);
      }

      @Override public void onShown() {

      }

      @Override public void onBack() {
        GameApp.getInstance().switchScreen(new GarageHubScreen(AdminStage.this.getGameApp()));
      }

      @Override public void onHidden() {

      }

    });
  }

  @Override public void onShow() {
    super.onShow();

    showWindow(adminPanel);
  }

  @Override public void dispose() {
    super.dispose();
    adminPanel.dispose();
  }

}
