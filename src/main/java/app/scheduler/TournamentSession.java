/*
 * Tracks one player's view of a tournament: its id, status, start time, config id, joined count,
 * whether the player joined, a pending contest action and per-participant scores. It is built
 * either from a Tournament through initFrom or from a TournamentSessionMessage through readFrom.
 * join checks the player's active car against the lazily looked-up TournamentConfig before marking
 * the session joined. Remaining time is computed from taskTime against Clock.now and clamped at
 * zero.
 */
package app.scheduler;

import com.google.protobuf.InvalidProtocolBufferException;

import app.error.GameException;
import app.codec.MessageCodec;

import app.messages.AdvancedOptions.ParticipantScoreMessage;
import app.messages.AdvancedOptions.TournamentMessage;
import app.messages.AdvancedOptions.TournamentSessionMessage;
import app.registry.ItemRecordIndex;
import app.player.Player;
import app.contest.Contest;
import app.scheduler.tournament.TournamentConfig;

import app.time.Clock;

import java.util.HashMap;
import java.util.List;

public class TournamentSession implements MessageCodec<TournamentSessionMessage> {
    private long tournamentId;
    private TournamentStatus status;
    private long taskTime;
    private int baseId;
    private TournamentConfig base;
    private int joinedCount;
    private int maxPlayers;
    private boolean joined;
    private Contest pendingAction;
    private EntryList entryList;
    /**
     * Keyed by participant id; when a message repeats an id, the last score is kept.
     */
    private HashMap<Long, ParticipantScore> scores;

    /**
     * Sets the same defaults as the private constructor, then copies the id, status, time and
     * config id from the tournament; joinedCount, maxPlayers and scores keep their defaults.
     */
    public TournamentSession(final Tournament tournament) {
        this.tournamentId = 0L;
        this.joinedCount = 0;
        this.maxPlayers = 0;
        this.pendingAction = null;
        this.baseId = -1;
        this.status = TournamentStatus.NONE;
        this.taskTime = -1L;
        this.joined = false;
        this.scores = new HashMap();

        this.initFrom(tournament);
    }

    private TournamentSession() {
        this.tournamentId = 0L;
        this.joinedCount = 0;
        this.maxPlayers = 0;
        this.pendingAction = null;
        this.baseId = -1;
        this.status = TournamentStatus.NONE;
        this.taskTime = -1L;
        this.joined = false;
        this.scores = new HashMap();
    }

    public static TournamentSession fromProto(final TournamentSessionMessage tm) {
        TournamentSession x = new TournamentSession();
        x.readFrom(tm);
        return x;
    }

    /**
     * Clamped at zero once taskTime has passed. Example: taskTime 10000 and now 12000 give -2000,
     * which is returned as 0; taskTime 15000 gives 3000.
     */
    public static long remainingMillisOf(final TournamentSession tournamentSession) {
        long x = tournamentSession.getTaskTime() - Clock.now();
        if (x < 0L) {
            return 0L;
        }
        return x;
    }

    public long getTournamentId() {
        return this.tournamentId;
    }

    /**
     * Returns false without reading the config when the player has no active car. All four checks
     * are computed before they are combined, so getBase and the car are read even when an earlier
     * check fails.
     */
    public boolean checkEligibility(final Player session) {
        if (session.getSocial().getActiveCar() == null) {
            return false;
        }
        boolean classMatches = this.getBase().matchesName(session.getSocial().getActiveCar().getClassName());
        // Power over mass times 0.001. Example: power 300, mass 1500 gives 300 / 1.5 = 200,
        // rounded to an int on the next line.
        float points = session.getSocial().getActiveCar().getPower() / (session.getSocial().getActiveCar().getMass() * 0.001f);
        boolean ratingMatches = this.getBase().withinRating(Math.round(points));
        boolean scoreMatches = this.getBase().isValidScore(session.getSocial().getActiveCar().getPhysics().wheelbase.get());
        // The free-slot check compares against the config's player count, not against maxPlayers.
        boolean hasFreeSlot = this.getJoinedCount() < this.getBase().getPlayerCount();
        return classMatches && ratingMatches && scoreMatches && hasFreeSlot;
    }

    public boolean isEligible(final Player session) {
        return checkEligibility(session);
    }

