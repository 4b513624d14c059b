/*
 * Runs a car showroom screen: a 3D garage scene with three overlaid panels, one for browsing shop
 * cars to buy, one for browsing the sell-mode list, and one for cycling through the player's owned
 * cars. The constructor builds the scene and the hidden panels and wires their listeners.
 * updateViewport later loads the list through loadCars, passes it to setCars and shows either the
 * sell panel or the buy panel. The two list panels share cars, carIndex and selectedCar, while the
 * owned-car panel uses carCursor and ownedCar. Confirmed purchases go to the user session with a
 * GuardedTask that applies the returned packet, hides the panel and then opens PaintScreen.
 */
package app.stage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;

import app.error.GameException;
import net.ixvevel.Packet;
import app.GameApp;
import app.GameAssets;
import app.wallet.Analytics;
import app.asset.SceneAssets;
import i.b.c.controller.GameController;
import app.events.menu.CarBuySwitchEvent;
import app.events.menu.CarSaleSwitchEvent;
import app.render.constants.Vectors;
import app.screen2.BaseParticleScreen;
import app.screen2.MapScreen;
import app.screen2.PaintScreen;
import app.shop.confirm.FirstCarConfirmDialog;
import app.shop.confirm.StageShopConfirmDialog;
import app.ui.dialog.error.ConfirmDialog.ConfirmListener;
import app.ui.menu.ButtonId;
import app.ui.hud.panels.RaceClassHeader;
import app.core.game.screen.menu.carshop.CarExtendMenu;
import app.core.game.screen.menu.carshop.CarShopMenu;
import app.camera.GameCamera;
import app.camera.effect.ChaseCamera;
import engine.steering.SteeringBehavior;
import engine.steering.Transition;
import garage.scene.BaseGarageScene;
import garage.scene.GarageScene;
import garage.scene.SeasonalEvents;
import app.game.core.GameUtils;
import app.game.core.GuardedTask;
import app.core.tween.WorldManager;
import app.car.tuning.CarClass;
import car.Car;
import app.garage.Garage;
import app.garage.cars.CarGarage;
import app.filter.impl.ClassNameFilter;
import app.filter.impl.CompositeFilter;
import app.filter.impl.LogicOperator;
import app.player.Player;
import app.weather.TimeOfDay;

import java.util.Collection;
import java.util.Comparator;

import net.engio.mbassy.listener.Handler;

public class ShopStage extends HubScreen {
   private BaseGarageScene carViewer;
   private CarShopMenu ownedCarPanel;
   private CarExtendMenu buyPanel;
   private CarExtendMenu sellPanel;
   /**
    * Cursor over the player's owned cars; the owned-car panel moves it with next/prev, and selling
    * or filtering reads its current car and count.
    */
   private CarGarage.CarCursor carCursor;
   /**
    * Stays null from construction until updateViewport calls setCars, which is why onNext and
    * onPrev check for null.
    */
   private Array<Car> cars;
   /**
    * Car shown by the list panels, compared by identity so reselecting the same object does not
    * reload the model.
    */
   private Car selectedCar;
   private app.game.logic.car.Car ownedCar;
   /**
    * Starts at -1 as "nothing chosen yet"; selectCar sets it.
    */
   private int carIndex;
   private TimeOfDay timeOfDay;
   private int classFilter;
   private boolean sellMode;

