package standin.server;

import app.champ.Champ;
import app.champ.ChampCollection;
import app.champ.ColorTier;
import app.game.net.proto.messages.Body.ContestListMessage;
import app.game.net.proto.messages.Body.ContestMessage;
import app.messages.AdvancedOptions.TournamentEntryMessage;
import app.messages.AdvancedOptions.TournamentSessionMessage;
import app.messages.CarProto;
import app.messages.CarProtos2.ReplayCarProto;
import app.messages.CatalogTables.CarMessage;
import app.messages.ClanInfoProto.ClanInfo;
import app.messages.CommentRules.ChampProto;
import app.messages.CommentRules.InventoryItemMessage;
import app.messages.CommentRules.InventoryMessage;
import app.messages.CommentRules.PaintStoreMessage;
import app.messages.CommentRules.SeasonProto;
import app.messages.CommentRules.PlayerProfileMessage;
import app.messages.ContractTables;
import app.messages.ContractTables.RaceResultMessage;
import app.messages.ContractTables.RaceStartMessage;
import app.messages.ContractTables.RaceStatisticMessage;
import app.messages.ContractTables.RaceStatisticsPairMessage;
import app.messages.Filter2;
import app.messages.FilterProtos.ItemGrant;
import app.messages.ItemTypes.ItemType;
import app.messages.LevelProtos;
import app.messages.Margins.RecordingProto;
import app.messages.Options.SessionStateMessage;
import app.messages.Section;
import app.messages.SettingsProto;
import app.messages.WalletProto.WalletMessage;
import app.kart.Surface;
import app.race.energy.EnergyStore;
import app.schedule.ResetSchedule;
import net.ixvevel.Packet;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the stand-in for the game's servers, which are not rebuilt: the offline races. It lists a
 * rival in each catalog car (a stand-in player's car with the catalog car's parts, driving the last
 * run a player finished in that car, as the client recorded it; none before the first), starts a race on
 * a track of the game database's track records (the one the client picked, else one of the race
 * type's tracks of the season) against the chosen rival, and at its end judges the times the client
 * reports: the award (money and experience, times the race's multiplier) goes to the player, with
 * the race's energy spent and the track's dirt left on the car; a lost
 * race's revenge is bought back, and the admin console gives the premium whose perk opens the higher
 * race multipliers. It keeps each player's best and last run of each race type, the timed runs'
 * tries, a tournament race's standing (and lists a tournament's top) and a championship race's rank.
 */
public class RaceService {

    /** The scene every track is drawn with (assets/scene). */
    static final String TRACK_SCENE = "scene/track.data";
    /**
     * A track's profile (RoadTrack.buildTrack): its length and the run-out behind the finish, in
     * metres, a point each metre, and a low noise of its height (amplitude, octaves, lacunarity): two
     * centimetres, as on a drag strip, since a point each metre makes the noise a bump each metre.
     */
    static final float TRACK_LENGTH = 402;
    static final float TRACK_RUN_OUT = 100;
    static final float TRACK_STEP = 1;
    static final float TRACK_BUMPS = 0.02f;
    static final float TRACK_OCTAVES = 2;
    static final float TRACK_LACUNARITY = 2;
    /** The road's surface, whose dirt a race leaves on the car (RaceController.finish). */
    static final Surface TRACK_SURFACE = Surface.ASPHALT;
    /** The road's grip (the track's friction, which RoadTrack reads from the track's wheelbase). */
    static final float TRACK_GRIP = 1;

    /** What a won and a lost race give at x1. */
    static final WalletMessage WIN_AWARD = WalletMessage.newBuilder().setMoney(500).setExpPoints(50).build();
    static final WalletMessage LOSS_AWARD = WalletMessage.newBuilder().setExpPoints(10).build();

    /** How long a tournament runs, in milliseconds. */
    static final long TOURNAMENT_TIME = 7 * 24 * 3600 * 1000L;

