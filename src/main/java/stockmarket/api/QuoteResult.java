/*
 * Mutable holder for one EntryHolder quote; setQuote returns this for chaining.
 */
package stockmarket.api;

import app.market2.EntryHolder;

public class QuoteResult {
  private EntryHolder quote;

  public EntryHolder getQuote() {
    return quote;
  }

  public QuoteResult setQuote(EntryHolder quote) {
    this.quote = quote;
    return this;
  }
}