   /**
    * Builds every child actor up front but leaves the panels invisible; which panel appears is
    * decided later in updateViewport from sellMode.
    */
   public ShopStage(BaseParticleScreen screen, TimeOfDay timeOfDay, int classFilter, boolean sellMode) {
      super(screen, true);
      this.setPageName("ShopStage");
      this.timeOfDay = timeOfDay;
      this.classFilter = classFilter;
      this.sellMode = sellMode;
      this.setAutoLoadDisabled(true);
      GarageScene.Settings settings = new GarageScene.Settings();
      settings.setPeriod(timeOfDay);
      settings.setWeatherEnabled(false);
      settings.setShadowsEnabled(false);
      this.carViewer = new GarageScene(screen, settings, GameApp.getInstance().getLoadedAsset(SceneAssets.carShowroomScene), SceneAssets.carShowroomScene.fileName);
      GameCamera camera = this.carViewer.getSkybox().getCamera();
      camera.far = 500.0F;
      camera.clearModules();
      // The chase camera keeps the showroom car framed at a height between 1 and 3 and a distance
      // between 4.5 and 5.5.
      camera.addModules(new ChaseCamera().setMinHeight(1.0F).setMaxHeight(3.0F).setMinDistance(4.5F).setMaxDistance(5.5F));
      this.carViewer.setFillParent(true);
      this.addToContent(this.carViewer);
      this.buyPanel = new CarExtendMenu(this, false);
      this.buyPanel.setFillParent(true);
      this.buyPanel.setVisible(false);
      this.addToContent(this.buyPanel);
      this.ownedCarPanel = new CarShopMenu(this);
      this.ownedCarPanel.setFillParent(true);
      this.ownedCarPanel.setVisible(false);
      this.addToContent(this.ownedCarPanel);
      this.sellPanel = new CarExtendMenu(this, true);
      this.sellPanel.setFillParent(true);
      this.sellPanel.setVisible(false);
      this.addToContent(this.sellPanel);
      // The owned-car list is rebuilt before newCursor is called, so the cursor is created only
      // after the rebuild.
      GameApp.getInstance().getUser().getSocial().rebuildList();
      this.carCursor = GameApp.getInstance().getUser().getSocial().newCursor();
      this.cars = null;
      this.carIndex = -1;
      this.setupListeners();
      WorldManager.current().setCurrentSpeed(10.0F);
   }

   /**
    * Only reacts when a different car object is passed, so repeated calls with the current owned
    * car leave the viewer, panel and header untouched.
    */
   private void showOwnedCar(app.game.logic.car.Car car) {
      if(this.ownedCar != car) {
         this.ownedCar = car;
         this.carViewer.addCar(car, Vectors.ZERO);
         this.ownedCarPanel.setCar(car);
         RaceClassHeader header = (RaceClassHeader)this.getButtonBar().getButton(ButtonId.CAR_INFO_NAME).getWrapped();
         header.setEntry(car);
      }
   }

   /**
    * Reads the car at carIndex, so a valid selection must exist first. Only owned cars with the
    * same level count toward the limit: with two such cars the request is sent, and with three the
    * message is shown instead.
    */
   private void buyCar() {
      Car car = this.cars.get(this.carIndex);
      int sameModelCount = 0;

      for(app.game.logic.car.Car userCar : GameApp.getInstance().getUser().getSocial().getCars()) {
         if(userCar.getLevel() == car.getLevel()) {
            ++sameModelCount;
         }
      }

      // at most three cars of the same model may be owned
      if(sameModelCount >= 3) {
         this.showMessage("L_THIS_CAR_ALRADY_BYED");
      } else {
         GameController session = GameApp.getInstance().getUserSession();
         Analytics.onCarPurchased(GameApp.getInstance().getUser(), car);
         // The loading overlay is hidden either in onSuccess or in the synchronous catch below, so
         // both exits clear it.
         this.showOverlay(GameAssets.getInstance().getUiString("L_LOADING_WIDGET_BUY_CAR"));

         try {
            session.buyCar(car.getLevel(), Color.WHITE.toIntBits(), new GuardedTask(this) {
               @Override
               public void onSuccess(Packet packet) {
                  owner.hideOverlay();

                  try {
                     session.applyPlayer(packet);
                     // Waits for the panel's hide animation, then a further 0.45 seconds, before
                     // switching to PaintScreen, which receives sellMode as its decal mode.
                     ShopStage.this.buyPanel.hideAnimated(() -> {
                        ShopStage.this.addAction(Actions.delay(0.45F, Actions.run(() -> {
                           PaintScreen paintScreen = new PaintScreen(ShopStage.this.getGameApp());
                           paintScreen.setDecalMode(ShopStage.this.sellMode);
                           GameApp.getInstance().switchScreen(paintScreen);
                        })));
                     });
                  } catch (GameException e) {
                     ShopStage.this.showBattleError(e);
                  }
               }
            });
         } catch (GameException e) {
            this.hideOverlay();
            this.showBattleError(e);
         }
      }
   }

   private static boolean isSellMode(boolean sellMode) {
      return sellMode;
   }

