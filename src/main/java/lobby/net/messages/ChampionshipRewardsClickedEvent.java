package lobby.net.messages;

/**
 * Empty event type; subscribers match on the class alone. The championship top bar's rewards tab
 * posts it; it opens the championship's rewards page (InfoPanelButtonClickedEvent).
 */
public class ChampionshipRewardsClickedEvent extends InfoPanelButtonClickedEvent {
}
