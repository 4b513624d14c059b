/*
 * Keeps a named, labelled CarSettings value behind the Bindable interface, with a plain getter and
 * setter for that value. The two apply methods do not touch the settings: each only keeps the
 * reference it is given, one a game Car and one a car.Car record.
 */
package app.car.tuning;

import app.game.logic.car.Car;

import app.data.binding.Bindable;

public class CarBinding implements Bindable<CarSettings> {
   private CarSettings value;
   private String name;
   private String label;
   private Car car;
   private car.Car vehicle;
   
   public CarBinding( String name, String label, CarSettings value ) {
      this.name = name;
      this.label = label;
      this.value = value;
   }
   
   @Override
   public String getName() {
      return name;
   }

   @Override
   public String getLabel() {
      return label;
   }
   
   /**
    * A later call replaces the stored reference.
    */
   @Override
   public void applyTo( Car car  ) {
      this.car = car;
   }

   @Override
   public void applyRecord( car.Car vehicle ) {
      this.vehicle = vehicle;
   }
   
   @Override
   public CarSettings getValue() {
      return value;
   }
   
   @Override
   public void setValue( CarSettings value ) {
      this.value = value;
   }

}