   /**
    * Affordability decides whether a dialog appears. In this dialog the negative answer starts the
    * purchase after the hide callback and the positive answer only closes it. When the player
    * cannot afford the car, the not-enough-money notice appears only if meetsRequirements also
    * passes; otherwise nothing is shown.
    */
   private void openBuyDialog() {
      Player player = GameApp.getInstance().getUser();
      Car car = this.cars.get(this.carIndex);
      if(player.canAfford(car.getValues())) {
         StageShopConfirmDialog dialog = StageShopConfirmDialog.create();
         dialog.setItem(car);
         dialog.setConfirmListener(new ConfirmListener() {
            @Override
            public void onNegative() {
               dialog.hideWithCallback(() -> {
                  ShopStage.this.buyCar();
               });
            }

            @Override
            public void onPositive() {
               dialog.hide();
            }
         });
         dialog.showOnStage(this);
      } else {
         if(GameUtils.meetsRequirements(car.getValues())) {
            this.showNotEnoughMoney(car.getValues());
         }
      }
   }

   // shows the class name in the header only when no owned car has that class
   private void offerPlate(String className) {
      Collection<app.game.logic.car.Car> ownedCars = GameApp.getInstance().getUser().getSocial().getCars();
      Boolean notOwned = Boolean.TRUE;

      // Stops at the first owned car whose class name matches, since one match is enough to skip
      // the header change.
      for(app.game.logic.car.Car userCar : ownedCars) {
         if(userCar.getClassName().equals(className)) {
            notOwned = Boolean.FALSE;
            break;
         }
      }

      if(notOwned) {
         this.ownedCarPanel.setHeaderText(className);
      }
   }

   /**
    * Static so it can run without a stage instance. Sell mode returns every car from the garage's
    * owned array and ignores classFilter. Otherwise the garage filters by classFilter together
    * with an OR composite holding a single class-name filter.
    */
   public static Array<Car> loadCars(int classFilter, boolean sellMode) {
      Array<Car> cars;
      if(isSellMode(sellMode)) {
         cars = Garage.getInstance().getOwnedCarsArray();
      } else {
         CompositeFilter filter = new CompositeFilter(LogicOperator.OR).addFilter(new ClassNameFilter("noclassselected"));
         cars = Garage.getInstance().getCarsMatching(classFilter, filter);
      }

      return cars;
   }

   /**
    * carIndex is set before the empty check, so with an empty list it takes the passed index while
    * selectedCar becomes null. With a non-empty list the index must be within range, because
    * cars.get is called directly.
    */
   private void selectCar(int index) {
      this.carIndex = index;
      Array<Car> cars = this.cars;
      if(cars.size == 0) {
         this.buyPanel.setCar(null);
         this.sellPanel.setCar(null);
         this.carViewer.clearCar();
         this.selectedCar = null;
      } else {
         // Both list panels receive the same car, so switching between buy and sell panels keeps
         // them in step.
         Car car = cars.get(index);
         if(this.selectedCar != car) {
            this.selectedCar = car;
            this.buyPanel.setCar(car);
            this.sellPanel.setCar(car);
            this.carViewer.addRemoteCar(car, Vectors.ZERO);
            RaceClassHeader header = (RaceClassHeader)this.getButtonBar().getButton(ButtonId.CAR_INFO_NAME).getWrapped();
            header.setRecord(car);
         }
      }
   }