    /** Rivals' cars are numbered from here, apart from the players' own. */
    static final long RIVAL_CAR_IDS = 1L << 32;

    private final GameService service;
    private final SecureRandom random = new SecureRandom();
    /** Each player's race under way: its start. */
    private final Map<Long, RaceStartMessage> races = new ConcurrentHashMap<>();
    /** Each player's last race when it was lost: its multiplier, for its revenge. */
    private final Map<Long, ContractTables.Multiplier> revenges = new ConcurrentHashMap<>();
    /** The last run finished in each catalog car (by its id), which the rival in that car drives. */
    private final Map<Integer, RecordingProto> runs = new ConcurrentHashMap<>();
    /** Each player's statistics of a race type (by player id and type): the best run and the last. */
    private final Map<String, RaceStatisticsPairMessage> statistics = new ConcurrentHashMap<>();

    public RaceService(GameService service) {
        this.service = service;
    }

    /** A rival in each catalog car, for the race type. */
    public ContestListMessage opponents(Section.RaceType type) {
        ContestListMessage.Builder list = ContestListMessage.newBuilder().setComplete(true);
        for (CarMessage car : service.getDatabase().getCars()) {
            list.addContests(opponent(type, car));
        }
        return list.build();
    }

    private ContestMessage opponent(Section.RaceType type, CarMessage model) {
        int id = model.getBase().getKey().getLevel();
        PlayerAccount rival = new PlayerAccount("rival" + id, SettingsProto.Settings.newBuilder());
        CarProto.Car car = rival.findCar(rival.addCar(model));
        ContestMessage.Builder contest = ContestMessage.newBuilder().setType(type).setContestId(id)
                .setUserInfo(ClanInfo.newBuilder().setPlayerId(-id).setName("Rival " + id))
                .setCar(car.toBuilder().setTimestamp(RIVAL_CAR_IDS + id));
        if (runs.containsKey(id)) {
            contest.setInputRecording(runs.get(id));
        }
        return contest.build();
    }

    /**
     * B(RaceStartMessage) / P, B secret, B nonce, I online (0), B(track), B(the player's statistics of
     * the race type), then B(the rival's contest) when the race is against one. The secret and nonce are the player's and the rival's car data the
     * start sent (hashB, hashA): the race checks its two cars against them while it runs.
     */
    public void createRace(Request r, PlayerAccount p) throws IOException {
        RaceStartMessage start = RaceStartMessage.parseFrom(r.getPacket().readBytes());
        if (!takeTicket(start.getRaceType(), p)) {
            r.fail("TICKET_NOT_FOUND");
            return;
        }
        Packet reply = r.reply();
        reply.writeBytes(p.toBytes());
        reply.writeBytes(start.getHashB().toByteArray());
        reply.writeBytes(start.getHashA().toByteArray());
        reply.writeInt(0);
        reply.writeBytes(track(start).toByteArray());
        reply.writeBytes(statistics.getOrDefault(p.getId() + " " + start.getRaceType(),
                RaceStatisticsPairMessage.getDefaultInstance()).toByteArray());
        // the register race has none (ChampionshipRegisterMode): its lobby id is the player's own (ChampionshipEnemyStage.buildEntries)
        CarMessage rival = start.getLobbyId() > 0 && start.getRaceType() != Section.RaceType.CHAMPIONSHIP_REGISTER
                ? service.getDatabase().findCar((int) start.getLobbyId()) : null;
        if (rival != null) {
            reply.writeBytes(opponent(start.getRaceType(), rival).toByteArray());
        }
        races.put(p.getId(), start);
        r.send(reply);
    }

