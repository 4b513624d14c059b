/*
 * Callback with one no-argument method that signals finished work.
 */
package app.store.callback;

public interface DoneCallback {

    void onDone();
}
