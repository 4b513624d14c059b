package lobby.net.messages;

/**
 * Empty event type; subscribers match on the class alone. The top bar's HISTORY (shown in the bank)
 * posts it; it is the bank's history request (BankHistoryMessage).
 */
public class HistoryClickedEvent extends BankHistoryMessage {
}