    /**
     * A championship race takes one ticket (IT_TICKET of level 1, as ChampionshipMode and
     * ChampionshipRegisterMode do); false when the player holds none. Other races take none.
     */
    private boolean takeTicket(Section.RaceType type, PlayerAccount p) {
        if (type != Section.RaceType.CHAMPIONSHIP && type != Section.RaceType.CHAMPIONSHIP_REGISTER) {
            return true;
        }
        synchronized (p) {
            List<ItemGrant> tickets = p.findItems(ItemType.IT_TICKET, 1);
            return !tickets.isEmpty() && p.removeItem(tickets.get(0).getKey(), 1);
        }
    }

    /**
     * L tournament id / B(the opponent's contest): the player's next opponent in a tournament the
     * player is entered in, the rival in the player's car's catalog car.
     */
    public void tournamentEnemy(Request r, PlayerAccount p) {
        long tournamentId = r.getPacket().readLong();
        boolean joined = false;
        for (TournamentSessionMessage entry : p.getState().getTournaments().getEntriesList()) {
            joined |= entry.getTournamentId() == tournamentId && entry.getJoined();
        }
        CarProto.Car car = p.findCar(p.getCurrentCarId());
        CarMessage model = car == null ? null : service.getDatabase().findCar(car.getColumnCount());
        if (!joined || model == null) {
            r.fail("TOURNAMENT_NOT_FOUND");
            return;
        }
        r.ok(opponent(Section.RaceType.TOURNAMENT, model));
    }

    /**
     * L tournament id / I count, B(TournamentEntryMessage) each: the tournament's top, every player
     * entered in it, most wins first, then the best tournament run (as TournamentEntry orders them):
     * the place (laps), the player (car_info) and the player's car, the wins (position) and the best
     * time (score).
     */
    public void tournamentTop(Request r, PlayerAccount p) {
        long tournamentId = r.getPacket().readLong();
        List<TournamentEntryMessage> top = new ArrayList<>();
        for (PlayerAccount player : service.getPlayers()) {
            synchronized (player) {
                CarProto.Car car = player.findCar(player.getCurrentCarId());
                for (TournamentSessionMessage entry : player.getState().getTournaments().getEntriesList()) {
                    if (entry.getTournamentId() == tournamentId && entry.getJoined()) {
                        top.add(TournamentEntryMessage.newBuilder().setId(player.getId()).setCarInfo(player.getState().getInfo())
                                .setCar(car == null ? CarProto.Car.getDefaultInstance() : car).setPosition(entry.getMaxPlayers())
                                .setScore(statistics.getOrDefault(player.getId() + " " + Section.RaceType.TOURNAMENT,
                                        RaceStatisticsPairMessage.getDefaultInstance()).getPlayerStatistic().getRaceTime()).build());
                    }
                }
            }
        }
        top.sort(Comparator.comparingInt(TournamentEntryMessage::getPosition).reversed()
                .thenComparingDouble(TournamentEntryMessage::getScore));
        Packet reply = r.reply();
        reply.writeInt(top.size());
        for (int i = 0; i < top.size(); i++) {
            reply.writeBytes(top.get(i).toBuilder().setLaps(i + 1).build().toByteArray());
        }
        r.send(reply);
    }

    /** The tournaments a new player is listed in run for a week from now (their end, task_time). */
    public static void schedule(SettingsProto.Settings.Builder state, long now) {
        for (TournamentSessionMessage.Builder entry : state.getTournamentsBuilder().getEntriesBuilderList()) {
            entry.setTaskTime(now + TOURNAMENT_TIME);
        }
    }

