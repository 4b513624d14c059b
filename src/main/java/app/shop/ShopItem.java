package app.shop;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;
import app.messages.Common.Category;
import app.messages.Common.ItemProto;
import app.player.Player;
import app.time.Clock;
import app.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Holds the definition of a shop item
 */
public class ShopItem implements MessageCodec<ItemProto>, BankItemData {

  /**
   * This shared format is lenient by default, so out-of-range fields such as day 32 roll over
   * instead of failing.
   */
  public static SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

  /**
   * Uses its own non-lenient format, so impossible dates such as "31-02-2024" are rejected.
   */
  public static boolean isValidDate (String in) {
    if (StringUtils.isNullOrEmpty(in)) return false;

    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    df.setLenient(false);
    try {
      df.parse(in);
      return true;
    } catch (ParseException e) {
    }
    return false;
  }


  /**
   * Returns null on null input or undecodable bytes.
   */
  public static ShopItem fromBytes (byte[] bytes) {
    if (bytes == null) return null;

    ShopItem out = null;
    try {
      out = fromProto(ItemProto.parseFrom(bytes));
    } catch (InvalidProtocolBufferException e) {

    }
    return out;
  }

  public static ShopItem fromProto (ItemProto item) {

    ShopItem out = new ShopItem();
    out.readFrom(item);
    return out;
  }

  private String itemId;
  private int    price;

  private int             tier;
  private Category        category;  //Category of the shop item; its grouping in the shop
                                       // menu
  private int             discountPercent;
  private int             bonusPercent;
  private int             stock;
  private String          iconName = "";
  private String          displayName = "";
  // Start date in the format 'dd-MM-yyyy'
  private String          dateString;
  // Number of days the item lasts after its start date
  private int             durationDays;
  @Deprecated
  private float           weight;
  private int             version;
  private boolean         hidden;
  // Absolute times bounding when the item is available; -1 when not set
  private long            startTime;
  private long            endTime;

  /**
   * These defaults (today's date, empty names) last only until mergeFrom(). Its reset() sets them
   * back to null and -1.
   */
  private ShopItem () {
    this.startTime = this.endTime = -1;
    dateString = dateFormat.format(new Date());
  }

  @Override
  public void readFrom (app.messages.Common.ItemProto item) {
    // Without this, optional fields missing from the message would keep values from an earlier
    // merge.
    reset();

    this.itemId = item.getItemId();

    if (item.hasCategory()) {
      this.category = item.getCategory();
    }

    if (item.hasTier()) {
      this.tier = item.getTier();
    }

    if (item.hasPrice()) {
      this.price = item.getPrice();
    }

    if (item.hasDiscountPercent()) {
      this.discountPercent = item.getDiscountPercent();
    }

    if (item.hasBonusPercent()) {
      this.bonusPercent = item.getBonusPercent();

    }

    if (item.hasStock()) {
      this.stock = item.getStock();
    }

    //Replaces the rouble sign with its abbreviation
    setDisplayName(item.getDisplayName());

    this.iconName = item.getIconName();
    this.version = item.getVersion();

    if (item.hasDateString()) {
      this.dateString = item.getDateString();
    }

    if (item.hasDurationDays()) {
      this.durationDays = item.getDurationDays();
    }

    if (item.hasHidden()) {
      this.hidden = item.getHidden();
    }

    if (item.hasStartTime()) {
      this.startTime = item.getStartTime();
    }

    if (item.hasEndTime()) {
      this.endTime = item.getEndTime();
    }
    // The weight is still copied even though it is deprecated.
    this.weight = item.getWeight();
  }

  public boolean isAutoUnlocked(){
    // Any non-zero stock counts, including negative values.
    return category == Category.AUTO && stock != 0;
  }

  public int getDiscountPercent () {
    return discountPercent;
  }

  /** Part of the adjusted price above the base price: the full price for an unowned
   * currency item, else the discount percentage of the price */
  public int getDiscountAmount (Player player) {
    // For example, price 150 with 15% off gives ceil(22.5) = 23.
    if (isCurrencyUnowned(player)) {
      return getPrice();
    }
    if (hasDiscount()) {
      float percent = (getDiscountPercent() * 0.01f);
      return (int) Math.ceil(getPrice() * percent);
    }

    return 0;
  }

  /** Part of the adjusted tier above the base tier: the full tier for an unowned
   * currency item, else the discount percentage of the tier */
  public int getDiscountAmountForTier (Player player) {
    if (isCurrencyUnowned(player)) {
      return getTier();
    }
    if (hasDiscount()) {
      float percent = (getDiscountPercent() * 0.01f);
      return (int) Math.ceil(getTier() * percent);
    }

    return 0;
  }

  public Category getCategory () {
    return category;
  }

  public boolean hasDuration(){
    return this.durationDays != 0;
  }

  public boolean hasTimeWindow(){
    return startTime != -1 || endTime != -1;
  }

  /**
   * Currency items never expire. A missing date or a zero duration counts as already past.
   */
  public boolean isPastDuration () {
    if (category == Category.CURRENCY) {
      return false;
    }
    if (dateString == null || dateString.isEmpty() || !hasDuration()) {
      return true;
    }

    try {
      Date date = dateFormat.parse(getDateString());
      // The end is the start date plus days × 86,400,000 ms. The long literal keeps the product
      // from overflowing int.
      long time = date.getTime() + (getDurationDays() * 86400000l);
      long now  = Clock.now();
      if (time < now) {
        return true;
      }
    } catch (ParseException e) {
    }

    return false;
  }

