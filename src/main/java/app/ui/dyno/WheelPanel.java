/*
 * Hosts a wheel-tuning screen in which six editor panels (size, rims, width, camber, offset and
 * tire pressure) share one tire-set draft and are stacked in a single container. A bottom menu
 * chooses which panel a fade swapper shows. The menu's own callbacks record the chosen Setting and
 * swap the panel directly, while setSetting and setSelection sync the menu and then go through
 * update. Calling withVehicle before attachToStage lets the draft pick up that car's tires, and
 * applyData hands every panel the car entity. Close and side-selection events are relayed to a
 * Listener.
 */
package app.ui.dyno;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import app.stage.HubScreen;
import i.b.c.r0.q1.transition.FadeTransition;
import i.b.c.r0.q1.transition.SwappableWidget;
import app.core.game.screen.menu.BaseScreen;
import app.ui.wheelconfig.CamberPanel;
import app.ui.wheelconfig.DiskRimPanel;
import app.ui.wheelconfig.DiskWidthPanel;
import app.ui.wheelconfig.TirePressurePanel;
import app.ui.wheelconfig.VehicleModelSource;
import app.ui.wheelconfig.WheelCornerPanel;
import app.ui.wheelconfig.WheelEditMenu;
import app.ui.wheelconfig.WheelOffsetPanel;
import app.camera.GameCamera;
import app.ui.widgets2.ClearableWidgetGroup;
import app.world.entity.CarEntity;
import app.game.logic.car.Car;
import app.vehicle.wheel2.Wheel;
import i.b.d.b.tires.TiresSetCollection;

public class WheelPanel extends BaseScreen {
   private GameCamera host;
   private Car vehicle;
   private SwappableWidget swapper;
   /**
    * The same draft instance is passed to all six panels and to the menu, and attachToStage points
    * its source at the car's tires.
    */
   private Draft<TiresSetCollection> target = new VehicleModelSource();
   private ClearableWidgetGroup container;
   /**
    * Only setSelection writes this; side changes made in the menu go to the size panel and the
    * listener without touching this field.
    */
   private Wheel.Position selection;
   /**
    * Chooses the panel that update shows; it starts null, so update must not run before a setting
    * has been assigned.
    */
   private Setting setting;
   private WheelEditMenu selector;
   private WheelPanel.Listener listener;
   private WheelCornerPanel sizePanel;
   private DiskRimPanel rimsPanel;
   private DiskWidthPanel widthPanel;
   private CamberPanel camberPanel;
   private WheelOffsetPanel offsetPanel;
   private TirePressurePanel psiPanel;

   public WheelPanel(HubScreen core, GameCamera host) {
      super(core);
      this.host = host;
      this.contentTable.setTouchable(Touchable.childrenOnly);
      // Fades between panels over 0.2 seconds.
      this.swapper = new FadeTransition<>(0.2F);
      this.container = new ClearableWidgetGroup();
      this.container.setTouchable(Touchable.childrenOnly);
      this.sizePanel = new WheelCornerPanel(this.host, this.target);
      this.rimsPanel = new DiskRimPanel(this.host, this.target);
      this.widthPanel = new DiskWidthPanel(this.host, this.target);
      this.camberPanel = new CamberPanel(this.host, this.target);
      this.offsetPanel = new WheelOffsetPanel(this.host, this.target);
      this.psiPanel = new TirePressurePanel(this.host, this.target);
      // Every panel starts transparent and hidden, so none appears until the swapper selects it.
      this.sizePanel.getColor().a = 0.0F;
      this.rimsPanel.getColor().a = 0.0F;
      this.widthPanel.getColor().a = 0.0F;
      this.camberPanel.getColor().a = 0.0F;
      this.offsetPanel.getColor().a = 0.0F;
      this.psiPanel.getColor().a = 0.0F;
      this.sizePanel.setVisible(false);
      this.rimsPanel.setVisible(false);
      this.widthPanel.setVisible(false);
      this.camberPanel.setVisible(false);
      this.offsetPanel.setVisible(false);
      this.psiPanel.setVisible(false);
      // All panels fill the container and overlap in the same area, so which one is visible
      // depends on the swapper's choice.
      this.sizePanel.setFillParent(true);
      this.rimsPanel.setFillParent(true);
      this.widthPanel.setFillParent(true);
      this.camberPanel.setFillParent(true);
      this.offsetPanel.setFillParent(true);
      this.psiPanel.setFillParent(true);
      this.container.addActor(this.sizePanel);
      this.container.addActor(this.rimsPanel);
      this.container.addActor(this.widthPanel);
      this.container.addActor(this.camberPanel);
      this.container.addActor(this.offsetPanel);
      this.container.addActor(this.psiPanel);
      this.selector = new WheelEditMenu(this.target);
      // The panel area takes all remaining space, and the menu sits on the row beneath it,
      // stretched to full width.
      this.contentTable.add(this.container).grow().row();
      this.contentTable.add(this.selector).growX();
      this.bindListeners();
   }

