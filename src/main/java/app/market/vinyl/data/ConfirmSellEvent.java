/*
 * Declares a class with no fields or methods, so its instances carry no data.
 */
package app.market.vinyl.data;

public class ConfirmSellEvent {
}
