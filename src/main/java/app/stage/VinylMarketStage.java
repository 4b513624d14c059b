/*
 * Hosts the vinyl market: a list of lots, a management panel, info, manage and prepare-to-sell
 * menus, and a fast-rating panel, all added hidden and brought up through showWindow.
 * updateViewport fetches the market state, then picks the first window from the VinylScreen.State
 * the stage was built with. Bottom menu buttons and lot clicks post bus events, whose handlers
 * send user-session requests with GuardedTask callbacks and refresh or switch windows when a reply
 * arrives. The request from updateViewport and the loads of the two panels, which report through
 * LoadingCallback, share one counter, so overlapping loads share a single overlay.
 */
package app.stage;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.google.protobuf.InvalidProtocolBufferException;

import app.GameApp;
import app.GameAssets;
import app.core.game.screen.menu.BaseScreen;
import app.game.core.GuardedTask;
import app.market.vinyl.FastRatingPanel;
import app.market.vinyl.MarketFilterBar;
import app.market.vinyl.MenuMode;
import app.market.vinyl.VinylManagementScreen;
import app.market.vinyl.VinylMarketScreen;
import app.market.vinyl.VinylMarketWindow;
import app.market.vinyl.data.BanRequest;
import app.market.vinyl.data.VinylSellEvent;
import app.market.vinyl.data.VinylDiscountEvent;
import app.market.vinyl.data.VinylMarketBuyEvent;
import app.market.vinyl.data.VinylManagementLotClickEvent;
import app.market.vinyl.data.VinylLotClickEvent;
import app.market.vinyl.data.RevokeVinylEvent;
import app.market.vinyl.data.VinylUpEvent;
import app.screen2.BaseParticleScreen;
import app.screen2.VinylScreen;
import app.screen2.MapScreen;
import app.screen2.PaintScreen;
import app.ui.button.BaseButton;
import app.ui.dialog.error.BaseErrorWindow;
import app.ui.factory.ButtonFactory;
import app.ui.menu.ButtonPanel;
import app.ui.widgets2.ClickEventListener;
import lobby.net.messages.VinylFastRatingClickEvent;
import lobby.net.messages.VinylMarketCreateVinylEvent;
import lobby.net.messages.VinylMarketHelpEvent;
import lobby.net.messages.VinylMarketManagementEvent;
import net.engio.mbassy.listener.Handler;
import app.error.GameException;
import net.ixvevel.Packet;
import vinyl.market.VinylCatalog;

public class VinylMarketStage extends HubScreen {
   /**
    * Decides the opening window in updateViewport: data plus locked opens the prepare menu, hidden
    * opens the management panel, and anything else opens the list.
    */
   private VinylScreen.State state;
   /**
    * Also carries the bottom menu bar added by setupLayout.
    */
   private VinylMarketScreen listPanel;
   private VinylManagementScreen managePanel;
   private VinylMarketWindow infoMenu;
   private VinylMarketWindow manageMenu;
   private VinylMarketWindow prepareMenu;
   /**
    * Shows the batch of vinyls fetched for fast rating; the ban and buy handlers drive its
    * animation and content.
    */
   private FastRatingPanel fastRatingPanel;
   // number of running loads; the loading widget is hidden when it drops to zero
   private int pendingLoads = 0;

   /**
    * Every child is added hidden and filling the stage; setupLayout must run after listPanel
    * exists because it attaches the menu to it, and setupListeners runs last.
    */
   public VinylMarketStage(BaseParticleScreen game, VinylScreen.State state) {
      super(game, true);
      this.setPageName("VinylMarketStage");
      this.state = state;
      this.listPanel = new VinylMarketScreen(this);
      this.listPanel.setFillParent(true);
      this.listPanel.setVisible(false);
      this.addToContent(this.listPanel);
      this.managePanel = new VinylManagementScreen(this);
      this.managePanel.setFillParent(true);
      this.managePanel.setVisible(false);
      this.addToContent(this.managePanel);
      this.infoMenu = new VinylMarketWindow(this, MenuMode.INFO_MENU);
      this.infoMenu.setFillParent(true);
      this.infoMenu.setVisible(false);
      this.addToContent(this.infoMenu);
      this.manageMenu = new VinylMarketWindow(this, MenuMode.MANAGE_MENU);
      this.manageMenu.setFillParent(true);
      this.manageMenu.setVisible(false);
      this.addToContent(this.manageMenu);
      this.prepareMenu = new VinylMarketWindow(this, MenuMode.PREPARE_TO_SELL);
      this.prepareMenu.setFillParent(true);
      this.prepareMenu.setVisible(false);
      this.addToContent(this.prepareMenu);
      this.fastRatingPanel = new FastRatingPanel(this);
      this.fastRatingPanel.setFillParent(true);
      this.fastRatingPanel.setVisible(false);
      this.addToContent(this.fastRatingPanel);
      this.setupLayout();
      this.setupListeners();
   }