    /** The track of the laps the client sent (the picked track record), else one of the season's. */
    Filter2.CarMessage track(RaceStartMessage start) {
        List<ReplayCarProto> records = service.getDatabase().getSettings().getProtoRecords().getItemsList();
        ReplayCarProto record = null;
        for (ReplayCarProto candidate : records) {
            if (candidate.getSlot() == start.getLaps()) {
                record = candidate;
            }
        }
        if (record == null) {
            int[] tunes = seasonTracks(start.getRaceType());
            int slot = tunes.length > 0 ? tunes[random.nextInt(tunes.length)] : records.get(0).getSlot();
            for (ReplayCarProto candidate : records) {
                if (candidate.getSlot() == slot) {
                    record = candidate;
                }
            }
        }
        return Filter2.CarMessage.newBuilder().setCarId(record.getSlot()).setIndex(record.getSlot())
                .setName(TRACK_SCENE).setCarName(record.getSkin()).setTeamName(record.getSkin())
                .setSurface(Filter2.CarMessage.SurfaceKind.valueOf(TRACK_SURFACE.name())).setStartLength(TRACK_LENGTH).setHeight(TRACK_RUN_OUT)
                .setFriction2(TRACK_STEP).setMass(TRACK_BUMPS).setBrakeForce(TRACK_OCTAVES).setMaxSpeed(TRACK_LACUNARITY).setWheelbase(TRACK_GRIP)
                .build();
    }

    private int[] seasonTracks(Section.RaceType type) {
        for (ContractTables.Rule rule : service.getDatabase().getSettings().getSorted().getRulesList()) {
            if (rule.getRaceType() == type) {
                return rule.getSummerTunesList().stream().mapToInt(Integer::intValue).toArray();
            }
        }
        return new int[0];
    }

    /**
     * B(RaceResultMessage) / P, B(OfflineRaceAwardProto): against a rival the faster time wins (the
     * rival's time is the result's rating); a race alone is a win when it was finished. The race's
     * energy (its rule's rating) is spent, and the award says how much (count_c, the client's
     * withdrawn fuel that the next race needs, RaceResultWidget).
     */
    public void getRaceAward(Request r, PlayerAccount p) throws IOException {
        RaceResultMessage result = RaceResultMessage.parseFrom(r.getPacket().readBytes());
        ContractTables.OfflineRaceAwardProto award = award(p, races.remove(p.getId()), result);
        Packet reply = r.reply();
        reply.writeBytes(p.toBytes());
        reply.writeBytes(award.toByteArray());
        r.send(reply);
    }

    /** The award of a race's result, judged as getRaceAward judges it and paid to the player; start is null for a race not started here. */
    ContractTables.OfflineRaceAwardProto award(PlayerAccount p, RaceStartMessage start, RaceResultMessage result) {
        float time = result.getStatistic().getRaceTime();
        Section.RaceResultProto outcome;
        if (time <= 0) {
            outcome = Section.RaceResultProto.LOST;
        } else if (!result.hasHashA() || result.getRating() <= 0 || time < result.getRating()) {
            outcome = Section.RaceResultProto.WIN;
        } else if (time == result.getRating()) {
            outcome = Section.RaceResultProto.DRAW;
        } else {
            outcome = Section.RaceResultProto.LOST;
        }
        // times the multiplier the career screen's reward panel chose (x1 for the other races)
        WalletMessage base = outcome == Section.RaceResultProto.WIN ? WIN_AWARD : LOSS_AWARD;
        int multiplier = start == null ? 1 : start.getStartType().getNumber();
        WalletMessage award = WalletMessage.newBuilder().setMoney(base.getMoney() * multiplier)
                .setExpPoints(base.getExpPoints() * multiplier).build();
        int energy = energyOf(result.getRaceType()) * multiplier;
        CarProto.Car car = p.findCar(result.getSeed());
        if (car != null && time > 0 && result.hasTuning()) {
            runs.put(car.getColumnCount(), result.getTuning());
        }
        synchronized (p) {
            p.earn(award);
            if (car != null) {
                p.soil(car.getTimestamp(), TRACK_SURFACE);
            }
            SettingsProto.Settings.Builder state = p.getState();
            // by the game's level rule; a level gained is pushed before this reply (RaceStage shows it)
            service.addExperience(p, award.getExpPoints());
            service.getContracts().countRace(p, result.getRaceType(), outcome == Section.RaceResultProto.WIN);
            changeEnergy(state, -energy);
            if (outcome == Section.RaceResultProto.LOST && start != null) {
                revenges.put(p.getId(), start.getStartType());
            } else {
                revenges.remove(p.getId());
            }
        }
        ContractTables.OfflineRaceAwardProto.Builder proto = ContractTables.OfflineRaceAwardProto.newBuilder()
                .setDropbox(SessionStateMessage.newBuilder().setElapsed(award))
                .setResult(outcome).setType(result.getRaceType()).setFinished(true)
                .setTimeA(time).setTimeB(result.getRating()).setEventType(start == null
                        ? ContractTables.Multiplier.x1 : start.getStartType())
                .setFlagB(result.hasHashA()).setCountC(energy);
        endRace(p, start, result, outcome, proto);
        return proto.build();
    }

