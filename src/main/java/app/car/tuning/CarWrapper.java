/*
 * Gives one read interface over two car forms: a game Car, which also supplies its car.Car model,
 * or a bare car.Car record. Most accessors check whether a Car was given and use it first,
 * otherwise falling back to the record's own methods. getVehicle and getLevel always read the
 * record.
 */
package app.car.tuning;

import app.game.logic.car.Car;

import app.data.binding.Bindable;
import car.Engine.EngineModel;
import car.TuningPart.TuneType;
import app.paint.scene.PaintSettings;

public class CarWrapper {
   private Car car;
   private car.Car vehicle;
   
   public CarWrapper( Car car ) {
      this.car = car;
      this.vehicle = car.getModel();
   }
   
   /**
    * Leaves car null, so every car-first accessor takes its record branch.
    */
   public CarWrapper( car.Car car ) {
      this.vehicle = car;
   }

   public car.Car getVehicle() {
      return vehicle;
   }

   public int getLevel() {
      return vehicle.getLevel();
   }

   /**
    * Without a Car, the record's level is returned as the id; matchesId follows the same rule, so
    * the two always agree.
    */
   public long getCarId() {
      if (car != null) {
         return car.getId();
      }
      return vehicle.getLevel();
   }

   public Bindable<CarSettings> getBinding() {
      if (car != null) {
         return car.getStateCache();
      }
      return vehicle.getOutlineShape();
   }

   public CarConfig getConfig() {
      if (car != null) {
         return car.getPhysics();
      }
      return vehicle.getPhysicsBody();
   }
   
   public EngineModel getEngineModel() {
      if (car != null) {
         return car.getPhysics().engineModel;
      }
      return vehicle.getPhysicsBody().engineModel;
   }
   
   public TuneType getExhaustSystem() {
      if (car != null) {
         return car.getPhysics().exhaustSystem;
      }
      return vehicle.getPhysicsBody().exhaustSystem;
   }

   public PaintSettings getPaint() {
      if (car != null) {
         return car.getPaint();
      }
      return vehicle.getPhysics();
   }

   /**
    * Only a Car can serialize; the record branch returns null.
    */
   public byte[] getSerialized() {
      if (car != null) {
         return car.serialize();
      }
      return null;
   }

   public Car getCar() {
      return car;
   }

   public CarSettings getSettings() {
      if (car != null) {
         return car.getPhysicsState();
      }
      return vehicle.getPhysicsDef();
   }

   public boolean matchesId( long carId ) {
      if (car != null) {
         return car.getId() == carId;
      }
      return vehicle.getLevel() == carId;
   }

   /**
    * Refreshes through whichever form is present: refreshState on a Car, rebuild on the record.
    */
   public void refresh() {
      if (car != null) {
         car.refreshState();
      } else {
         vehicle.rebuild();
      }
   }
}