    /**
     * Uses the config's player count, so the maxPlayers value from the message plays no part here.
     */
    public boolean isFull() {
        return this.joinedCount >= this.getBase().getPlayerCount();
    }

    public boolean isJoined() {
        return this.joined;
    }

    @Override
    public TournamentSessionMessage parseFrom(final byte[] data) throws InvalidProtocolBufferException {
        return TournamentSessionMessage.parseFrom(data);
    }

    /**
     * Throws USER_HAS_NO_CARS when there is no active car, and INVALID_CAR_CLASS when any
     * eligibility check fails, including a session with no free slot.
     */
    public void join(final Player session) throws GameException {
        if (session.getSocial().getActiveCar() == null) {
            throw new GameException("USER_HAS_NO_CARS");
        }
        if (!this.checkEligibility(session)) {
            throw new GameException("INVALID_CAR_CLASS");
        }
        this.joined = true;
        this.joinedCount = 0;
    }

    /**
     * Clears only the pending action and the scores; id, status, counts and the joined flag are
     * left for the caller to overwrite.
     */
    public void reset() {
        this.pendingAction = null;
        this.scores = new HashMap();
    }

    @Override
    public void readFrom(final TournamentSessionMessage e) {
        this.reset();
        this.tournamentId = e.getTournamentId();
        this.joinedCount = e.getJoinedCount();
        this.maxPlayers = e.getMaxPlayers();
        // Without a pending action in the message, the field stays null from reset.
        if (e.hasPendingAction()) {
            this.pendingAction = Contest.fromProto(e.getPendingAction());
        }
        // When a full tournament is embedded, status, config id and time come from it; otherwise
        // they come from the flat fields. In both cases the status name must exist in
        // TournamentStatus.
        if (e.hasTournament()) {
            TournamentMessage tournamentMessage = e.getTournament();
            Tournament tournament = Tournament.fromProto(tournamentMessage);
            this.status = tournament.getStatus();
            this.baseId = tournament.getBaseId();
            this.taskTime = tournament.getTaskTime();
        } else {
            this.status = TournamentStatus.valueOf(e.getStatus().toString());
            this.baseId = e.getBaseId();
            this.taskTime = e.getTaskTime();
        }
        this.joined = e.getJoined();
        final List<ParticipantScoreMessage> xp = e.getScoresList();
        for (ParticipantScoreMessage x : xp) {
            this.scores.put(x.getParticipantId(), new ParticipantScore(x.getParticipantId(), x.getScore()));
        }
    }

    /**
     * Copies only the id, status, time and config id; the cached config is not cleared.
     */
    public void initFrom(final Tournament t) {
        this.tournamentId = t.getId();
        this.status = t.getStatus();
        this.taskTime = t.getTaskTime();
        this.baseId = t.getBaseId();
    }

    public void setPendingAction(final Contest pendingAction) {
        this.pendingAction = pendingAction;
    }

    /**
     * Looked up once by baseId and then cached.
     */
    public TournamentConfig getBase() {
        if (this.base == null) {
            this.base = ItemRecordIndex.findItem(this.baseId);
        }
        return this.base;
    }

    public void incrementCount() {
        ++this.joinedCount;
    }

    public Contest getPendingAction() {
        return this.pendingAction;
    }

    public int getJoinedCount() {
        return this.joinedCount;
    }

    public int getMaxPlayers() {
        return this.maxPlayers;
    }

    public long getRemainingMillis() {
        long x = this.getTaskTime() - Clock.now();
        if (x < 0L) {
            return 0L;
        }
        return x;
    }

    public TournamentStatus getStatus() {
        return status;
    }

    public long getTaskTime() {
        return taskTime;
    }

    public void setMaxPlayers(final int maxPlayers) {
        this.maxPlayers = maxPlayers;
    }

    /**
     * Replaces the entry list with a new EntryList holding the given entries.
     */
    public void initEntries(final List<TournamentEntry> top) throws GameException {
        entryList = new EntryList();
        entryList.setEntries(top);
    }

    /**
     * True when more than 60 whole seconds remain; integer division drops the milliseconds.
     * Example: 61999 ms gives 61 and returns true, while 60999 ms gives 60 and returns false.
     */
    public boolean isStartingSoon() {
        return getRemainingMillis() / 1000L > 60;
    }
}
