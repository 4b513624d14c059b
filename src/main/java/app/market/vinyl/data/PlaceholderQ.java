package app.market.vinyl.data;

/**
 * Carries no data; FastRatingStars posts one each time a star fills.
 */
public class PlaceholderQ {
}