    /**
     * The energy a race takes (or a revenge or a level gives back) off the player's tank: the tank
     * refills by the client's rule (EnergyStore) up to now, and its refill clock runs from there; what
     * is above a full tank is bonus energy.
     */
    static void changeEnergy(SettingsProto.Settings.Builder state, int change) {
        EnergyStore tank = new EnergyStore();
        tank.readFrom(state.getFuel());
        int left = Math.max(tank.getEnergy() + change, 0);
        state.getFuelBuilder().setEnergy(Math.min(left, tank.getMaxEnergy()))
                .setBonusEnergy(Math.max(left - tank.getMaxEnergy(), 0)).setRefillStart(tank.getRefillStart());
    }

    /**
     * / empty: the revenge of the player's last race, when it was lost at a multiplier that has a
     * revenge cost (the settings' revengeCostX5, X10 and X15, as the client's RevengeCosts reads them):
     * the cost is paid and the race's energy given back (as RevengeRaceListener does on the client).
     */
    public void buyRevengeRace(Request r, PlayerAccount p) {
        ContractTables.Multiplier multiplier = revenges.get(p.getId());
        WalletMessage cost = multiplier == null ? null : BankAndTasks.setting(service, "revengeCostX" + multiplier.getNumber()).getMoneyValue();
        synchronized (p) {
            if (cost == null || cost.getMoney() <= 0 || !p.canPay(cost)) {
                r.fail("REVENGE_NOT_AVAILABLE");
                return;
            }
            revenges.remove(p.getId());
            p.pay(cost);
            changeEnergy(p.getState(), energyOf(Section.RaceType.RACE) * multiplier.getNumber());
        }
        r.ok();
    }

    /**
     * The admin console's premium, given or taken: L player id, I premium level, I days / empty. A
     * premium is the player's premiums_state entry of that level, from now (xp) to its end (total), as
     * the client's LevelProgressMap reads it; level 1 opens the race multipliers x5 to x15
     * (PerkRegistry's RACE_WITH_MODIFIER).
     */
    public void premium(Request r, boolean give) {
        PlayerAccount player = service.findPlayer(r.getPacket().readLong());
        int level = r.getPacket().readInt();
        long days = r.getPacket().readInt();
        if (player == null) {
            r.fail("USER_NOT_FOUND");
            return;
        }
        long now = System.currentTimeMillis();
        synchronized (player) {
            LevelProtos.LevelMapMessage.Builder premiums = player.getState().getPremiumsStateBuilder();
            for (int i = premiums.getLevelsCount() - 1; i >= 0; i--) {
                if (premiums.getLevels(i).getLevel() == level) {
                    premiums.removeLevels(i);
                }
            }
            if (give) {
                premiums.addLevels(LevelProtos.LevelMessage.newBuilder().setLevel(level).setXp(now).setTotal(now + days * 24 * 3600 * 1000));
            }
        }
        r.ok();
    }

    private int energyOf(Section.RaceType type) {
        for (ContractTables.Rule rule : service.getDatabase().getSettings().getSorted().getRulesList()) {
            if (rule.getRaceType() == type) {
                return rule.getRating();
            }
        }
        return 0;
    }

