/*
 * Tournament race mode against a Contest opponent. The constructor rejects a missing enemy or
 * params, stores enemy.copy(), and looks up a TournamentSession by params.getCarId(), recording
 * its id with setLastPlayTime when one is found. validate looks the session up again and replaces
 * the field. It then checks, in a fixed order, eligibility, capacity, timing, status, car
 * signature, energy and the enemy. chargeEnergy, applyLoss and grantAward use the tournament field
 * without a null check, so they rely on validate having found a session. grantAward changes
 * maxPlayers according to the race result.
 */
package app.race.mode;

import app.error.GameException;

import app.contest.Contest;
import app.player.Player;
import app.registry.SortedCache;
import app.replay.snapshot.CarSnapshot;
import app.scheduler.TournamentSession;
import app.scheduler.TournamentStatus;
import game.race2.RaceResultParams;
import game.race2.RaceStartParams;
import game.race2.RaceType;
import i.b.d.i0.award.OfflineRaceAward;

public class TournamentMode extends AbstractRaceMode {

    /**
     * Assigned once in the constructor from enemy.copy().
     */
    private final Contest enemy;
    /**
     * This is null after construction if getJob finds nothing; validate reassigns it and throws
     * TOURNAMENT_NOT_FOUND in that case.
     */
    private TournamentSession tournament;

    public TournamentMode(Player user, Contest enemy, RaceStartParams params) throws GameException {
        super(user, SortedCache.get(RaceType.TOURNAMENT));

        if (enemy == null) {
            throw new GameException("ENEMY_NOT_FOUND");
        }

        if (params == null) {
            throw new IllegalArgumentException("params is null");
        }

        this.enemy = enemy.copy();

        // The session key is params.getCarId(); setLastPlayTime receives the tournament id only
        // when a session exists.
        tournament = user.getEventRepository().getJob(params.getCarId());
        if (tournament != null) {
            user.setLastPlayTime(tournament.getTournamentId());
        }
    }

    @Override
    public void chargeEnergy() throws GameException {
        // The cost is the session's max rounds, the same amount validate checks with hasEnergy.
        user.getMeter().spendEnergy(tournament.getBase().getMaxRounds());
    }

    @Override
    public void validate(RaceStartParams params) throws GameException {

        if (user.hasActiveCar()) {
            throw new GameException("USER_PENALTY");
        }

        if (params == null) {
            throw new IllegalArgumentException("params is null");
        }

        // -1 marks a missing tournament id and is rejected before the lookup.
        if (params.getCarId() == -1) {
            throw new GameException("TOURNAMENT_ID_NOT_SET");
        }

        tournament = user.getEventRepository().getJob(params.getCarId());

        if (tournament == null) {
            throw new GameException("TOURNAMENT_NOT_FOUND");
        }

        if (!tournament.checkEligibility(user)) {
            throw new GameException("INVALID_TOURNAMENT_CAR");
        }

        if (tournament.isFull()) {
            throw new GameException("TOURNAMENT_IS_LOST");
        }

        // This error and NOT_ENOUGH_ENERGY are the only two marked expected.
        if (!tournament.isStartingSoon()) {
            throw new GameException("TOURNAMENT_NOT_ENOUGH_TIME").markExpected();
        }

        // SCHEDULED and FINISHED get their own codes; any other status except IN_PROGRESS gets
        // WRONG_TOURNAMENT_STATUS.
        if (tournament.getStatus() == TournamentStatus.SCHEDULED) {
            throw new GameException("TOURNAMENT_NOT_STARTED");
        }

        if (tournament.getStatus() == TournamentStatus.FINISHED) {
            throw new GameException("TOURNAMENT_IS_FINISHED");
        }

        if (tournament.getStatus() != TournamentStatus.IN_PROGRESS) {
            throw new GameException("WRONG_TOURNAMENT_STATUS");
        }

        if (!user.getSocial().getActiveCar().matchesBytes(params.getHashB())) {
            throw new GameException("USER_SIG_FAIL");
        }

        if (!user.getMeter().hasEnergy(tournament.getBase().getMaxRounds())) {
            throw new GameException("NOT_ENOUGH_ENERGY").markExpected();
        }

        if (enemy == null) {
            throw new GameException("ENEMY_NOT_FOUND");
        }

        if (!enemy.canAddEntry()) {
            throw new GameException("CANT_RACE_WITH_THIS_ENEMY");
        }

        // The enemy must belong to a tournament race, not to another race type.
        if (enemy.getType() != RaceType.TOURNAMENT) {
            throw new GameException("INVALID_ENEMY_TYPE");
        }
    }

    @Override
    public void applyLoss() throws GameException {
        // A loss adds one to the session count, as the default branch of grantAward does.
        tournament.incrementCount();
    }

    @Override
    public void verify(RaceResultParams params, CarSnapshot enemySnapshot) throws GameException {
        super.verify(params, enemySnapshot);

        // hashA must match the enemy's car, not the user's.
        if (!enemy.getScore().matchesBytes(params.getHashA())) {
            throw new GameException("ENEMY_SIG_FAIL");
        }

        // The enemy id is compared with params.getUserId(), so the result must name the opponent.
        if (enemy.getId() != params.getUserId()) {
            throw new GameException("WRONG_ENEMY_ID");
        }

        if (params.getDistance() < enemySnapshot.getLength()) {
            throw new GameException("WRONG_PARAMS");
        }
    }

    @Override
    public void grantAward(RaceResultParams params, OfflineRaceAward outcome) throws GameException {
        super.grantAward(params, outcome);

        tournament.setPendingAction(outcome.getPenalty());
        int maxPlayers = tournament.getMaxPlayers();

        // WIN has no break and falls into DRAW, so maxPlayers goes up once, e.g. from 4 to 5. DRAW
        // and NONE write it back unchanged, and every other result increments the count instead.
        switch (outcome.getResult()) {
            case WIN:
                ++maxPlayers;
                tournament.setMaxPlayers(maxPlayers);
            case DRAW:
                tournament.setMaxPlayers(maxPlayers);
                break;
            case NONE:
                tournament.setMaxPlayers(maxPlayers);
                break;
            default:
                tournament.incrementCount();
                break;
        }

        outcome.setUser(user);
        outcome.setFinished(false);
        outcome.setPenalty(null);
    }
}