   /**
    * Flags both panels for a refresh instead of reloading at once; called after sell and revoke
    * and when backing out of management or fast rating.
    */
   private void refreshPanels() {
      this.listPanel.markNeedsRefresh();
      this.managePanel.markRefresh();
   }

   private void setupListeners() {
      // Both panels feed their loads into beginLoading and endLoading, so overlapping loads share
      // one overlay.
      this.listPanel.setPendingRequest(new LoadingCallback() {
         @Override
         public void onLoadingStart() {
            VinylMarketStage.this.beginLoading();
         }

         @Override
         public void onLoadingEnd() {
            VinylMarketStage.this.endLoading();
         }

         @Override
         public void onHidden() {
         }

         @Override
         public void onAttach() {
            VinylMarketStage.this.listPanel.setShown(true);
         }

         @Override
         public void onShown() {
         }

         @Override
         public void onBack() {
            // With the help view up, back refreshes the list and stays; otherwise it leaves for
            // the map screen.
            if (VinylMarketStage.this.listPanel.isHelpVisible()) {
               VinylMarketStage.this.listPanel.refreshAll();
            } else {
               GameApp.getInstance().switchScreen(new MapScreen(GameApp.getInstance()));
            }

         }
      });
      this.managePanel.setPendingRequest(new LoadingCallback() {
         @Override
         public void onLoadingStart() {
            VinylMarketStage.this.beginLoading();
         }

         @Override
         public void onLoadingEnd() {
            VinylMarketStage.this.endLoading();
         }

         @Override
         public void onHidden() {
         }

         @Override
         public void onAttach() {
            VinylMarketStage.this.managePanel.setShown(true);
         }

         @Override
         public void onShown() {
         }

         @Override
         public void onBack() {
            // Leaving management flags both panels so changes made there show in the list.
            VinylMarketStage.this.refreshPanels();
            VinylMarketStage.this.closeTopWindow();
         }
      });
      this.infoMenu.setScreenCallbacks(new BaseScreen.ScreenCallbacks() {
         @Override
         public void onHidden() {
            // A rating is sent only when the info menu hides with a value above zero; the finally
            // block resets it even when the request throws, so a later hide cannot send it again.
            float rating = VinylMarketStage.this.infoMenu.getRating();
            if (rating > 0.0F) {
               try {
                  GameApp.getInstance().getUserSession().rateVinyl(VinylMarketStage.this.infoMenu.getVinyl(), rating);
               } catch (GameException e) {
                  VinylMarketStage.this.showBattleError(e);
               } finally {
                  VinylMarketStage.this.infoMenu.resetRating();
               }
            }

         }

         @Override
         public void onShown() {
         }

         @Override
         public void onAttach() {
            VinylMarketStage.this.infoMenu.setShown(true);
         }

         @Override
         public void onBack() {
            // The list content is refreshed before the info menu closes.
            VinylMarketStage.this.listPanel.refreshContent();
            VinylMarketStage.this.closeTopWindow();
         }
      });
      this.manageMenu.setScreenCallbacks(new BaseScreen.ScreenCallbacks() {
         @Override
         public void onShown() {
         }

         @Override
         public void onAttach() {
            VinylMarketStage.this.manageMenu.setShown(true);
         }

         @Override
         public void onBack() {
            VinylMarketStage.this.closeTopWindow();
         }

         @Override
         public void onHidden() {
         }
      });
      this.prepareMenu.setScreenCallbacks(new BaseScreen.ScreenCallbacks() {
         @Override
         public void onShown() {
         }

         @Override
         public void onAttach() {
            VinylMarketStage.this.prepareMenu.setShown(true);
         }

         @Override
         public void onBack() {
            VinylMarketStage.this.closeTopWindow();
         }

         @Override
         public void onHidden() {
         }
      });
      this.fastRatingPanel.setScreenCallbacks(new BaseScreen.ScreenCallbacks() {
         @Override
         public void onShown() {
         }

         @Override
         public void onHidden() {
         }

         @Override
         public void onAttach() {
            VinylMarketStage.this.fastRatingPanel.setShown(true);
         }

         @Override
         public void onBack() {
            // Flags both panels before closing, as backing out of management does.
            VinylMarketStage.this.refreshPanels();
            VinylMarketStage.this.closeTopWindow();
         }
      });
   }