    /**
     * What a race's end keeps beside its award: the player's statistics of the race type (the best
     * finished run where the HUD reads its best, RaceStatisticsPair.getOpponentStatistic, and the last
     * run where it reads the previous); a timed run's try (time_race_value, one more, as TimeRaceMode's
     * award and loss extend the TIME_RACE timer: the race menu's tries left); a tournament race's
     * standing in the tournament the start named
     * (a win counts in max_players, a loss in joined_count, as TournamentMode.grantAward counts them);
     * a won championship register race enters the player in the championship, and a championship race
     * moves the player's rank (the award's old and new championship, ChampionshipResult).
     */
    private void endRace(PlayerAccount p, RaceStartMessage start, RaceResultMessage result,
            Section.RaceResultProto outcome, ContractTables.OfflineRaceAwardProto.Builder award) {
        String key = p.getId() + " " + result.getRaceType();
        RaceStatisticMessage run = result.getStatistic();
        RaceStatisticMessage best = statistics.getOrDefault(key, RaceStatisticsPairMessage.getDefaultInstance())
                .getPlayerStatistic();
        if (run.getRaceTime() > 0 && (best.getRaceTime() <= 0 || run.getRaceTime() < best.getRaceTime())) {
            best = run;
        }
        statistics.put(key, RaceStatisticsPairMessage.newBuilder().setPlayerStatistic(best).setOpponentStatistic(run).build());
        boolean won = outcome == Section.RaceResultProto.WIN;
        synchronized (p) {
            if (result.getRaceType() == Section.RaceType.TIME) {
                app.messages.Banner.Version.Builder timers = p.getState().getTimersAndCountersBuilder();
                timers.setTimeRaceValue(timers.getTimeRaceValue() + 1);
            }
            if (result.getRaceType() == Section.RaceType.TOURNAMENT && start != null) {
                for (TournamentSessionMessage.Builder entry : p.getState().getTournamentsBuilder().getEntriesBuilderList()) {
                    if (entry.getTournamentId() == start.getCarId() && won) {
                        entry.setMaxPlayers(entry.getMaxPlayers() + 1);
                    } else if (entry.getTournamentId() == start.getCarId() && outcome == Section.RaceResultProto.LOST) {
                        entry.setJoinedCount(entry.getJoinedCount() + 1);
                    }
                }
            }
            ChampProto champ = p.getState().getInfo().getDetails();
            if (result.getRaceType() == Section.RaceType.CHAMPIONSHIP_REGISTER && won) {
                // the start of the ranks (ColorSteps.isStart): the last tier, WHITE, at its full count
                int white = 8;
                ChampProto entered = champ.toBuilder().setStars(1).setBaseColor(white).setColor(white)
                        .setCurrentIndex(tier(white).getScore()).setSteps(0).build();
                p.getState().getInfoBuilder().setDetails(entered);
                award.setNewChampionshipResult(entered);
            } else if (result.getRaceType() == Section.RaceType.CHAMPIONSHIP) {
                p.getState().getInfoBuilder().setDetails(rank(champ, won, outcome == Section.RaceResultProto.LOST));
                award.setOldChampionshipResult(champ).setNewChampionshipResult(p.getState().getInfo().getDetails());
            }
            keepSeason(p.getState());
        }
    }

    /**
     * The player's current season in the championship history (champ_history, the client's
     * Player.engine): ResetSchedule's current period, with the rank the player's info holds (base
     * colour, colour, index, stars, steps). Seasons whose period has passed stay as they are until
     * check ends them.
     */
    static void keepSeason(SettingsProto.Settings.Builder state) {
        SeasonProto period = ResetSchedule.currentPeriod().toProto();
        ChampProto rank = state.getInfo().getDetails();
        ChampProto.Builder current = null;
        for (ChampProto.Builder season : state.getChampHistoryBuilder().getChampsBuilderList()) {
            if (season.getPosition().equals(period)) {
                current = season;
            }
        }
        if (current == null) {
            current = state.getChampHistoryBuilder().addChampsBuilder().setPosition(period);
        }
        current.setBaseColor(rank.getBaseColor()).setColor(rank.getColor()).setCurrentIndex(rank.getCurrentIndex())
                .setStars(rank.getStars()).setSteps(rank.getSteps());
    }

