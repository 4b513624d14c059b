/*
 * HTTP callback bound to one widget and the URL it requested. On cancel or failure, it clears the
 * widget's URL only if that URL is still current, so a later setUrl with the same address retries.
 * A 200 response hands the bytes to DecodeTask on the application thread. Other statuses leave the
 * widget unchanged.
 */
package app.core.game.screen;

import java.util.Objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;

import app.GameApp;

class ResponseListener implements Net.HttpResponseListener {

    final RemoteImage remoteImage;
    final String url;
    final GameApp app;

    ResponseListener(RemoteImage remoteImage, String url, GameApp app) {
        this.remoteImage = remoteImage;
        this.url = url;
        this.app = app;
    }

    @Override
    public void cancelled() {
        if (Objects.equals(this.remoteImage.url, this.url)) {
            this.remoteImage.url = null;
        }
    }

    @Override
    public void failed(Throwable t) {
        if (Objects.equals(this.remoteImage.url, this.url)) {
            this.remoteImage.url = null;
        }
    }

    @Override
    public void handleHttpResponse(Net.HttpResponse httpResponse) {
        int statusCode = httpResponse.getStatus().getStatusCode();

        if (statusCode == 200) {
            byte[] result = httpResponse.getResult();
            // postRunnable moves decoding and cache updates from the network callback onto the
            // application's main loop.
            Gdx.app.postRunnable(new DecodeTask(this, result));
        }
    }
}
