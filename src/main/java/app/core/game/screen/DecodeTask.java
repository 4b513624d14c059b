/*
 * Runnable that validates downloaded image bytes and caches them under the request URL. If the
 * widget still wants that URL, the cached region entry is attached to it; otherwise only the raw
 * data is cached. Any decoding or caching exception is swallowed.
 */
package app.core.game.screen;

import java.util.Objects;

import com.badlogic.gdx.graphics.Pixmap;

class DecodeTask implements Runnable {
    final ResponseListener listener;
    final byte[] data;

    DecodeTask(ResponseListener listener, byte[] data) {
        this.listener = listener;
        this.data = data;
    }

    @Override
    public void run() {
        try {
            // Decoding checks that the downloaded bytes are a valid image
            Pixmap pixmap = new Pixmap(this.data, 0, this.data.length);
            pixmap.dispose();

            // The widget may have switched URLs during the download; comparing URLs keeps stale
            // bytes off its display.
            if (Objects.equals(this.listener.remoteImage.url, this.listener.url)) {
                this.listener.remoteImage.imageData = this.listener.app.putCachedRegion(this.listener.remoteImage.url, this.data);
            } else {
                this.listener.app.putCachedData(this.listener.url, this.data);
            }
        } catch (Exception ignored) {
            // Invalid image data is ignored
        }

    }
}
