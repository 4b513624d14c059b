/*
 * Immutable message holding a member id and the rank requested for that member. MemberRowView
 * publishes it for promote and demote clicks.
 */
package app.clan.ui;

import app.guild.Rank;

public class MemberRankChange {
    private final long memberId;
    private final Rank rank;

    public MemberRankChange(long memberId, Rank rank) {
        this.memberId = memberId;
        this.rank = rank;
    }

    public long getMemberId() {
        return memberId;
    }

    public Rank getRank() {
        return rank;
    }
}
