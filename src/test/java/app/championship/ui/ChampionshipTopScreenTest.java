package app.championship.ui;

import app.messages.CarProtos.LeaderboardMessage;
import app.messages.CarProtos.TopEntryMessage;
import app.messages.ClanInfoProto.ClanInfo;
import app.tournament.data.Leaderboard;
import app.tournament.data.RequestFlag;
import app.tournament.data.TopEntry;
import app.tournament.data.TopRequest;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** C15: the top list the top bar's TOP opens. */
public class ChampionshipTopScreenTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void theTopTheTopButtonOpensListsThePlayerWithTheCar() throws Exception {
        int model = 2;
        session.chooseFirstCar(model);
        // the TOP button's event (MainMenu): the request of the player's top list
        RequestFlag flag = RequestFlag.forRequest(session.player().getJobQueue().getFilter());

        // GarageStage.onTop: the answer becomes the player's top list, which ChampionshipTopScreen shows
        Leaderboard top = session.player().getJobQueue();
        Session.Reply reply = session.reply(packet -> top.readFrom(top.parseFrom(packet.readBytes())));
        session.onRenderThread(() -> session.controller().requestTop(flag.getRequest(), reply));
        reply.await();

        assertEquals(1, top.getEntries().size());
        TopEntry entry = top.getEntries().get(0);
        // TopEntryRow marks the player's own row by the entry's id and names the car by its rank
        assertEquals(session.player().getId(), entry.getId());
        assertEquals(1, entry.getPosition());
        assertEquals(session.player().getCarState().getName(), entry.getCarInfo().getName());
        assertEquals(model, entry.getRank());

        // the class tabs (ClassTabGroup.postFilter): the car's class lists the player, another class nobody
        for (String carClass : new String[] {"B", "A"}) {
            TopRequest tab = new TopRequest().setTimeTop(true).setCarClass(carClass).setSwap(false).setSolo(true);
            Session.Reply listed = session.reply(packet -> top.readFrom(top.parseFrom(packet.readBytes())));
            session.onRenderThread(() -> session.controller().requestTop(tab, listed));
            listed.await();
            assertEquals(carClass.equals(session.player().getGarage().getActiveCar().getClassName()) ? 1 : 0, top.getEntries().size());
        }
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
