/*
 * Holds a reply payload and a ready flag; ready starts true, setBusy(true) clears it, and data
 * stays null until setData is called.
 */
package stockmarket.api;

public class Response<DATA> {
  private DATA data;
  private boolean ready = true;

  public DATA getData() {
    return data;
  }

  public boolean isReady() {
    return ready;
  }

  public void setBusy(boolean value) {
    this.ready = !value;
  }

  public Response<DATA> setData(DATA data) {
    this.data = data;
    return this;
  }
}
