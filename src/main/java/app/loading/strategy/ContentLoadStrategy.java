/*
 * Downloads content through a PatchDownloader and reports the work in two phases: first
 * downloading bytes, then checking items once the manifest is ready. The downloader's callbacks,
 * wrapped in a MainThreadHandler, switch the phase flags that getProgress() and getProgressText()
 * read. They also set loaded when a result arrives and turn errors into fail(). update() does
 * nothing because the downloader drives all progress. Retry is supported, and each prepare()
 * starts the downloader again.
 */
package app.loading.strategy;

import net.ixvevel.PacketFactory;
import app.util.MiscUtils;
import app.loading.content.PatchDownloader;
import app.loading.content.MainThreadHandler;
import app.loading.content.DownloadHandler;

public class ContentLoadStrategy extends BaseLoadStrategy {
    private PatchDownloader downloader;
    private boolean loaded;
    private boolean downloading;
    private boolean checking;

    public ContentLoadStrategy(final PacketFactory packetFactory) {
        downloader = new PatchDownloader(packetFactory);
        loaded = false;
    }

    @Override
    public String getProgressText() {
        if (downloading) {
            final int downloaded = downloader.getDownloadedBytes();
            final int total = downloader.getTotalBytes();
            return String.format("%s/%s", MiscUtils.formatByteCount(downloaded, true),
                    MiscUtils.formatByteCount(total, true));
        }
        if (checking) {
            final int processed = downloader.getProcessedCount();
            final int total = downloader.getExpectedCount();
            // For example, 3 of 10 processed items gives "3/10".
            return String.format("%d/%d", processed, total);
        }
        return "";
    }

    @Override
    public void cancel() {
        // The base call runs first, so an invalid state throws before the downloader is touched.
        super.cancel();
        if (downloader.isRunning()) {
            downloader.cancel();
        }
    }

    @Override
    public void update(float deltaTime) {
        // nop
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void prepare() {
        super.prepare();
        // Reset here because retry() calls prepare() again, and an earlier run may have left a
        // phase flag set.
        downloading = false;
        checking = false;
        reportOperation("OPERATION_CONNECTING_TO_CONTENT_SERVER");
        downloader.start(new MainThreadHandler(new DownloadHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onDownloading() {
                reportOperation("OPERATION_DOWNLOAD_CONTENT");
                downloading = true;
                checking = false;
            }

            @Override
            public void onManifestReady() {
                reportOperation("OPERATION_CHECK_CONTENT");
                downloading = false;
                checking = true;
            }

            @Override
            public void onError(Exception e) {
                // The strategy is failed only while it is loading or loaded; otherwise the error
                // is dropped.
                if (isLoaded() || isLoading()) {
                    fail(e);
                }
            }

            @Override
            public void onResult(Void result) {
                // Setting loaded makes isLoading() false and lets complete() pass its loaded
                // check.
                loaded = true;
            }

            @Override
            public void onComplete() {
                // If no result arrived and complete() has not run by the time the downloader
                // reports completion, the strategy ends cancelled.
                if (isActive() && !loaded) {
                    cancel();
                }
            }
        }));
    }

    @Override
    public float getProgress() {
        if (downloading) {
            final int downloaded = downloader.getDownloadedBytes();
            final int total = downloader.getTotalBytes();
            // A non-positive total counts as complete and avoids dividing by zero. Otherwise, 512
            // of 2048 bytes gives 0.25.
            if (total <= 0) {
                return 1f;
            }
            return (float) downloaded / (float) total;
        }
        if (checking) {
            final int processed = downloader.getProcessedCount();
            final int total = downloader.getExpectedCount();
            if (total <= 0) {
                return 1f;
            }
            return (float) processed / (float) total;
        }
        return 0f;
    }

    @Override
    public boolean supportsRetry() {
        return true;
    }
}
