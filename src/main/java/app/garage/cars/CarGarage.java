/*
 * Stores a player's cars by id, keeps an ordered browsing list (carList) that holds either every
 * car or the subset a filter matches, and tracks the active car id. The internal CarCursor walks
 * carList: garage next/prev move it with wrap-around and make the reached car active, while
 * cursors from newCursor walk the same list without changing the active car. Adding, removing and
 * activating cars set dirty flags, and readFrom replaces everything from a protobuf state and
 * clears those flags. After carsById changes, rebuildList and syncCursor must run so the list and
 * cursor match the map again.
 */
package app.garage.cars;

import com.google.protobuf.InvalidProtocolBufferException;

import com.badlogic.gdx.utils.Array;

import app.game.logic.car.Car;
import app.core.dirty.Dirtyable;
import app.filter.impl.CompositeFilter;
import app.messages.CarProto;
import app.messages.CarsProto;
import app.util.StringUtils;
import app.error.GameException;
import app.codec.MessageCodec;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class CarGarage implements MessageCodec<CarsProto.CarsState>, Dirtyable{

   /**
    * Set by markDirty and setDirty; only readFrom resets it to false.
    */
   private boolean dirty;
   /**
    * Set only by setDirty, not by markDirty; readFrom resets it to false.
    */
   private boolean filterEmpty;

   /**
    * 0 until a car is activated; getActiveCar falls back to the first map entry when no car has
    * this id.
    */
   private long activeCarId = 0;

   /**
    * Holds every car; a HashMap, so the order rebuildList copies into carList is not insertion
    * order.
    */
   private Map<Long, Car> carsById;
   /**
    * Cursor positions index into this list, so any change to it can leave a cursor position
    * pointing at a different car.
    */
   private Array<Car> carList;

   /**
    * The one cursor whose moves change the active car.
    */
   private CarCursor cursor;
   /**
    * Compared by reference in applyFilter, so passing the same filter object again does nothing.
    */
   private CompositeFilter currentFilter;
   private CarListener listener;
   // true when the last filter matched no car and the full list is shown instead
   private Boolean filterFlag;

   public CarGarage() {
      this.carsById = new HashMap();
      this.carList = new Array();
      // The internal cursor starts at position 0 with car id 0, which matches no car until
      // syncCursor or setActiveCar seeks it.
      this.cursor = new CarCursor(this);
   }

   public Map<Long, Car> getCarsById() {
      return this.carsById;
   }

   /**
    * Refills carList with all cars and drops any filtered subset, but currentFilter is kept, so a
    * later setFilter with that same object is skipped.
    */
   public void rebuildList() {
      this.carList.clear();
      Iterator iterator = this.carsById.values().iterator();

      while(iterator.hasNext()) {
         Car car = (Car)iterator.next();
         this.carList.add(car);
      }

   }

   /**
    * seek changes only the cursor's car id; positionCursor then moves its position to that car, or
    * to 0 when the car is not in carList.
    */
   public void syncCursor() {
      this.cursor.seek(this.activeCarId);
      this.positionCursor(this.cursor);
   }

   public void positionCursor(CarGarage.CarCursor cursor) {
      // Identity search (true) compares Car references, so this finds the exact object stored in
      // the map.
      int position = this.carList.indexOf(this.getCar(cursor.getCarId()), true);
      if(position != -1) {
         cursor.setPosition(position);
      } else {
         cursor.setPosition(0);
      }

   }

   /**
    * Covers all cars, not only the filtered list, and dedupes after upper-casing, so "bmw", "BMW"
    * and "audi" give ["AUDI", "BMW"].
    */
   public Array<String> getBrands() {
      Array<String> brands = new Array();
      String brand;
      for(Iterator iterator = this.carsById.values().iterator(); iterator.hasNext(); ) {
         Car car = (Car)iterator.next();
         brand = StringUtils.toUpperCase(car.getClassName());
         if(!brands.contains(brand, false)) {
            brands.add(brand);
         }
      }

      brands.sort(new Comparator<String>() {
         public int compare(String o1, String o2) {
            return o1.compareTo(o2);
         }
      });
      return brands;
   }

   /**
    * Marks dirty and seeks the internal cursor but leaves its position unchanged; callers that
    * step the cursor next need syncCursor. An empty garage always throws.
    */
   public void setActiveCar(long carId) throws GameException {
      if(!this.isEmpty() && this.carsById.containsKey(carId)) {
         this.markDirty();
         this.activeCarId = carId;
         this.cursor.seek(carId);
      } else {
         throw new GameException("CAR_NOT_FOUND");
      }
   }

   public int carCount() {
      return this.carsById.size();
   }

   public void setListener(CarGarage.CarListener carListener) {
      this.listener = carListener;
   }

   /**
    * When the stored id matches no car, the first entry in HashMap order becomes active and is
    * marked dirty. That key is known to exist, so the exception branch is not expected. An empty
    * garage returns null.
    */
   public Car getActiveCar() {
      Car car = this.carsById.get(Long.valueOf(this.getActiveCarId()));
      if(car == null && this.carsById.size() > 0) {
         Entry entry = (Entry)this.carsById.entrySet().iterator().next();
         Car firstCar = (Car)entry.getValue();

         try {
            this.setActiveCar(((Long)entry.getKey()).longValue());
         } catch (GameException e) {
            e.printStackTrace();
         }

         return firstCar;
      } else {
         return car;
      }
   }

   public long getActiveCarId() {
      return this.activeCarId;
   }

   /**
    * Size of the browsing list, which may be a filtered subset; carCount gives the total.
    */
   public int listSize() {
      return this.carList.size;
   }

   /**
    * Live view of the map's values; getCarList returns a copy instead.
    */
   public Collection<Car> getCars() {
      return this.carsById.values();
   }

   @Override
   public void markDirty() {
      this.dirty = true;
   }

   public boolean isEmpty() {
      return this.carsById.size() == 0;
   }

   public Boolean getFilterFlag() {
      return this.filterFlag;
   }

   /**
    * An out-of-range position wraps to 0. With 3 cars, next moves the position to 3, which becomes
    * 0 and gives the first car. carList must not be empty.
    */
   private Car carAtCursor(CarGarage.CarCursor cursor) {
      if(cursor.getPosition() + 1 > this.carList.size || cursor.getPosition() < 0) {
         cursor.setPosition(0);
      }

      return this.carList.get(cursor.getPosition());
   }

   /**
    * An out-of-range position wraps to the last index. With 3 cars, prev moves the position to -1,
    * which becomes 2.
    */
   private Car lastCarAtCursor(CarGarage.CarCursor cursor) {
      if(cursor.getPosition() < 0 || cursor.getPosition() + 1 > this.carList.size) {
         cursor.setPosition(this.carList.size - 1);
      }

      return this.carList.get(cursor.getPosition());
   }

   public CarGarage.CarCursor newCursor() {
      return new CarGarage.CarCursor(this);
   }

   public Car next() throws GameException {
      return this.nextCar((CarGarage.CarCursor)null);
   }

   /**
    * A given cursor has already moved, so this only reads the car at its position. Null means the
    * internal cursor: cursor.next() re-enters this method with that cursor, and the car it returns
    * becomes active.
    */
   private Car nextCar(CarGarage.CarCursor cursor) throws GameException {
      if(cursor != null) {
         return this.carAtCursor(cursor);
      } else {
         cursor = this.cursor;

         Car car;
         car = cursor.next();
         this.setActiveCar(car.getId());
         return car;
      }
   }

   private Car prevCar(CarGarage.CarCursor cursor) throws GameException {
      if(cursor != null) {
         return this.lastCarAtCursor(cursor);
      } else {
         cursor = this.cursor;

         Car car = cursor.prev();
         this.setActiveCar(car.getId());
         return car;
      }
   }

   /**
    * rebuildList must run before setActiveCar and syncCursor so the new car is already in carList
    * when the cursor is placed on it. Adding a car drops any filter and makes that car active.
    */
   public void addCar(Car car) throws GameException {
      if(car == null) {
         throw new IllegalArgumentException("car не может быть null");
      } else if(this.carsById.containsKey(car.getId())) {
         throw new GameException("CAR_ALRADY_EXIST");
      } else {
         this.setDirty();
         this.carsById.put(car.getId(), car);
         this.rebuildList();
         this.setActiveCar(car.getId());
         this.syncCursor();
         if(this.listener != null) {
            this.listener.onChanged();
         }

      }
   }

   @Override
   public CarsProto.CarsState parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
      return CarsProto.CarsState.parseFrom(bytes);
   }

   @Override
   public void setDirty() {
      this.dirty = true;
      this.filterEmpty = true;
   }

   /**
    * Adds the same Car objects, one at a time. Each add notifies the listener and activates that
    * car, so the last car added ends active. A duplicate id stops the loop and leaves earlier cars
    * added.
    */
   public void addAll(CarGarage garage) throws GameException {
      Iterator iterator = garage.getCarsById().values().iterator();

      while(iterator.hasNext()) {
         Car car = (Car)iterator.next();
         this.addCar(car);
      }

   }

   public void setFilter(CompositeFilter filter) throws GameException {
      this.applyFilter(filter, this.cursor);
   }

   /**
    * Runs only for a new filter object. relocate stays true unless the cursor's car matches. When
    * nothing matches, carList falls back to all cars and filterFlag becomes true, but relocate
    * stays true. For the internal cursor, relocate makes the first listed car active. Example:
    * cars A, B, C with the cursor on B and a filter matching A and C gives [A, C] in map order,
    * relocate true, and the first car active at position 0.
    */
   public void applyFilter(CompositeFilter filter, CarGarage.CarCursor cursor) throws GameException {
      if(this.currentFilter == null || this.currentFilter != filter) {
         this.currentFilter = filter;
         this.filterFlag = Boolean.valueOf(false);
         boolean relocate = true;
         this.carList.clear();

         Iterator iterator = this.carsById.values().iterator();
         while(iterator.hasNext()) {
            Car car = (Car)iterator.next();
            if(filter.matches(car)) {
               this.carList.add(car);
               if(car.getId() == cursor.getCarId()) {
                  relocate = false;
               }
            }
         }

         if(this.carList.size == 0) {
            this.filterFlag = Boolean.valueOf(true);
            iterator = this.carsById.values().iterator();

            while(iterator.hasNext()) {
               Car car = (Car)iterator.next();
               this.carList.add(car);
            }
         }

         if(cursor == this.cursor) {
            if(relocate && this.carList.size > 0) {
               this.setActiveCar(this.carList.get(0).getId());
            }

            this.positionCursor(this.cursor);
         } else {
            this.positionCursor(cursor);
         }

         cursor.filterActive = relocate;
      }
   }

   /**
    * Requires at least 10 cars and at least 3 distinct upper-cased brands.
    */
   public boolean hasEnoughCars() {
      return this.carsById.size() >= 10 && this.getBrands().size >= 3;
   }

   public Car prev() throws GameException {
      return this.prevCar((CarGarage.CarCursor)null);
   }

   public void removeCar(long carId) throws GameException {
      this.removeCarChecked(carId, false);
   }

   /**
    * Without force, the active car and unknown ids are refused; force skips both checks, so the
    * active id can be left pointing at a removed car until getActiveCar picks another.
    * removeFromList must run before the map removal because it finds the Car through getCar. The
    * listener is not notified and cursors are not repositioned.
    */
   public void removeCarChecked(long carId, boolean force) throws GameException {
      if(!force && carId == this.getActiveCarId()) {
         throw new GameException("CANT_REMOVE_ACTIVE_CAR");
      } else if(!force && !this.carsById.containsKey(Long.valueOf(carId))) {
            throw new GameException("CAR_NOT_FOUND");
      } else {
         this.setDirty();
         this.removeFromList(carId);
         this.carsById.remove(Long.valueOf(carId));
      }
   }

   @Override
   public void readFrom(CarsProto.CarsState state) {
      this.clear();
      this.activeCarId = state.getCurrentId();

      for(CarProto.Car proto : state.getCarsList()) {
         Car car = new Car(proto.getTimestamp(), proto.getModelId());
         car.readFrom(proto);
         this.carsById.put(car.getId(), car);
         this.carList.add(car);
      }

      this.dirty = false;
      this.filterEmpty = false;
   }

   public void removeFromList(long carId) {
      // Equality search (false) uses equals rather than reference identity.
      int idx = this.carList.indexOf(this.getCar(carId), false);
      if(idx != -1) {
         this.carList.removeIndex(idx);
      }
   }

   public Car getCar(long carId) {
      return this.carsById.get(carId);
   }

   public void clearListener() {
      this.listener = null;
   }

   /**
    * Copy of all cars in map order, not the filtered list.
    */
   public List<Car> getCarList() {
      return new ArrayList(this.getCars());
   }

   /**
    * Sets no dirty flag and keeps activeCarId.
    */
   public void clear() {
      this.carsById.clear();
      this.carList.clear();
   }

   public void refreshCars() {
      Iterator iterator = this.carsById.values().iterator();

      while(iterator.hasNext()) {
         Car car = (Car)iterator.next();
         // For each car the model is refreshed before the car's state.
         car.getModel().refresh();
         car.refreshState();
      }

   }

   /**
    * position indexes the owner's carList and carId remembers a car; the two can disagree until
    * positionCursor reconciles them. The private constructor lets only the garage create cursors.
    */
   public static class CarCursor {
      private CarGarage owner;
      /**
       * Set by applyFilter to its relocate value: true when this cursor's car did not match the
       * filter.
       */
      private boolean filterActive;
      private int position = 0;
      private long carId = 0L;

      private CarCursor(CarGarage garage) {
         this.owner = garage;
      }

      private void seek(long carId) {
         this.carId = carId;
      }

      public void applyFilter(CompositeFilter filter) throws GameException {
         this.owner.applyFilter(filter, this);
      }

      /**
       * Reads the car at the current position, wrapping to 0 if the position is out of range, and
       * records its id.
       */
      public Car current() throws GameException {
         Car car = this.owner.nextCar(this);
         this.carId = car.getId();
         return car;
      }

      public long getCarId() {
         return this.carId;
      }

      public int getPosition() {
         return this.position;
      }

      public int count() {
         return this.owner.listSize();
      }

      /**
       * True only when the last filter matched nothing and the full list is shown; before any
       * filter the flag is null, which gives false.
       */
      public boolean hasFilter() {
         return Boolean.TRUE.equals(this.owner.getFilterFlag());
      }

      public Car next() throws GameException {
         // The increment comes first, so wrap-around is applied during the lookup that follows.
         ++this.position;
         Car car = this.owner.nextCar(this);
         this.carId = car.getId();
         return car;
      }

      public Car prev() throws GameException {
         --this.position;
         Car car = this.owner.prevCar(this);
         this.carId = car.getId();
         return car;
      }

      public void setPosition(int position) {
         this.position = position;
      }
   }

   /**
    * Only addCar calls onChanged.
    */
   public interface CarListener {
      void onChanged();
   }
}