  public String getDateString () {
    return dateString;
  }

  @Override
  public ItemProto parseFrom (byte[] data) throws InvalidProtocolBufferException {
    return ItemProto.parseFrom(data);
  }

  public int getDurationDays () {
    return durationDays;
  }

  public void reset () {
    itemId = null;
    category = null;
    tier = 0;
    price = 0;
    discountPercent = 0;
    bonusPercent = 0;
    stock = 0;
    displayName = null;
    iconName = null;
    dateString = null;
    durationDays = 0;
    weight = 0;
    hidden = false;
    startTime = -1;
    endTime = -1;
  }

  public String getItemId () {return itemId;}

  public int getPrice () {
    return this.price;
  }

  public int getStock () {
    return this.stock;
  }

  public int getTier () {
    return this.tier;
  }

  public String getDisplayName () {
    return displayName;
  }

  /** @return amount in millis until an item expires */
  public long getRemainingMillis () {
    // Returns 0 for currency items, items without a date and items already past their duration.
    if (category == Category.CURRENCY || dateString == null || isPastDuration()) {
      return 0;
    }

    final long now     = Clock.now();
    final long endTime = getEndMillis();
    return endTime - now;
  }

  /** @return start time of an item expressed in epoch millis */
  public long getDateMillis () {
    if (dateString == null) {
      return 0;
    }
    try {
      Date date = dateFormat.parse(getDateString());
      return date.getTime();
    } catch (ParseException e) {
      return 0;
    }
  }

  /** @return Number of milliseconds until the start time of an item is reached.
   * Positive whole number if item is upcoming, else 0 */
  public long getTimeUntilDate () {
    // Positive only while the item is upcoming, that is, less than three days before its start.
    if (dateString == null || !isUpcoming()) {
      return 0;
    }
    final long now = Clock.now();
    return getDateMillis() - now;
  }

  /**
   * Equals the price plus getDiscountAmount(). For example, 150 at 15% gives ceil(172.5) = 173,
   * and an unowned currency item gives 300.
   */
  public int getAdjustedPrice (Player player) {
    if (isCurrencyUnowned(player)) //Item costs double
    {
      return (int) (getPrice() * 2.0f);
    }
    else if (hasDiscount()) {
      float percent = 1 + (getDiscountPercent() * 0.01f);
      return (int) Math.ceil(getPrice() * percent);
    }
    return getPrice();
  }

  public int getAdjustedTier (Player player) {
    if (isCurrencyUnowned(player)) {
      return (int) (getTier() * 2.0f);
    }
    else if (hasDiscount()) {
      float percent = 1 + (getDiscountPercent() * 0.01f);
      return (int) Math.ceil(getTier() * percent);
    }
    return getTier();
  }

  /**
   * The player must not be null, because it is dereferenced before the category check.
   */
  public boolean isCurrencyUnowned (Player player) {
    final boolean hasItemLocal = player.getUpgrades().matchesEntity(this);
    return category == Category.CURRENCY && !hasItemLocal;
  }

  public boolean isExpired () {
    if (isPastDuration()) {
      return false;
    }

    //Check start date
    try {
      Date date = dateFormat.parse(getDateString());
      long time = date.getTime();
      long now  = Clock.now();
      if (time < now) {
        return true;
      }
    } catch (ParseException e) {
      //Fall through
    }
    return false;
  }

  /**
   * Both bounds are inclusive: now == startTime and now == endTime both count as available.
   */
  public boolean isAvailableAt (long now) {
    //Upcoming items are not available yet
    if (isUpcoming()) {
      return false;
    }

    //No time window set
    if (this.hasTimeWindow() == false) {
      return true;
    }

    //Future start window
    final long startDelta = this.startTime - now;
    if (startDelta > 0) {
      return false;
    }

    //Past end window
    final long endDelta = now - this.endTime;
    if (endDelta > 0) {
      return false;
    }

    return true;
  }

  public boolean isUpcoming () {
    if (category == Category.CURRENCY) {
      return false;
    } else if (isPastDuration()) {
      return false;
    }

    // 259,200,000 ms, which still fits in an int.
    final long THREE_DAYS_MILLIS = 3 * 24 * 60 * 60 * 1000;
    try {
      Date date = dateFormat.parse(getDateString());
      long time = date.getTime();
      long now  = Clock.now();
      // True only when the start lies strictly ahead and less than three days away. For example, 2
      // days ahead is true and 4 days is false.
      if (time > now && Math.abs(time - now) < THREE_DAYS_MILLIS) {
        return true;
      }
    } catch (ParseException e) {
    }
    return false;
  }

  public boolean hasDiscount () {
    return discountPercent != 0;
  }

  /** Calculates the end timestamp of an item: its start date plus its duration in days */
  public long getEndMillis () {
    // Stays 0 when there is no date or it cannot be parsed.
    long endTime = 0;
    if (dateString != null) {
      try {
        Date dateMillis = dateFormat.parse(getDateString());
        endTime = dateMillis.getTime() + (getDurationDays() * 86_400_000L);
      } catch (ParseException e) {
        endTime = 0;
      }
    }
    return endTime;
  }

  public void setDisplayName (String displayName) {
    // The display name must not be null. A protobuf getter returns "" rather than null when the
    // field is absent.
    this.displayName = displayName.replaceAll("₽", "руб.");
  }
}
