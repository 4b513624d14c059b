package app.market.vinyl.data;

import game.app.core.ui.market.vinyl.data.VinylRateEvent;

/**
 * Carries no data; FastRatingStars posts one each time a star fills. It is a VinylRateEvent, whose
 * SoundManager handler plays the fast-rating sound.
 */
public class FastRatingStarEvent extends VinylRateEvent {
}
