package app.championship.ui;

import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import app.GameApp;
import app.GameAssets;
import app.assets.FontLoader;
import app.audio2.ManagedSound;
import app.messages.CarProtos.LeaderboardMessage;
import app.messages.CarProtos.TopEntryMessage;
import app.messages.ClanInfoProto.ClanInfo;
import app.qualification.Qualification;
import app.tournament.data.Leaderboard;
import app.tournament.data.RequestFlag;
import app.tournament.data.TopEntry;
import app.tournament.data.TopRequest;
import net.engio.mbassy.listener.Handler;
import testkit.CityMap;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The top list the top bar's TOP opens. */
public class ChampionshipTopScreenTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void theTopTheTopButtonOpensListsThePlayerWithTheCar() throws Exception {
        int model = 2;
        session.chooseFirstCar(model);
        // the player's next tier, taken (changeQualification)
        session.account().getState().setQualification(app.messages.QualificationProtos.Qualification.QUALIFICATION_1);
        // the TOP button's event (MainMenu): the request of the player's top list
        RequestFlag flag = RequestFlag.forRequest(session.player().getLeaderboard().getFilter());

        // GarageStage.onTop: the answer becomes the player's top list, which ChampionshipTopScreen shows
        Leaderboard top = session.player().getLeaderboard();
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
        // its QUAL. column: the tier taken; its hp/t column: the car's, as the top bar shows it (TournamentTopEntry)
        assertEquals(Qualification.QUALIFICATION_1, entry.getCarInfo().getQualification());
        float hpt = session.player().getSocial().getActiveCar().getPowerToWeight();
        assertTrue(hpt > 0);
        assertEquals(hpt, entry.getSpeed(), 0.01f);

        // the class tabs (ClassTabGroup.postFilter): the car's class lists the player, another class nobody
        for (String carClass : new String[] {"B", "A"}) {
            TopRequest tab = new TopRequest().setTimeTop(true).setCarClass(carClass).setSwap(false).setSolo(true);
            Session.Reply listed = session.reply(packet -> top.readFrom(top.parseFrom(packet.readBytes())));
            session.onRenderThread(() -> session.controller().requestTop(tab, listed));
            listed.await();
            assertEquals(carClass.equals(session.player().getGarage().getActiveCar().getClassName()) ? 1 : 0, top.getEntries().size());
        }
    }

    /** Stands where GarageStage.onTop listens: the game's event bus. */
    public static class TopRequests {
        final List<RequestFlag> received = new CopyOnWriteArrayList<>();

        @Handler
        public void onTop(RequestFlag flag) {
            received.add(flag);
        }
    }

    @Test
    public void theStageTabsTapListsThatStagesTop() throws Exception {
        TopRequests posted = new TopRequests();
        CityMap.post(session, new Object(), new Object(), () -> {
            // what the top's tab bar draws with, as create() loads it
            GameAssets assets = GameAssets.getInstance();
            Field resources = GameApp.class.getDeclaredField("resourceManager");
            resources.setAccessible(true);
            resources.set(session.game(), assets);
            for (String font : new String[] {"rubik-medium", "rubik-regular", "rubik-semibolditalic", "rubik-bold"}) {
                assets.loadAssetWithParams("fonts/" + font + ".fnt", DistanceFieldFont.class, new FontLoader.FontParameters(4.5f));
            }
            assets.loadAsset("atlas/UIElements.pack", TextureAtlas.class);
            assets.loadAsset("shaders/round_angles.glsl", ShaderProgram.class);
            assets.loadAsset("sounds/gnrl_button_click_v3.mp3", ManagedSound.class);

            // ChampionshipTopScreen's tab bar; a tap on its "top time stage" tab, then on its second stage
            session.game().getEventBus().subscribe(posted);
            TabBar bar = new TabBar();
            Field tabs = TabBar.class.getDeclaredField("tabs");
            tabs.setAccessible(true);
            QualificationTab stages = ((Array<QualificationTab>) tabs.get(bar)).get(1);
            tap(stages);
            ClassTabButton second = stages.getCategory().getGroup().getButtons().get(1);
            // labelled with the stage's points
            assertEquals("2", second.getClassName());
            tap(second);
        });

        // GarageStage.onTop: each request's answer is the top the screen shows; stage 1 (level 1 on) lists
        // the new player, stage 2 (level 2 on) nobody
        assertEquals(2, posted.received.size());
        for (int stage = 1; stage <= 2; stage++) {
            TopRequest request = posted.received.get(stage - 1).getRequest();
            assertEquals(stage, request.getStageId());
            Leaderboard top = session.player().getLeaderboard();
            Session.Reply listed = session.reply(packet -> top.readFrom(top.parseFrom(packet.readBytes())));
            session.onRenderThread(() -> session.controller().requestTop(request, listed));
            listed.await();
            assertEquals(stage == 1 ? 1 : 0, top.getEntries().size());
        }
    }

    private static void tap(Actor actor) {
        for (EventListener listener : actor.getListeners()) {
            if (listener instanceof ClickListener) {
                ((ClickListener) listener).clicked(new InputEvent(), 0, 0);
            }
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
