/*
 * Wraps a DownloadHandler so that each progress callback is posted to the libGDX application
 * thread with Gdx.app.postRunnable, not run on the caller's thread. The same delegate is also
 * passed to the generic base class constructor, which handles the result side.
 */
package app.loading.content;

import com.badlogic.gdx.Gdx;

public class MainThreadHandler
      extends app.game.core.MainThreadHandler<Void, Exception>
      implements DownloadHandler {

   private final DownloadHandler delegate;

   public MainThreadHandler(DownloadHandler delegate) {
      super(delegate);
      this.delegate = delegate;
   }

   @Override
   public final void onStart() {
      Gdx.app.postRunnable(() -> notifyStart());
   }

   private void notifyStart() {
      delegate.onStart();
   }

   @Override
   public final void onDownloading() {
      Gdx.app.postRunnable(() -> notifyDownloading());
   }

   private void notifyDownloading() {
      delegate.onDownloading();
   }

   @Override
   public final void onManifestReady() {
      Gdx.app.postRunnable(() -> notifyManifestReady());
   }

   private void notifyManifestReady() {
      delegate.onManifestReady();
   }

}
