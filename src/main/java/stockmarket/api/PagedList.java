/*
 * Mutable page of order views with chaining setters; page starts at 1, page size at 100, and items
 * stay null until setItems is called.
 */
package stockmarket.api;

import app.market2.StockOrderView;

import java.util.List;

public class PagedList<T extends StockOrderView> {
  private List<T> items;
  private int pageSize = 100;
  private int page = 1;

  public int getPage() {
    return page;
  }

  public List<T> getItems() {
    return items;
  }

  public int getPageSize() {
    return pageSize;
  }

  /**
   * Each setter returns a raw PagedList, so chained calls lose the element type.
   */
  public PagedList setPage(int page) {
    this.page = page;
    return this;
  }

  public PagedList setItems(List<T> items) {
    this.items = items;
    return this;
  }

  public PagedList setPageSize(int pageSize) {
    this.pageSize = pageSize;
    return this;
  }
}
