package lobby.net.messages;

/**
 * Empty event type; subscribers match on the class alone. The championship top bar's history tab
 * posts it; it is the championship's history button (HistoryButtonClickedEvent).
 */
public class ChampionshipHistoryClickedEvent extends HistoryButtonClickedEvent {
}