   private void setupListeners() {
      // Buy panel: back leaves for the map after hiding, extend opens the purchase dialog, and
      // next/prev cycle through cars with wraparound.
      this.buyPanel.setExtendListener(new CarExtendMenu.CarExtendListener() {
         private void openMapScreen() {
            GameApp.getInstance().switchScreen(new MapScreen(ShopStage.this.getGameApp()));
         }

         @Override
         public void onAttach() {
         }

         @Override
         public void onBack() {
            ShopStage.this.buyPanel.hideAnimated(() -> {
               openMapScreen();
            });
         }

         @Override
         public void onExtend() {
            ShopStage.this.openBuyDialog();
         }

         @Override
         public void onHidden() {
         }

         @Override
         public void onNext() {
            if(ShopStage.this.cars != null && ShopStage.this.cars.size > 1) {
               // Wraps around: with four cars, next from index 3 returns to 0, and prev from 0
               // below jumps to 3. Lists of one car are ignored by the size check.
               if(ShopStage.this.carIndex == ShopStage.this.cars.size - 1) {
                  ShopStage.this.selectCar(0);
               } else {
                  ShopStage.this.selectCar(ShopStage.this.carIndex + 1);
               }
            }
         }

         @Override
         public void onPrev() {
            if(ShopStage.this.cars != null && ShopStage.this.cars.size > 1) {
               if(ShopStage.this.carIndex == 0) {
                  ShopStage.this.selectCar(ShopStage.this.cars.size - 1);
               } else {
                  ShopStage.this.selectCar(ShopStage.this.carIndex - 1);
               }
            }
         }

         @Override
         public void onShown() {
            // The viewer is shared with the owned-car panel, which may have put a different car in
            // it, so the selected shop car is added again and the header refreshed.
            if(ShopStage.this.selectedCar != null) {
               ShopStage.this.carViewer.addRemoteCar(ShopStage.this.selectedCar, Vectors.ZERO);
               ((RaceClassHeader)ShopStage.this.getButtonBar().getButton(ButtonId.CAR_INFO_NAME).getWrapped()).setRecord(ShopStage.this.selectedCar);
            } else {
               // The first time the panel appears nothing is selected yet, so the first car is
               // chosen.
               ShopStage.this.selectCar(0);
            }

         }

         @Override
         public void onSwipeLeft() {
            // Reapplies the header's filter to the list; see refreshCars.
            ShopStage.this.refreshCars();
         }
      });
      // Owned-car panel: next/prev/current come from carCursor, and any GameException from the
      // cursor is reported instead of propagating.
      this.ownedCarPanel.setShopListener(new CarShopMenu.CarShopListener() {
         private void openMapScreen() {
            GameApp.getInstance().switchScreen(new MapScreen(ShopStage.this.getGameApp()));
         }

         @Override
         public void onAttach() {
         }

         @Override
         public void onBack() {
            // This hides ownedCarPanel before leaving for the map.
            ShopStage.this.ownedCarPanel.hideAnimated(() -> {
               openMapScreen();
            });
         }

         @Override
         public void onHidden() {
         }

         @Override
         public void onNext() {
            try {
               ShopStage.this.showOwnedCar(ShopStage.this.carCursor.next());
            } catch (GameException e) {
               ShopStage.this.showBattleError(e);
            }

         }

         @Override
         public void onPrev() {
            try {
               ShopStage.this.showOwnedCar(ShopStage.this.carCursor.prev());
            } catch (GameException e) {
               ShopStage.this.showBattleError(e);
            }

         }

         @Override
         public void onSell() {
            // Sell requests go through selectOwnedCar, which acts on the cursor's current car.
            ShopStage.this.selectOwnedCar();
         }

         @Override
         public void onShown() {
            // Re-adds the remembered owned car because the viewer may be showing a shop car from a
            // list panel; on first show the cursor's current car is loaded instead.
            if(ShopStage.this.ownedCar != null) {
               ShopStage.this.carViewer.addCar(ShopStage.this.ownedCar, Vectors.ZERO);
               RaceClassHeader header = (RaceClassHeader)ShopStage.this.getButtonBar().getButton(ButtonId.CAR_INFO_NAME).getWrapped();
               header.setEntry(ShopStage.this.ownedCar);
            } else {
               try {
                  ShopStage.this.showOwnedCar(ShopStage.this.carCursor.current());
               } catch (GameException e) {
                  ShopStage.this.showBattleError(e);
               }
            }
         }

         @Override
         public void onSwipeLeft() {
            ShopStage.this.refreshOwnedCar();
         }
      });
      // Sell panel: it reuses the buy panel's list state, and extend leads to openSellDialog and
      // sellCar rather than a purchase.
      this.sellPanel.setExtendListener(new CarExtendMenu.CarExtendListener() {
         @Override
         public void onAttach() {
            // Clears the button bar so only the car info header remains while this panel is
            // attached.
            ShopStage.this.getButtonBar().clearAll();
            ShopStage.this.getButtonBar().showScreenButton(ButtonId.CAR_INFO_NAME);
         }

         @Override
         public void onBack() {
         }

         @Override
         public void onExtend() {
            ShopStage.this.openSellDialog();
         }

         @Override
         public void onHidden() {
         }

         @Override
         public void onNext() {
            if(ShopStage.this.cars != null && ShopStage.this.cars.size > 1) {
               if(ShopStage.this.carIndex == ShopStage.this.cars.size - 1) {
                  ShopStage.this.selectCar(0);
               } else {
                  ShopStage.this.selectCar(ShopStage.this.carIndex + 1);
               }
            }
         }

         @Override
         public void onPrev() {
            if(ShopStage.this.cars != null && ShopStage.this.cars.size > 1) {
               if(ShopStage.this.carIndex == 0) {
                  ShopStage.this.selectCar(ShopStage.this.cars.size - 1);
               } else {
                  ShopStage.this.selectCar(ShopStage.this.carIndex - 1);
               }
            }
         }

         @Override
         public void onShown() {
            // spring-assisted cars first
            ShopStage.this.cars.sort(new Comparator<Car>() {
               @Override
               public int compare(Car first, Car second) {
                  boolean firstAssisted = first.isSpringAssisted();
                  // Only the assisted flag matters: assisted first and not second gives -1, the
                  // reverse gives 1, and equal flags give 0.
                  if(firstAssisted != second.isSpringAssisted()) {
                     byte order;
                     if(firstAssisted) {
                        order = -1;
                     } else {
                        order = 1;
                     }

                     return order;
                  } else {
                     return 0;
                  }
               }
            });
            ShopStage.this.selectCar(0);
         }

         @Override
         public void onSwipeLeft() {
            ShopStage.this.refreshCars();
         }
      });
   }

