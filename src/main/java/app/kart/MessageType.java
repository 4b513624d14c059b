/*
 * Declares ten message kinds as plain constants with no data.
 */
package app.kart;

public enum MessageType {
  SIMPLE,
  TOURNAMENT_STARTED,
  CLAN_TOURNAMENT_STARTED,
  FULL_FUEL,
  HOLIDAY_GIFT,
  CLAN_WAITING,
  CLAN_NEWBIE,
  TOP_AWARD,
  RETURN_REQUEST,
  CUSTOM
}
