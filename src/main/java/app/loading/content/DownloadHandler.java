package app.loading.content;

import game.client.app.loading.ResultHandler;

public interface DownloadHandler extends ResultHandler<Void, Exception> {

   public void onStart();
   
   public void onDownloading();
   
   public void onManifestReady();
}
