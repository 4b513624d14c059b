package app.championship.ui;

import app.messages.CarProtos.LeaderboardMessage;
import app.messages.CarProtos.TopEntryMessage;
import app.messages.ClanInfoProto.ClanInfo;
import app.tournament.data.Leaderboard;
import app.tournament.data.TopEntry;
import app.tournament.data.TopRequest;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** C15: the championship top of the current season. */
public class ChampionshipProfileViewTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void theCurrentSeasonsTopListsThePlayerWithPlaceAndPoints() throws Exception {
        // as ChampionshipProfileView.showCurrentSeason asks for it and reads the reply
        TopRequest request = new TopRequest();
        request.setChampionshipTop(true);
        request.setCurrentSeason(true);
        Leaderboard[] top = new Leaderboard[1];
        Session.Reply reply = session.reply(packet -> top[0] = Leaderboard.fromBytes(packet.readBytes()));
        session.onRenderThread(() -> session.controller().requestTop(request, reply));
        reply.await();

        assertEquals(1, top[0].getEntries().size());
        TopEntry entry = top[0].getEntries().get(0);
        // TopEntryRow marks the player's own row by the entry's id
        assertEquals(session.player().getId(), entry.getId());
        assertEquals(1, entry.getPosition());
        assertEquals(session.player().getCarState().getName(), entry.getCarInfo().getName());
    }

    @Test
    public void aReloadReplacesTheEntriesAndDropsAnOldLeader() throws Exception {
        TopEntryMessage first = TopEntryMessage.newBuilder().setRank(1).setPosition(1)
                .setCarInfo(ClanInfo.newBuilder().setName("first")).build();
        TopEntryMessage second = TopEntryMessage.newBuilder().setRank(2).setPosition(1)
                .setCarInfo(ClanInfo.newBuilder().setName("second")).build();
        Leaderboard top = Leaderboard.fromBytes(LeaderboardMessage.newBuilder().addEntries(first).setLeader(first)
                .build().toByteArray());

        top.readFrom(LeaderboardMessage.newBuilder().addEntries(second).setPage(2).build());

        assertEquals(1, top.getEntries().size());
        assertEquals(2, top.getEntries().get(0).getId());
        assertEquals(2, top.getPage());
        assertNull(top.getLeader());
    }
}
