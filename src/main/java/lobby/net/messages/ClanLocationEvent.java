package lobby.net.messages;

import i.b.c.r0.b1.variants.Variant;

/**
 * Empty event type; subscribers match on the class alone. The city map's clan building posts it
 * (MapStage.onClanClicked).
 */
public class ClanLocationEvent extends Variant {
}