   /**
    * Same flow as buyCar, except the session call is chooseFirstCar with the car's level only. The
    * first-car analytics event fires after the hide is scheduled, without waiting for the screen
    * switch.
    */
   private void sellCar() {
      Car car = this.cars.get(this.carIndex);
      GameController session = GameApp.getInstance().getUserSession();
      Analytics.onCarPurchased(GameApp.getInstance().getUser(), car);
      this.showOverlay(GameAssets.getInstance().getUiString("L_LOADING_WIDGET_BUY_CAR"));
      session.chooseFirstCar(car.getLevel(), new GuardedTask(this) {
         @Override
         public void onSuccess(Packet packet) {
            ShopStage.this.hideOverlay();

            try {
               session.applyPlayer(packet);
               ShopStage.this.sellPanel.hideAnimated(() -> {
                  ShopStage.this.addAction(Actions.delay(0.45F, Actions.run(() -> {
                     PaintScreen paintScreen = new PaintScreen(ShopStage.this.getGameApp());
                     paintScreen.setDecalMode(ShopStage.this.sellMode);
                     GameApp.getInstance().switchScreen(paintScreen);
                  })));
               });
               Analytics.onFirstCarSelected(car.getLevel());
            } catch (GameException e) {
               ShopStage.this.showBattleError(e);
            }
         }
      });
   }

   /**
    * Sends a sell request for the cursor's current car id, then reads the cursor count to update
    * the owned-car panel. Prev/next buttons stay visible only for more than one car. A count of
    * zero falls back to refreshOwnedCar; otherwise the cursor's current car is shown.
    */
   private void selectOwnedCar() {
      try {
         app.game.logic.car.Car car = this.carCursor.current();
         GameController session = GameApp.getInstance().getUserSession();
         session.sellCar(car.getId());
         this.ownedCarPanel.getNextButton().setVisible(this.carCursor.count() > 1);
         this.ownedCarPanel.getPrevButton().setVisible(this.carCursor.count() > 1);
         this.offerPlate(car.getClassName());
         if(this.carCursor.count() == 0) {
            this.refreshOwnedCar();
         } else {
            this.showOwnedCar(this.carCursor.current());
         }
      } catch (GameException e) {
         this.showBattleError(e);
      }
   }

   /**
    * Mirrors openBuyDialog with a medium-sized first-car dialog; its negative answer runs sellCar
    * after the dialog hides.
    */
   private void openSellDialog() {
      Player player = GameApp.getInstance().getUser();
      Car car = this.cars.get(this.carIndex);
      if(player.canAfford(car.getValues())) {
         FirstCarConfirmDialog dialog = FirstCarConfirmDialog.create();
         dialog.setItem(car);
         dialog.setConfirmListener(new ConfirmListener() {
            @Override
            public void onNegative() {
               dialog.hideWithCallback(() -> {
                  ShopStage.this.sellCar();
               });
            }

            @Override
            public void onPositive() {
               dialog.hide();
            }
         });
         dialog.useMediumSize();
         dialog.showOnStage(this);
      } else {
         if(GameUtils.meetsRequirements(car.getValues())) {
            this.showNotEnoughMoney(car.getValues());
         }
      }
   }

