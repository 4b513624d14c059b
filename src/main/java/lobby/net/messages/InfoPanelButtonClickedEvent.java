/*
 * Carries no data; ChampionshipRewardsClickedEvent extends it, so each of those is an instance of
 * this type.
 */
package lobby.net.messages;

public class InfoPanelButtonClickedEvent {
}
