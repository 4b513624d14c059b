package app.shop;

/**
 * An entry the bank offers: a shop item or an exchange item.
 */
public interface BankItemData {
}
