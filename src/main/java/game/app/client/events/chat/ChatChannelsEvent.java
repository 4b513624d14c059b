package game.app.client.events.chat;

/**
 * Carries no data; asks the chat screen to show its channel list.
 */
public class ChatChannelsEvent {
}