   @Override
   public void updateViewport() {
      super.updateViewport();
      this.showOverlay((String)null);

      try {
         // The counter is raised before the request, so an endLoading from a panel in the meantime
         // cannot bring it to zero and hide the overlay early.
         ++this.pendingLoads;
         GameApp.getInstance().getUserSession().requestVinylMarket(new GuardedTask(this) {
            @Override
            public void onSuccess(Packet packet) {
               try {
                  GameApp.getInstance().getUserSession().applyPlayerProto(packet);
               } catch (InvalidProtocolBufferException e) {
                  VinylMarketStage.this.reportError(e);
               } finally {
                  // The count drops in finally whatever the parse outcome; if showing a panel
                  // below starts a load through beginLoading, the count is back above zero and the
                  // overlay stays until that load ends.
                  --VinylMarketStage.this.pendingLoads;
                  if (VinylMarketStage.this.state.data != null && VinylMarketStage.this.state.locked) {
                     // A locked state with data pops both panels and opens the prepare menu with
                     // no vinyl and the state's data as paint.
                     VinylMarketStage.this.popWindow(VinylMarketStage.this.listPanel);
                     VinylMarketStage.this.popWindow(VinylMarketStage.this.managePanel);
                     VinylMarketStage.this.prepareMenu.bindVinyl(null, VinylMarketStage.this.state.data);
                     VinylMarketStage.this.showWindow(VinylMarketStage.this.prepareMenu);
                  } else if (VinylMarketStage.this.state.hidden) {
                     VinylMarketStage.this.popWindow(VinylMarketStage.this.listPanel);
                     VinylMarketStage.this.showWindow(VinylMarketStage.this.managePanel);
                  } else {
                     VinylMarketStage.this.showWindow(VinylMarketStage.this.listPanel);
                  }

                  if (VinylMarketStage.this.pendingLoads == 0) {
                     VinylMarketStage.this.hideOverlay();
                  }

               }

            }
         });
      } catch (GameException e) {
         // endLoading undoes the increment made above and hides the overlay if nothing else is
         // loading.
         this.endLoading();
         this.showBattleError(e);
      }

   }

   @Override
   public void dispose() {
      // The panels and the three menus are disposed after the base stage.
      super.dispose();
      this.listPanel.dispose();
      this.managePanel.dispose();
      this.infoMenu.dispose();
      this.manageMenu.dispose();
      this.prepareMenu.dispose();
   }

   private void setupLayout() {
      // Builds four buttons, each posting its own event when clicked; the @Handler methods below
      // receive them.
      ButtonPanel<BaseButton> menu = new ButtonPanel<>();
      this.addMenuButton(menu, "L_VINYL_MARKET_MENU_MANAGEMENT", new VinylMarketManagementEvent());
      this.addMenuButton(menu, "L_VINYL_MARKET_MENU_FAST_RATING", new VinylFastRatingClickEvent());
      this.addMenuButton(menu, "L_VINYL_MARKET_MENU_CREATE_VINYL", new VinylMarketCreateVinylEvent());
      this.addMenuButton(menu, "L_VINYL_MARKET_MENU_HELP", new VinylMarketHelpEvent());
      // The menu rides on the list panel, in the band under its pages.
      Table layout = new Table();
      layout.setFillParent(true);
      // The bar is pinned to the bottom and grows across the width at a height of 80, with padding
      // of 20 left and right, 10 below and none above.
      layout.bottom().add(menu).growX().height(80.0F).pad(0.0F, 20.0F, 10.0F, 20.0F);
      this.listPanel.addActor(layout);
   }

   private void addMenuButton(ButtonPanel<BaseButton> menu, String key, Object event) {
      BaseButton button = ButtonFactory.createTextCellButton(key);
      // The event object is created once per button, and the same instance is posted on every
      // click.
      button.register((ClickEventListener) o -> this.postEvent(event));
      menu.addGrowingButton(button);
   }

   /**
    * Clamped at zero so an extra end cannot push the count negative: from 1 it reaches 0 and hides
    * the overlay; from 0 it goes to -1, is reset to 0 and hides it again.
    */
   public void endLoading() {
      --this.pendingLoads;
      if (this.pendingLoads < 0) {
         this.pendingLoads = 0;
      }

      if (this.pendingLoads == 0) {
         this.hideOverlay();
      }

   }