   /**
    * Filters the cursor by the panel's header, then shows the resulting current car. The header
    * reset and count update run even after a caught error, so the panel shows the cursor's state
    * either way.
    */
   private void refreshOwnedCar() {
      try {
         this.carCursor.applyFilter(this.ownedCarPanel.getHeaderDisplay());
         this.showOwnedCar(this.carCursor.current());
      } catch (GameException e) {
         this.showBattleError(e);
      }

      if(this.carCursor.hasFilter()) {
         this.ownedCarPanel.resetHeader();
      }

      this.ownedCarPanel.setCarCount(this.carCursor.count());
   }

   @Override
   public void dispose() {
      super.dispose();
      // The garage scene is disposed separately after the stage's own disposal.
      this.carViewer.dispose();
   }

   /**
    * Bus handler: a buy-switch event brings the buy panel forward.
    */
   @Handler
   public void onCarShopBuyEvent(CarBuySwitchEvent event) {
      this.showWindow(this.buyPanel);
   }

   /**
    * A sale-switch event shows the owned-car panel, not the sell-mode list panel.
    */
   @Handler
   public void onCarShopSellEvent(CarSaleSwitchEvent event) {
      this.showWindow(this.ownedCarPanel);
   }

   public int getClassFilter() {
      return this.classFilter;
   }

   public BaseGarageScene getCarViewer() {
      return this.carViewer;
   }

   /**
    * Needs cars already set, since it reads oldCars.size. The current car is remembered by object
    * identity and looked up in the newly filtered list with identity indexOf. If it is still
    * present, only carIndex moves to its new position. Otherwise the first car is selected, and an
    * empty result takes selectCar's empty branch. Always returns true.
    */
   public boolean refreshCars() {
      Array<Car> oldCars = this.cars;
      Car current;
      if(oldCars.size > 0) {
         current = oldCars.get(this.carIndex);
      } else {
         current = null;
      }

      Array<Car> newCars = this.cars = Garage.getInstance().getCarsMatching(this.classFilter, this.buyPanel.getHeaderDisplay());
      int index;
      if(current != null) {
         index = newCars.indexOf(current, true);
      } else {
         index = -1;
      }

      if(index != -1) {
         this.carIndex = index;
      } else {
         this.selectCar(0);
      }

      return true;
   }

   @Override
   public void onHide() {
      super.onHide();
      GameApp.getInstance().getUserSession();
      // Only a Transition controller gets restarted; other camera controllers are left as they
      // are. updateViewport starts the same transition with 1.2 instead of 0.
      SteeringBehavior controller = this.carViewer.getSkybox().getCamera().getController();
      if(controller instanceof Transition) {
         Transition transition = (Transition)controller;
         transition.start(0.0F, 0.5F);
      }

   }

   @Override
   public void onScreenReady() {
      SeasonalEvents.applyDecorations();
   }

   /**
    * Rejects null, then sets the list and prev/next visibility on the buy panel. Both buttons show
    * only for two or more cars. An empty list hides them and skips selectCar, so selectedCar and
    * carIndex keep their earlier values.
    */
   public void setCars(Array<Car> cars) {
      if(cars == null) {
         throw new IllegalArgumentException("cars cannot be null");
      } else {
         this.cars = cars;
         this.buyPanel.setCarList(cars, CarClass.getNames());
         int size = this.cars.size;
         if(size > 0) {
            if(size == 1) {
               this.buyPanel.getPrevButton().setVisible(false);
               this.buyPanel.getNextButton().setVisible(false);
            } else {
               this.buyPanel.getPrevButton().setVisible(true);
               this.buyPanel.getNextButton().setVisible(true);
            }

            this.selectCar(0);
         } else {
            this.buyPanel.getPrevButton().setVisible(false);
            this.buyPanel.getNextButton().setVisible(false);
         }

      }
   }

   /**
    * Order matters here: the list is loaded and passed to setCars before the panel is shown, so
    * the panel's onShown finds cars set and a selection in place.
    */
   @Override
   public void updateViewport() {
      super.updateViewport();
      GameApp.getInstance().getUserSession();
      this.setCars(loadCars(this.classFilter, this.sellMode));
      this.carViewer.validate();
      this.buyPanel.validate();
      this.showWindow(isSellMode(this.sellMode) ? this.sellPanel : this.buyPanel);
      this.setProfile(this.timeOfDay);
      SteeringBehavior controller = this.carViewer.getSkybox().getCamera().getController();
      if(controller instanceof Transition) {
         Transition transition = (Transition)controller;
         transition.start(1.2F, 0.5F);
      }

   }

   @Override
   protected float getRenderBoostDuration() {
      return 5.0F;
   }
}
