/*
 * Lists guild ranks from LEADER at code 0 down to GUEST at code 5, each with fixed permission
 * flags. Because the codes are consecutive, next and previous move one step by code arithmetic.
 * priority orders ranks for comparison, and canAssign checks whether a holder of this rank may set
 * a member to a given rank.
 */
package app.guild;

public enum Rank {

    /**
     * Flags are positional: canInvite, canRecruit, canPromote, canManageFunds, canEditSettings,
     * canManage, canUpgrade, canUseBank. The constructor's parameter names don't match them.
     */
    LEADER(0, true, false, true, true, true, true, true, true),

    GENERAL(1, false, true, true, true, true, true, true, true),

    OFFICER(2, false, true, false, false, true, true, true, true),

    MEMBER(3, false, true, false, false, false, false, false, true),

    NOVICE(4, false, true, false, false, false, false, false, false),

    GUEST(5, false, true, false, false, false, false, false, false);

    public final int code;

    public final boolean canInvite;

    public final boolean canRecruit;

    public final boolean canPromote;

    public final boolean canManageFunds;

    public final boolean canEditSettings;

    public final boolean canManage;

    public final boolean canUpgrade;

    public final boolean canUseBank;

    Rank(int code, boolean leader, boolean guest, boolean leader2, boolean leader3, boolean leader4, boolean leader5, boolean leader6, boolean member) {
        this.code = code;
        this.canInvite = leader;
        this.canRecruit = guest;
        this.canPromote = leader2;
        this.canManageFunds = leader3;
        this.canEditSettings = leader4;
        this.canManage = leader5;
        this.canUpgrade = leader6;
        this.canUseBank = member;
    }

    public static Rank fromCode(int code) {
        for (Rank rank : values()) {
            if (rank.code == code) {
                return rank;
            }
        }

        return null;
    }

    public static Rank next(Rank current) {
        // Moving on from GUEST asks for code 6, and previous from LEADER asks for code -1; both
        // give null. A null current throws NullPointerException.
        return fromCode(current.code + 1);
    }

    public static Rank previous(Rank current) {
        return fromCode(current.code - 1);
    }

    /**
     * A higher value means a more senior rank. NOVICE and GUEST both fall to the default and share
     * 0.
     */
    public static int priority(Rank rank) {
        switch (rank) {
            case LEADER:
                return 4;
            case GENERAL:
                return 3;
            case OFFICER:
                return 2;
            case MEMBER:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Only this rank's canEditSettings flag is consulted, and source is used only to reject an
     * unchanged rank. For example, GENERAL assigning MEMBER to an OFFICER passes, while any target
     * of GUEST, NOVICE or LEADER fails.
     */
    public boolean canAssign(Rank source, Rank target) {
        if (!this.canEditSettings) {
            return false;
        }

        if (target == null) {
            return false;
        }

        if (target == source) {
            return false;
        }

        return !(target == Rank.GUEST || target == Rank.NOVICE || target == Rank.LEADER);
    }

}