   private void bindListeners() {
      // Tab callbacks set the setting and the visible panel themselves rather than calling update,
      // so selector.update is not run for these changes.
      this.selector.setListener(new WheelEditMenu.WheelEditListener() {
         @Override
         public void onSave() {
            // Save only closes through the listener; with no listener set, it has no effect here.
            if (WheelPanel.this.listener != null) {
               WheelPanel.this.listener.onClose();
            }
         }

         @Override
         public void onSideChanged(Wheel.Position side) {
            // Of the six panels, only the size panel is told about the new side.
            WheelPanel.this.sizePanel.setSide(side);
            if (WheelPanel.this.listener != null) {
               WheelPanel.this.listener.onSelect(side);
            }
         }

         @Override
         public void onSize() {
            WheelPanel.this.setting = WheelPanel.Setting.SIZE;
            WheelPanel.this.swapper.setWidget(WheelPanel.this.sizePanel);
         }

         @Override
         public void onCamber() {
            WheelPanel.this.setting = WheelPanel.Setting.CAMBER;
            WheelPanel.this.swapper.setWidget(WheelPanel.this.camberPanel);
         }

         @Override
         public void onWidth() {
            WheelPanel.this.setting = WheelPanel.Setting.WIDTH;
            WheelPanel.this.swapper.setWidget(WheelPanel.this.widthPanel);
         }

         @Override
         public void onOffset() {
            WheelPanel.this.setting = WheelPanel.Setting.OFFSET;
            WheelPanel.this.swapper.setWidget(WheelPanel.this.offsetPanel);
         }

         @Override
         public void onPsi() {
            WheelPanel.this.setting = WheelPanel.Setting.PSI;
            WheelPanel.this.swapper.setWidget(WheelPanel.this.psiPanel);
         }

         @Override
         public void onRims() {
            WheelPanel.this.setting = WheelPanel.Setting.RIMS;
            WheelPanel.this.swapper.setWidget(WheelPanel.this.rimsPanel);
         }
      });
   }

   public Wheel.Position getSelection() {
      return this.selection;
   }

   @Override
   public void attachToStage() {
      super.attachToStage();
      if (this.vehicle != null) {
         // Nothing is loaded unless withVehicle ran before the screen was attached, and a car with
         // no tire set leaves the draft's previous source in place.
         TiresSetCollection tires = this.vehicle.getTune().getTires();
         if (tires != null) {
            this.target.setSource(tires);
         }
      }
   }

   public Draft<TiresSetCollection> getTarget() {
      return this.target;
   }

   /**
    * Every panel gets the same car entity. The offset, rim and pressure panels take it through
    * setScreen.
    */
   public void applyData(CarEntity data) {
      this.sizePanel.setConfig(data);
      this.widthPanel.setCar(data);
      this.camberPanel.setCar(data);
      this.offsetPanel.setScreen(data);
      this.rimsPanel.setScreen(data);
      this.psiPanel.setScreen(data);
   }

   public void setListener(WheelPanel.Listener listener) {
      // The listener is registered twice: as the base screen's callbacks, and locally for onClose
      // and onSelect.
      super.setCallbacks(listener);
      this.listener = listener;
   }

   /**
    * Example: setSetting(CAMBER) selects the camber tab, then update swaps in camberPanel and
    * refreshes the menu.
    */
   public void setSetting(WheelPanel.Setting setting) {
      this.setting = setting;
      this.selector.setSelectedTab(setting);
      this.update();
   }

   public WheelPanel withVehicle(Car vehicle) {
      this.vehicle = vehicle;
      return this;
   }

   public void setSelection(Wheel.Position position) {
      this.selection = position;
      this.selector.setSide(position, false);
      this.sizePanel.setSide(position);
      this.update();
   }

   public void update() {
      ClearableWidgetGroup widget = null;
      // Switching on a null setting throws NullPointerException, so a setting must be assigned
      // before setSelection or update run. Each constant maps to exactly one panel.
      switch (this.setting) {
         case SIZE:
            widget = this.sizePanel;
            break;
         case WIDTH:
            widget = this.widthPanel;
            break;
         case RIMS:
            widget = this.rimsPanel;
            break;
         case CAMBER:
            widget = this.camberPanel;
            break;
         case OFFSET:
            widget = this.offsetPanel;
            break;
         case PSI:
            widget = this.psiPanel;
      }

      this.swapper.setWidget(widget);
      this.selector.update();
   }

   @Override
   public boolean shouldPauseAudio() {
      return false;
   }

   /**
    * Adds close (raised on save) and side selection to the base screen callbacks.
    */
   public interface Listener extends BaseScreen.ScreenCallbacks {
      void onClose();

      void onSelect(Wheel.Position position);
   }

   public static enum Setting {
      SIZE,
      WIDTH,
      RIMS,
      CAMBER,
      OFFSET,
      PSI;
   }
}
