/*
 * Carries no data; VinylRatingPanel posts one after swipeRight, swipeLeft and swipeDown.
 */
package app.market.vinyl.data;

public class RefreshEvent {
}
