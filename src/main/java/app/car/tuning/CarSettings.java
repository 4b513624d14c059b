/*
 * Plain public-field record of a car's tuning and display settings, with no behaviour beyond its
 * constructor; TuningState.applyAngles writes its pitch and yaw.
 */
package app.car.tuning;

public class CarSettings {
   public String name;
   public boolean flagB;
   public String label;
   
   public boolean flagD;
   public String code;
   
   public boolean flagF;
   public String tag;
   
   public boolean flagH;
   public String model;
   public String brand;
   
   public String colour;
   public boolean flagL;
   public String trim;
   
   public boolean flagN;
   public String wheel;
   
   public String spoiler;
   public String hood;
   public String bumper;
   public String skirt;
   
   public String exhaust;
   public String intake;
   public String brakes;
   
   public String suspension;
   public int level;
   public String plate;

   public Boolean locked;
   public String owner;
   public int rank;
   public String pattern;
   public Boolean shown;
   public int cost;
   public int wear;
   public String source;
   public int tier;
   public String sticker;
   public String decal;
   public int count;
   public String notes;
   public int slot;
   public String variant;
   public float pitch;
   public float yaw;
   public String group;
   public Boolean enabled;
   public boolean visible;
   public String title;
   public String subtitle;
   public boolean active;
   public boolean valid;
   
   /**
    * Every int field except slot starts at -1, while slot and both angles start at 0. Every String
    * starts null, including those not named here, which keep Java's default.
    */
   public CarSettings() {
      this.level = this.cost = this.tier = -1;
      this.name = this.label = this.code = this.tag = this.model = this.plate = null;
      this.exhaust = this.intake = this.brakes = null;
      this.spoiler = this.bumper = this.hood = null;
      // The three Boolean wrappers are boxed to false here, so they start non-null.
      this.locked = enabled = shown = false;
      this.owner = null;
      this.rank = this.wear = this.count = -1;
      
      this.pattern = this.source = this.sticker = this.decal = null;
      this.notes = null;
      this.slot = 0;
      this.variant = null;
      this.pitch = this.yaw = 0;
      
      this.group = this.title = this.subtitle = null;
      this.visible = this.active = false;
      // valid is the only boolean that starts true; every other primitive boolean starts false.
      this.valid = true;
      this.flagB = this.flagD = this.flagF = this.flagH = this.flagN = this.flagL = false;
   }
   
}
