/*
 * Result callback with added progress notices for the start, downloading and manifest-ready
 * stages.
 */
package app.loading.content;

import app.game.core.ResultHandler;

public interface DownloadHandler extends ResultHandler<Void, Exception> {

   public void onStart();
   
   public void onDownloading();
   
   public void onManifestReady();
}
