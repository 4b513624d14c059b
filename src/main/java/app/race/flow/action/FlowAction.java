/*
 * Models the end-of-race step as a command object: each subclass keeps the RaceHud it was built
 * with and does its work on that screen when perform is called. The nested factory picks the
 * subclass from the RaceType, so a caller builds the action for a race type and then calls perform
 * on it.
 */
package app.race.flow.action;

import app.dashboard.widgets.RaceHud;
import game.race2.RaceType;

public abstract class FlowAction {

    protected final RaceHud screen;

    protected FlowAction(RaceHud screen) {
        this.screen = screen;
    }

    public abstract void perform();

    public static class FlowActionFactory {

        /**
         * Any type not listed falls to DefaultAction; a null raceType throws NullPointerException
         * at the switch.
         */
        public static FlowAction create(RaceType raceType, RaceHud screen) {
            switch (raceType) {
                case RACE ->
                    {
                        return new RaceAction(screen);
                    }
                case TOURNAMENT ->
                    {
                        return new TournamentAction(screen);
                    }
                case TIME ->
                    {
                        return new TimeAction(screen);
                    }
                case CHAMPIONSHIP ->
                    {
                        return new ChampionshipAction(screen);
                    }
                case AUTORACE ->
                    {
                        return new AutoRaceAction(screen);
                    }
                case CHAMPIONSHIP_REGISTER ->
                    {
                        return new ChampionshipRegisterAction(screen);
                    }
                case CHAT ->
                    {
                        return new ChatAction(screen);
                    }
                // The two test types and SHADOW share one action.
                case TEST402, TEST804, SHADOW ->
                    {
                        return new ShadowAction(screen);
                    }
                default ->
                    {
                        return new DefaultAction(screen);
                    }
            }
        }
    }
}
