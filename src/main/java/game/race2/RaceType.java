/*
 * Lists the race kinds the race classes branch on; isOnline is true only for ONLINE and TUGOFWAR.
 */
package game.race2;

public enum RaceType {
    NONE,
    RACE,
    TOURNAMENT,
    TOURNAMENT_OFFROAD,
    CLAN,
    TIME,
    TEST804,
    TEST402,
    TESTOFFROAD,
    CHAT,
    SHADOW(),
    ONLINE,
    FAST,
    CLAN_TESTDRIVE,
    TUGOFWAR,
    FIRST_RACE,
    AUTORACE,
    CHAMPIONSHIP,
    CHAMPIONSHIP_REGISTER,
    RACE_WITH_TOP;

    public boolean isOnline() {
        return ONLINE.equals(this) || TUGOFWAR.equals(this);
    }
}