   /**
    * Only the first of overlapping loads shows the overlay: from 0 the overlay appears and the
    * count becomes 1, while from 1 only the count rises, to 2.
    */
   public void beginLoading() {
      if (this.pendingLoads == 0) {
         this.showOverlay((String)null);
      }

      ++this.pendingLoads;
   }

   /**
    * Called with the pending market amount after sell and revoke; the body is empty.
    */
   public void updateMoney(int value) {
   }

   /**
    * Screen callbacks plus loading start and end, for the panels whose loads go through the
    * stage's counter.
    */
   public interface LoadingCallback extends BaseScreen.ScreenCallbacks {
      void onLoadingStart();

      void onLoadingEnd();
   }

   /**
    * The ban request goes out with the request's user id. On reply the player is applied; a ban
    * continues the fast rating animation, and otherwise the list selects the lot with that same id
    * and is shown.
    */
   @Handler
   public void onBanVinyl(final BanRequest request) {
      try {
         final long id = request.getUserId();
         request.getVinylId();
         this.showOverlay((String)null);
         GameApp.getInstance().getUserSession().banVinyl(id, new GuardedTask(this) {
            @Override
            public void onSuccess(Packet packet) {
               try {
                  GameApp.getInstance().getUserSession().applyPlayer(packet);
                  if (request.isBan()) {
                     VinylMarketStage.this.fastRatingPanel.startAnimation();
                  } else {
                     VinylMarketStage.this.listPanel.selectLot(id);
                     VinylMarketStage.this.showWindow(VinylMarketStage.this.listPanel);
                  }
               } catch (GameException e) {
                  VinylMarketStage.this.showBattleError(e);
               } finally {
                  // The overlay is hidden whether the reply applied or failed; a synchronous
                  // failure of banVinyl is shown, and the overlay is hidden in the outer catch.
                  VinylMarketStage.this.hideOverlay();
               }

            }
         });
      } catch (GameException e) {
         this.showBattleError(e);
         this.hideOverlay();
      }

   }

   @Handler
   public void onVinylFastRatingClick(VinylFastRatingClickEvent notif) {
      this.showOverlay((String)null);
      // Asks for three vinyls to rate; the overlay is hidden both on success and in finish after
      // the base handling.
      GameApp.getInstance().getUserSession().requestFastRatingVinyls(3, new GuardedTask(this) {
         @Override
         public void finish(Packet packet) {
            super.finish(packet);
            VinylMarketStage.this.hideOverlay();
         }

         @Override
         public void onSuccess(Packet packet) {
            VinylCatalog res = GameApp.getInstance().getUserSession().readFastRatingVinyls(packet);
            VinylMarketStage.this.hideOverlay();
            // A null catalog or one without items shows a no-match message through the task's
            // owner instead of opening the panel.
            if (res != null && res.getItems().size() != 0) {
               VinylMarketStage.this.fastRatingPanel.setLot(res);
               VinylMarketStage.this.showWindow(VinylMarketStage.this.fastRatingPanel);
            } else {
               BaseErrorWindow.showMessage(GameAssets.getInstance().getString("L_VINYL_FAST_RATING_NO_MATCHING_VINYLS"), this.owner);
            }

         }
      });
   }

   @Handler
   public void onVinylManagementLotClick(VinylManagementLotClickEvent vOwner) {
      // Binds the management lot's vinyl and paint into the prepare-to-sell menu before showing
      // it.
      this.prepareMenu.bindVinyl(vOwner.getVinyl(), vOwner.getPaint());
      this.showWindow(this.prepareMenu);
   }

   @Handler
   public void onVinylMarketBuy(final VinylMarketBuyEvent lot) {
      final long vinylId = lot.getId();

      try {
         this.showOverlay((String)null);
         // Sends the lot's id with its price; the reply's boolean selects the OK or BAD message
         // under a shared header.
         GameApp.getInstance().getUserSession().buyVinyl(vinylId, lot.getPrice(), new GuardedTask(this) {
            @Override
            public void onSuccess(Packet packet) {
               try {
                  boolean res = GameApp.getInstance().getUserSession().readBuyResult(packet);
                  String txt = GameAssets.getInstance().getString("L_VINYL_MARKET_BUY_RESULT_OK");
                  if (!res) {
                     txt = GameAssets.getInstance().getString("L_VINYL_MARKET_BUY_RESULT_BAD");
                  }

                  BaseErrorWindow.showWithTitle("L_VINYL_MARKET_BUY_RESULT_HEADER", txt, VinylMarketStage.this);
               } catch (GameException e) {
                  VinylMarketStage.this.showBattleError(e);
               } finally {
                  VinylMarketStage.this.hideOverlay();
                  // After either outcome, a flagged lot refreshes the list and closes the top
                  // window, while an unflagged one stops the fast rating panel's content.
                  if (lot.isFlag()) {
                     VinylMarketStage.this.listPanel.refreshContent();
                     VinylMarketStage.this.closeTopWindow();
                  } else {
                     VinylMarketStage.this.fastRatingPanel.stopContent();
                  }

               }

            }
         });
      } catch (GameException e) {
         this.hideOverlay();
         this.showBattleError(e);
      }

   }