    /**
     * check, after the garage's season end: the player's first season not done whose period has passed
     * (ChampCollection.firstUnfinished, as the garage reads it) is done, and a season the player entered
     * pays the rewards of the leagues it reached, as the league panel (LeagueResultPanel) shows them: the
     * season's table, each tier from WHITE up to the season's colour; then the current season is kept.
     */
    void endSeason(PlayerAccount p) {
        synchronized (p) {
            ChampCollection history = new ChampCollection();
            history.readFrom(p.getState().getChampHistory());
            Champ ended = history.firstUnfinished();
            if (ended != null && ended.getPosition().getAge() < 0) {
                for (ChampProto.Builder season : p.getState().getChampHistoryBuilder().getChampsBuilderList()) {
                    if (season.getPosition().equals(ended.getPosition().toProto())) {
                        season.setDone(true);
                    }
                }
                for (PaintStoreMessage table : service.getDatabase().getSettings().getConfigs().getVList()) {
                    if (ended.isStarred() && table.getBounds().equals(ended.getPosition().toProto())) {
                        for (ColorTier tier : ColorTier.values()) {
                            if (tier.getValue() >= ended.getColor().getValue()) {
                                pay(p, (Integer) table.getField(PaintStoreMessage.getDescriptor()
                                        .findFieldByName(tier.name().toLowerCase(Locale.ROOT))));
                            }
                        }
                    }
                }
            }
            keepSeason(p.getState());
        }
    }

    /** A league's board (configs' u of the slot): its money and its items. */
    private void pay(PlayerAccount p, int slot) {
        for (InventoryMessage board : service.getDatabase().getSettings().getConfigs().getUList()) {
            if (board.getSlot() == slot) {
                p.earn(board.getMoney());
                for (InventoryItemMessage item : board.getItemsList()) {
                    p.addItem(item.getRef().getType(), item.getRef().getLevel(), item.getCount());
                }
            }
        }
    }

    /**
     * A championship rank after a race (RankBar's steps): a win fills the rank's bar one step, and a
     * full bar (the tier's points) moves to the next rank, the next lower count of the tier, from
     * count 1 the next tier towards BLACK at its full count (the tier's score); a loss takes a step
     * back, down to an empty bar.
     */
    private ChampProto rank(ChampProto champ, boolean won, boolean lost) {
        ChampProto.Builder next = champ.toBuilder();
        if (lost) {
            next.setSteps(Math.max(champ.getSteps() - 1, 0));
        } else if (won && champ.getSteps() + 1 < tier(champ.getBaseColor()).getPoints()) {
            next.setSteps(champ.getSteps() + 1);
        } else if (won && champ.getCurrentIndex() > 1) {
            next.setSteps(0).setCurrentIndex(champ.getCurrentIndex() - 1);
        } else if (won && champ.getBaseColor() > 1) {
            int tier = champ.getBaseColor() - 1;
            next.setSteps(0).setBaseColor(tier).setColor(tier).setCurrentIndex(tier(tier).getScore());
        }
        return next.build();
    }

    /** The game database's championship tier (its configs' profile of that rank, as ColorTier reads it). */
    private PlayerProfileMessage tier(int color) {
        for (PlayerProfileMessage profile : service.getDatabase().getSettings().getConfigs().getTList()) {
            if (profile.getRank() == color) {
                return profile;
            }
        }
        return PlayerProfileMessage.getDefaultInstance();
    }
}