   @Handler
   public void onVinylMarketCreateVinylEvent(VinylMarketCreateVinylEvent notif) {
      // Leaves the market for the paint screen.
      GameApp.getInstance().switchScreen(new PaintScreen(GameApp.getInstance(), 1, 2, 3, 1, 4));
   }

   @Handler
   public void onVinylMarketDiscount(VinylDiscountEvent notif) {
      // Prints the manage menu's vinyl id; no request is sent.
      System.out.println("Discount Vinyl ID: " + this.manageMenu.getVinylId());
   }

   @Handler
   public void onVinylMarketLotClick(VinylLotClickEvent vOwner) {
      // Own lots open the manage menu. All others open the read-only info menu.
      if (vOwner.isOwn()) {
         this.manageMenu.bindVinyl(vOwner.getVinyl(), vOwner.getPaint());
         this.showWindow(this.manageMenu);
      } else {
         this.infoMenu.bindVinyl(vOwner.getVinyl(), vOwner.getPaint());
         this.showWindow(this.infoMenu);
      }

   }

   @Handler
   public void onVinylMarketManagementEvent(VinylMarketManagementEvent notif) {
      // Opens the management panel from the bottom menu.
      this.showWindow(this.managePanel);
   }

   @Handler
   public void onVinylMarketRevoke(RevokeVinylEvent notif) {
      this.showOverlay((String)null);
      // The id comes from the manage menu, so it is the lot bound by the last click on an own lot.
      final long vinylId = this.manageMenu.getVinylId();

      try {
         GameApp.getInstance().getUserSession().revokeVinyl(vinylId, new GuardedTask(this) {
            @Override
            public void onSuccess(Packet packet) {
               try {
                  GameApp.getInstance().getUserSession().applyPlayer(packet);
                  VinylMarketStage.this.updateMoney(GameApp.getInstance().getUser().getVinylMarketInfo().getPending());
               } catch (GameException e) {
                  VinylMarketStage.this.showBattleError(e);
               } finally {
                  // Panels are flagged, the top window closed and the overlay hidden even when
                  // applying the reply fails.
                  VinylMarketStage.this.refreshPanels();
                  VinylMarketStage.this.closeTopWindow();
                  VinylMarketStage.this.hideOverlay();
               }

            }
         });
      } catch (GameException e) {
         this.showBattleError(e);
         this.hideOverlay();
      }

   }

   @Handler
   public void onVinylMarketUp(VinylUpEvent notif) {
      // Only prints the manage menu's vinyl id, like the discount handler.
      System.out.println("UP Vinyl in list ID: " + this.manageMenu.getVinylId());
   }

   @Handler
   public void onVinylSell(VinylSellEvent notif) {
      this.showOverlay((String)null);

      try {
         // The entry comes straight from the event; after the reply, successful or not, the panels
         // are flagged, the list is sorted by novelty and brought up.
         GameApp.getInstance().getUserSession().sellVinyl(notif.getEntry(), new GuardedTask(this) {
            @Override
            public void onSuccess(Packet packet) {
               try {
                  GameApp.getInstance().getUserSession().applyPlayer(packet);
                  VinylMarketStage.this.updateMoney(GameApp.getInstance().getUser().getVinylMarketInfo().getPending());
               } catch (GameException e) {
                  VinylMarketStage.this.showBattleError(e);
               } finally {
                  VinylMarketStage.this.refreshPanels();
                  VinylMarketStage.this.listPanel.setSort(MarketFilterBar.SortType.NOVELTY);
                  VinylMarketStage.this.showWindow(VinylMarketStage.this.listPanel);
                  VinylMarketStage.this.hideOverlay();
               }

            }
         });
      } catch (NumberFormatException e) {
         // A NumberFormatException from the sell call only hides the overlay, with no message,
         // while a GameException is also shown.
         this.hideOverlay();
      } catch (GameException e) {
         this.hideOverlay();
         this.showBattleError(e);
      }

   }
}
