/*
 * Keeps the local assets_ext folder in line with a manifest served over a PatchConnection. start
 * connects; ConnectionListener sends a version check, requests the manifest once the version is
 * accepted, and on its arrival calls startUpdate, which chains io-thread tasks that scan stored
 * files, delete outdated local ones, prune empty folders and choose remote files to fetch. Each
 * file is then fetched in windows, one request per reply in onFileChunk, and checked by checksum
 * with one retry. State, cursor and handler are shared between packet callbacks and io threads
 * under lock, and the outcome reaches the handler from onDisconnected, onFailure or release.
 */
package app.loading.content;

import com.google.protobuf.InvalidProtocolBufferException;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.BuildConfig;
import app.GameApp;
import app.game.core.ResultHandler;
import core.common.update.UpdateChecker;
import app.wallet.Analytics;
import app.util2.Logger;
import game.shared.common.checksum.Checksums;
import game.shared.common.commands.Command;
import app.error.GameException;
import net.ixvevel.Packet;
import net.ixvevel.PacketFactory;
import app.net.patch.PatchFile;
import app.net.patch.PatchList;
import game.shared.common.proto.messages.errors.ProtocolCodec;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PatchDownloader {

   // clear decals if file is older then 7 days (7d * 24h * 60min * 60s * 1000ms)
   private static final long DECAL_TTL = 604_800_000L;
   
   private static final String CONTAINER_FILE = "assets_ext.protobin";
   
   private static final String LOG_TAG = PatchDownloader.class.getSimpleName();

   /**
    * Any file outside user_decals counts as stale, so only decals are kept, and only until they
    * are older than DECAL_TTL; e.g. a decal modified 8 days ago is 8 days old, more than 7, and is
    * stale.
    */
   private static boolean isStaleFile(FileHandle file) {
      FileHandle decalsDir = Gdx.files.local("assets_ext/user_decals");
      return !file.parent().equals(decalsDir) ||
             DECAL_TTL < System.currentTimeMillis() - file.lastModified();
   }
   
   /**
    * Compares canonical paths, so entries with .. segments or symlinks that lead out of dir are
    * rejected; appending the separator stops a sibling such as assets_ext2 from matching
    * assets_ext. An IO error counts as outside.
    */
   private static boolean isInsideDir(FileHandle dir, FileHandle file) {
      try {
         String base = dir.file().getCanonicalPath();
         String target = file.file().getCanonicalPath();
         return target.startsWith(base + File.separator);
      } catch (IOException e) {
         return false;
      }
   }
   
   /**
    * Reads the whole file through a 2048 << 8 = 524288-byte buffer and compares the checksum; any
    * error, a missing file included, yields false rather than an exception.
    */
   private static boolean verifyChecksum(FileHandle file, long checksum) throws IOException  {
      try {
         InputStream is = file.read(2048 << 8);
         boolean result = Checksums.checksum(is) == checksum;
         is.close();
         return result;
      } catch (Exception e) {
         return false;
      }
   }
   
   /**
    * The same relative path resolved as bundled internal assets and as writable local storage;
    * startUpdate compares their absolute paths to decide whether bundled files are tracked
    * separately.
    */
   final FileHandle internalDir;
   final FileHandle localDir;
   
   /**
    * Guards state, handler, counters and the download cursor, which are shared between packet
    * callbacks and io-scheduler tasks.
    */
   private final Object lock = new Object();
   /**
    * Subscription of the current update chain; disposed when a new run starts, a new manifest
    * arrives or the connection drops.
    */
   private Disposable updateDisposable;
   private Completable syncFilesTask() {
     return Completable.create(emitter -> syncResources(emitter)).subscribeOn(Schedulers.io());
   }
   
   private Completable cleanLocalDirsTask() {
     return Completable.create(emitter -> cleanLocalDirs(emitter)).subscribeOn(Schedulers.io());
   }
 
   
   /**
    * Depth-first: children are pruned before the parent is listed again, so a folder that holds
    * only empty folders goes in the same pass; the root is deleted too if it ends up empty.
    */
   private static void deleteEmptyDirectories(FileHandle dir) {
      if (!dir.exists() || !dir.isDirectory()) return;
      
      for (FileHandle innerDir : dir.list()) {
         if (innerDir.isDirectory()) {
            deleteEmptyDirectories(innerDir);
         }
      }
      
      if (dir.list().length == 0) {
         dir.delete();
      }
   }
   
   /**
    * Emits the subset of localFiles that needsDownload flags, which the chain in startUpdate
    * passes to deleteStaleFilesTask for removal.
    */
   private Single<PatchList> fetchRemoteDiff(boolean ignoreInternal) {
      return Single.<PatchList>create(single -> emitRemoteDiff(ignoreInternal, single))
            .subscribeOn(Schedulers.io());
   }
   
   
   private PacketFactory messageFactory;
   private DownloadHandler handler;
   
   /**
    * Manifests of bundled files and of files found in local storage, rebuilt by each startUpdate.
    */
   private PatchList internalFiles;
   private PatchList localFiles;
   
   private PatchConnection connection;
   private ConnectionListener listener;
   
   /**
    * remoteFiles is the server manifest; filesToDownload is the part of it chosen by
    * shouldDownload, walked in order by fileIndex.
    */
   private PatchList remoteFiles;
   private PatchList filesToDownload;
   
   /**
    * Cursor for the file in flight: fileIndex starts at -1, so the first downloadNext fetches
    * entry 0; fileOffset is the next byte to request; bytesRemaining is what this attempt had left
    * to fetch when it began, and it is taken off downloadedBytes if the checksum fails.
    */
   private int fileIndex;
   private int fileOffset;
   private FileHandle currentFile;
   private PatchFile currentEntry;
   private OutputStream outputStream;
   private boolean retried;
   private int bytesRemaining;
   
   /**
    * Set on connect and cleared on disconnect; release reports a cancellation itself only while
    * this is false, otherwise onDisconnected does.
    */
   private boolean connected;
   // -1 running, 0 finished, 1 cancelled, 2 failed
   private int state;
   /**
    * Reason passed to the handler's onError once state is 2.
    */
   private Exception error;
   
   /**
    * Progress figures exposed by the getters; expectedCount is 110% of the remote manifest size,
    * and started makes onDownloading fire once per run.
    */
   private int downloadedBytes;
   private int processedFiles;
   private int totalBytes;
   private int expectedCount;
   private boolean started;

   /**
    * Both stay null if setup fails, and then loadSavedManifest and saveManifest end up in their
    * catch blocks.
    */
   private Cipher decryptor;
   private Cipher encryptor;
   
   /**
    * The cipher key comes from a seed: the platform's version code when settings are available,
    * otherwise the default skin value. The same seed, and so the same key, is needed to read a
    * saved manifest back.
    */
   public PatchDownloader(PacketFactory messageFactory) {
      this.messageFactory = messageFactory;
      internalDir = Gdx.files.internal("assets_ext");
      localDir = Gdx.files.local("assets_ext");
      int seed = BuildConfig.defaultSkin.getValue();
      
      UpdateChecker platform = GameApp.getInstance().getPlatformApi().getSettings();
      if (platform != null) {
         seed = platform.getVersionCode();
      }

      try {
         byte[] aes_algorithm = new byte[] {65, 69, 83};


         byte[] aes_padding = new byte[] {20, 65, 69, 83, 47, 69, 67, 66, 47, 80, 75, 67, 
                 83, 53, 80, 97, 100, 100, 105, 110, 103};
         String algorithm = new String(aes_algorithm, "UTF8");
         String padding = new String(aes_padding, "UTF8");
         
         // the key is derived from the seed
         Random keyDeriver = new Random(seed);
         
         // Two nextLong calls fill the 16-byte key, 8 bytes each; java.util.Random with a fixed
         // seed always yields the same pair.
         ByteBuffer keyBytes = ByteBuffer.allocate(16);

         keyBytes.putLong(keyDeriver.nextLong());
         keyBytes.putLong(keyDeriver.nextLong());
         
         SecretKeySpec key = new SecretKeySpec(keyBytes.array(), algorithm);

         encryptor = Cipher.getInstance(padding);
         encryptor.init(Cipher.ENCRYPT_MODE, key);
         
         decryptor = Cipher.getInstance(padding);
         decryptor.init(Cipher.DECRYPT_MODE, key);
        
         
      } catch (Exception e) {
         this.decryptor = null;
         this.encryptor = null;
      }
   }
   
   private boolean isCancelled() {
      return state == 1;
   }

   
   // runs in task thread
    private  void cleanLocalDirs(CompletableEmitter emitter) throws Exception {
      
      deleteEmptyDirectories(localDir);
      
      // Completes only if the subscriber has not disposed the chain meanwhile; the other tasks
      // make the same check before emitting.
      if (!emitter.isDisposed()) {
         emitter.onComplete();
      }
      

   }
   
   // runs in task thread
   private  void emitRemoteDiff(boolean ignoreInternal, SingleEmitter<PatchList> single)
         throws Exception {
      
      Logger.debug2(LOG_TAG, "locally stored " + localFiles.getFiles().size() + " files");
      Logger.debug2(LOG_TAG, "internally stored " + internalFiles.getFiles().size() + " files");
      // Filters the local manifest: each local file that needsDownload flags becomes a candidate
      // for deleteLocalFiles.
      PatchList resultContainer = localFiles.filter(it -> needsDownload(ignoreInternal, it));

      if (!single.isDisposed()) {
         single.onSuccess(resultContainer);
      }

   }
   
   // runs in task thread
   private  void collectLocalFiles(FileHandle baseDir,
                                         FileHandle dir,
                                         PatchList result,
                                         boolean countProcessed) {
      // A missing directory adds nothing; e.g. with no local i18n folder, i18nFiles stays empty.
      if (!dir.exists()) {
         return;
      }
      
      for (FileHandle fh : dir.list()) {
         if (fh.isDirectory()) {
            collectLocalFiles(baseDir, fh, result, countProcessed);
         } else {
            String path = fh.path();
            String baseDirPath = baseDir.path();

            // Stores paths relative to baseDir so that entries line up with manifest paths; e.g.
            // base assets_ext and file assets_ext/i18n/en.txt give i18n/en.txt. A file outside
            // baseDir keeps its full path.
            if (path.startsWith(baseDirPath + "/")) {
               path = path.substring(baseDirPath.length() + 1);
            }
            long checksum = Checksums.checksum(fh.readBytes());

            result.addFile(new PatchFile(path, (int) fh.length(), checksum));
            // Only the scans at startup count toward processedFiles, under the lock, because
            // mergeArray may run two scans at once.
            if (countProcessed) {
               synchronized (lock) {
                  processedFiles++;
               }
            }
         }
      }
   }
   

   // runs in task thread
   private  void scanDirectory(FileHandle baseDir,
                                     FileHandle dstDir,
                                     PatchList result,
                                     boolean countProcessed,
                                     CompletableEmitter emitter) throws Exception {
      collectLocalFiles(baseDir, dstDir, result, countProcessed);
      
      if (!emitter.isDisposed()) {
         emitter.onComplete();
      }
   }
   
   /**
    * The walk runs on an io thread only when the returned Completable is subscribed, and it fills
    * result in place.
    */
   private Completable scanDirectoryTask(FileHandle baseDir,
                                           FileHandle dstDir,
                                           PatchList result,
                                           boolean countProcessed) {
      return Completable.create(emitter -> scanDirectory(baseDir,
            dstDir,
            result,
            countProcessed,
            emitter)).subscribeOn(Schedulers.io());
   }
   
   // runs in task thread
    private  void filterStoredFiles(PatchList container,
                                          CompletableEmitter emitter) throws Exception {
      // Rebuilds internalFiles from the saved manifest, keeping only entries whose bundled file
      // still exists, without reading or checksumming the bundled files.
      this.internalFiles = new PatchList();
      
      for (PatchFile itemEntry : container.getFiles()) {
         if (internalDir.child(itemEntry.getPath()).exists()) {
            this.internalFiles.addFile(itemEntry);
         }
      }
      if (!emitter.isDisposed()) {
         emitter.onComplete();
      }
   }
   
   // runs in task thread
   private  boolean needsDownload(boolean ignoreInternal, PatchFile fileInfo) {
      // Decides whether a local file is a removal candidate. Without a separate bundled set, any
      // local file not equal to its server entry qualifies, including one the server lacks, where
      // findFile gives null.
      PatchFile remoteEntry =  this.remoteFiles.findFile(fileInfo.getPath());
       
      if (!ignoreInternal) {
         return !fileInfo.equals(remoteEntry);
      }

      // With bundled files tracked separately, a local file identical to a bundled one is a
      // candidate, except for i18n files, which stay while they still equal the server entry; e.g.
      // a local i18n file equal to both the bundled and the remote copy returns false.
      PatchFile fileEntry = internalFiles.findFile(fileInfo.getPath());
      
      if (fileInfo.equals(fileEntry)) {
         if (fileInfo.getPath().contains("i18n")) {
            return !fileInfo.equals(remoteEntry);
         } else {
            return true;
         }
      } else {
         return !fileInfo.equals(remoteEntry);
      }
   }
   
   // runs in task thread
   private  boolean shouldDownload(PatchList dir, PatchList i18nSet, PatchFile fileInfo) {
      
      // Chooses remote entries to fetch: those not equal to the entry in the merged device set, or
      // present in neither the local nor the bundled folder.
      PatchFile entry = dir.findFile(fileInfo.getPath());
      boolean localExists = localDir.child(fileInfo.getPath()).exists();
      boolean internalExists = internalDir.child(fileInfo.getPath()).exists();

      if (!fileInfo.equals(entry) || !localExists && !internalExists) {
         return true;
      }

      // An i18n file that matches but is absent from the local i18n folder is fetched anyway, so
      // an i18n file present only in bundled assets is downloaded to local storage.
      if (fileInfo.getPath().contains("i18n")) {
          
         if (!i18nSet.containsFile(fileInfo)) {
            return true;
         }
      }
      return false;
   }
   
   // runs in task thread
   private  void deleteLocalFiles(PatchList deleteSet, CompletableEmitter emitter) throws Exception {
      Logger.debug2(LOG_TAG, "removing " + deleteSet.getFiles().size() + " local files");
      for (PatchFile itemEntry : deleteSet.getFiles()) {
         FileHandle fh =   localDir.child(itemEntry.getPath());
         
         // Non-decal candidates are deleted at once; decals only once they are older than
         // DECAL_TTL, so a recent user decal stays even when the server lacks it.
         if (isStaleFile(fh)) {
            fh.delete();
         }
      }
      
      if (!emitter.isDisposed()) {
         emitter.onComplete();
      }
   }

   private Completable deleteStaleFilesTask(PatchList deleteSet) {
      return Completable.create(emitter -> deleteLocalFiles(deleteSet, emitter)).subscribeOn(Schedulers.io());
   }
   
   // runs in task thread
   private  void syncResources(CompletableEmitter emitter) throws Exception {
      // Merges bundled entries with a fresh rescan of local storage; the rescan runs after the
      // deletion step, so removed files no longer count as present.
      PatchList currentDir =  internalFiles.clone();
      collectLocalFiles(localDir, localDir, currentDir, false);

      PatchList i18nFiles = new PatchList();
      FileHandle i18n =  Gdx.files.local("assets_ext/i18n");

      collectLocalFiles(localDir, i18n, i18nFiles, false);
      Logger.debug2(LOG_TAG, "actual device resource set: " + (currentDir.getFiles().size()) + " files");
      
      
      filesToDownload =  this.remoteFiles
            .filter(file -> shouldDownload(currentDir, i18nFiles, file));

      
      Logger.trace(LOG_TAG, "files to download " + filesToDownload.getFiles().size());
      // totalBytes is the sum of the sizes of every chosen file; getDownloadedBytes grows toward
      // it as chunks arrive.
      int bytes = 0;
      
      for (PatchFile file : filesToDownload.getFiles()) {
         bytes += file.getSize(); 
      }
      downloadedBytes = 0;
      totalBytes = bytes;
      
      // Starts the first request under the lock that packet callbacks use to advance the same
      // cursor; with nothing to fetch, fileIndex -1 equals count - 1 and the run finishes at once.
      synchronized (lock) {
         downloadNext();
      }
      
      if (!emitter.isDisposed()) {
         emitter.onComplete();
      }
   }
   
   private void downloadFile(PatchFile file, boolean didRetry) {
      Logger.trace(LOG_TAG, "load: " + file.getPath());
      // onDownloading fires only for the first file of a run.
      if (!started) {
         started = true;
         handler.onDownloading();
      }

      FileHandle fh = localDir.child(file.getPath());
      // A manifest path that would resolve outside localDir fails the run before anything is
      // written.
      if (!isInsideDir(localDir, fh)) {
         fail(new GameException("INVALID_PACK"));
         return;
      }
      // Resumes from an existing file's length and opens it for appending; e.g. a 1,000,000-byte
      // entry with 600,000 bytes on disk is requested from 600,000, and bytesRemaining is 400,000.
      int offset = fh.exists() ? (int) fh.length() : 0;
      
      this.currentFile = fh;
      this.fileOffset = offset;
      this.outputStream = fh.write(true, 2048 << 8);
      this.currentEntry = file;
      this.retried = didRetry; 
      this.bytesRemaining = ((int) file.getSize()) - offset;
      
      Packet request = messageFactory.createWithMethodId(Command.getPatchFile.getId());
      fillDownloadRequest(request);
      connection.send(request);
   }
   
   /**
    * Moves fileIndex forward, then fetches; once the index already points at the last entry the
    * run is finished. E.g. with 3 files, indices 0, 1 and 2 are fetched, and the call after 2
    * finishes.
    */
   private void downloadNext() {
      if (filesToDownload.getFileCount() - 1 == fileIndex) 
         finish();
      else
         downloadFile(filesToDownload.getFile(++fileIndex), false);
   }
   
   /**
    * Asks for one window of at most 524288 bytes: the start offset, then an end position capped at
    * the file size, then the skin and platform ids. E.g. size 1,200,000 at offset 1,048,576 asks
    * for 1,048,576 to 1,200,000.
    */
   private void fillDownloadRequest(Packet request) {
      request.writeString(currentEntry.getPath());
      request.writeInt(fileOffset);
      request.writeInt(Math.min(fileOffset + (2048 << 8), (int) currentEntry.getSize()));
      request.writeInt(BuildConfig.defaultSkin.getValue());
      request.writeInt(BuildConfig.platform.getValue());
   }
   
   /**
    * Returns null when no saved manifest exists or when it cannot be decrypted or parsed; an
    * unreadable file is deleted, so restoreInternalFilesTask falls back to scanning the bundled
    * folder.
    */
   private PatchList loadSavedManifest() {
      FileHandle dataFile = Gdx.files.local(CONTAINER_FILE);
      if (!dataFile.exists()) {
         return null;
      }
      
      try {
         byte[] data = dataFile.readBytes();

         byte[] dataBytes = decryptor.doFinal(data);
         PatchList parsed = PatchList.parse(dataBytes);
         return parsed;
      } catch (Exception e) {
         dataFile.delete();
         Logger.debug2(LOG_TAG, "Exception by decrypting " + e.toString());
         return null;
      }
   }
   
   /**
    * Saves only the bundled manifest, encrypted, which lets a later run rebuild internalFiles
    * through filterStoredFiles instead of a scan; failures are only logged.
    */
   private void saveManifest() {
      FileHandle dataFile = Gdx.files.local(CONTAINER_FILE);
      
      try {
         
         byte[] data = internalFiles.toProto().toByteArray();
         
         byte[] encrypted = encryptor.doFinal(data);
         
         dataFile.writeBytes(encrypted, false);
      } catch (Exception e) {
         Logger.debug2(LOG_TAG, "Exception by encrypting " + e.toString());
      }
   }
   
   /**
    * Only the first outcome sticks: once state has left -1, later calls to fail, finish or
    * failWithResponse do nothing. The handler is not told here; onDisconnected reports the stored
    * error.
    */
   private void fail(Exception exc) {
      if (state != -1) {
         return;
      }
      state = 2;
      this.error = exc;
      
      connection.stop();
   }

   /**
    * The caller must have checked hasFlags. The error payload becomes a GameException, or the
    * parse exception itself is kept if decoding fails.
    */
   private void failWithResponse(Packet response) {
      if (!response.hasFlags()) {
         throw new IllegalArgumentException("error flag is false");
      }
      
      if (state == -1) {
         state = 2;
         try {
            GameException gameException = new GameException();
            gameException.readFrom(ProtocolCodec.parseFrom(response.readBytes()));
            error = gameException;
         } catch (InvalidProtocolBufferException ex) {
            error = ex;
         }
         connection.stop();
      }
   }
   
   /**
    * Marks success before stopping the connection, so onDisconnected reports it through
    * onResult(null).
    */
   private void finish() {
      if (state != -1) {
         return;
      }
      state = 0;
      connection.stop();
      Logger.debug2(LOG_TAG, "Download finished");

      saveManifest();
   }
   
   /**
    * Cancels a running download and does nothing when no handler is set or the run has already
    * ended. With a live connection, onDisconnected tells the handler; otherwise onComplete is sent
    * here, and clearing listener makes any late events from the old connection stale.
    */
   private void release() {
      synchronized (lock) {
         if (handler == null) {
            return;
         }
      
         if (state != -1) {
            return;
         }
         state = 1;
         connection.stop();

         if (!connected) {
            connection = null;
            listener = null;
            ResultHandler wrappedHandler = handler;

            handler = null;

            wrappedHandler.onComplete();
         }
         
      }
      
   }
   /**
    * Any error in the background chain fails the run as CAN_NOT_VALIDATE_RESOURCES; the original
    * throwable goes only to analytics and the log.
    */
   private void handleError(Throwable error) throws Exception {
      fail(new GameException("CAN_NOT_VALIDATE_RESOURCES"));

      Analytics.onResourceCheckError(error);
      Logger.debug2(LOG_TAG, "ERROR " + error.toString());
   }
   
   /**
    * Called under the lock from onContainer, so only quick setup runs here; the file work is
    * scheduled on io threads.
    */
   private void startUpdate() {
      if (updateDisposable != null && !updateDisposable.isDisposed()) {
         updateDisposable.dispose();
      }
    
      // E.g. 200 remote files give 220, the estimate returned by getExpectedCount.
      expectedCount =(int) (remoteFiles.getFiles().size() * 1.1);
      handler.onManifestReady();
      
      // A plain file standing at the assets_ext path is replaced by a directory.
      if (localDir.exists() && !localDir.isDirectory()) {
         localDir.delete();
         localDir.mkdirs();
      } else if (!localDir.exists()) {
         localDir.mkdirs();
      }
      
      localFiles = new PatchList();
      internalFiles = new PatchList();
      
      // True when bundled and local storage are different folders; then the bundled set is
      // restored or scanned alongside the local scan, otherwise only the local folder is scanned
      // and internalFiles stays empty.
      boolean ignoreInternal = !localDir.file().getAbsolutePath().equals(internalDir.file().getAbsolutePath());
      Completable syncTasks = ignoreInternal ? Completable.mergeArray(new CompletableSource[] {scanDirectoryTask(localDir,
                                                                   localDir,
                                                                   localFiles,
                                                                   true),
            restoreInternalFilesTask()})
            : scanDirectoryTask(localDir,
                  localDir,
                  localFiles,
                  true);
      
      // Steps run strictly in order: scans, removal candidates, deletion, pruning of empty
      // folders, then choosing and starting downloads; an error in any step skips the rest and
      // goes to handleError.
      updateDisposable = syncTasks
            .observeOn(Schedulers.io())
            .andThen(fetchRemoteDiff(ignoreInternal))
            .flatMapCompletable(it -> deleteStaleFilesTask(it))
            .andThen(cleanLocalDirsTask())
            .andThen(syncFilesTask())
            .subscribe(() -> {
               Logger.debug2(LOG_TAG, "Update is done");
                  }, it -> handleError(it));
      
   }
   
   /**
    * Reads the saved manifest right away on the calling thread; only the filtering or the fallback
    * scan runs on an io thread.
    */
   private Completable restoreInternalFilesTask() {
      PatchList savedContainer = loadSavedManifest();
      
      Completable r;
      if (savedContainer != null) {
         Logger.debug2(LOG_TAG, "Saved container is decrypted " + savedContainer.getFiles().size());
         r = Completable.create(emitter -> filterStoredFiles(savedContainer, emitter));
      } else {
         
         r = scanDirectoryTask(internalDir,
               internalDir,
               internalFiles,
               true);
      }

      return r.subscribeOn(Schedulers.io());
   }
   
   public void cancel() {
      release();
   }
   
   public int getProcessedCount() {
      return processedFiles;
   }
   
   public int getDownloadedBytes() {
      return downloadedBytes;
   }
   
   public int getTotalBytes() {
      return totalBytes;
   }
   
   public int getExpectedCount() {
      return expectedCount;
   }
   
   /**
    * Resets every per-run field and creates a new connection and listener, so events from an
    * earlier connection see isStale and are ignored. onStart is sent before connecting.
    */
   public void start(DownloadHandler handler) {
      if (updateDisposable != null && !updateDisposable.isDisposed()) {
         updateDisposable.dispose();
      }
      
      if (handler == null) {
         throw new IllegalArgumentException("handler cannot be null");
      }
      
      this.handler = handler;
      this.localFiles = null;
      this.internalFiles = null;
      this.remoteFiles = null;
      this.filesToDownload = null;
      
      this.fileIndex = -1;
      this.fileOffset = 0;
      this.currentFile = null;
      this.currentEntry = null;
      this.outputStream = null;
      this.retried = false;
      this.bytesRemaining = 0;
      
      this.connected = false;
      this.state = -1;
      this.error = null;
      
      this.downloadedBytes = 0;
      this.totalBytes = 0;
      this.processedFiles = 0;
      this.started = false;
      
      connection = new PatchConnection(messageFactory);
   
      listener = new ConnectionListener();
      connection.setListener(listener);

      this.handler.onStart();
      connection.start();

    
   }
   
   /**
    * True from start until the handler is detached by onDisconnected, by onFailure without a
    * connection, or by release without a connection.
    */
   public boolean isRunning() {
      synchronized (lock) {
         return handler != null;
      }
   }
   
   /**
    * Each instance belongs to one run; isStale compares it with the current listener field, so
    * events from a replaced or released connection are dropped.
    */
   private class ConnectionListener implements PatchConnection.Listener {
      
      private boolean isStale() {
         return this != listener;
      }
      
      @Override
      public void onVersionResponse(Packet message) {
         synchronized (lock) {
         if (isStale()) return;
         
         if (message.hasFlags()) {
            failWithResponse(message);
            return;
         }
         
         // The first int is a status: 0 goes on to the manifest request, while 1, -1 and any other
         // value end the run with an error.
         switch (message.readInt()) {
            case 0:
               
               // An optional host string may follow; when it is non-empty it is stored in
               // BuildConfig.overrideHost.
               if (message.canReadInt()) {
                  String path = message.readString();

                  if (path != null && !path.isEmpty()) {
                     BuildConfig.overrideHost = path; 
                  }
               }
               
               Packet request = messageFactory.createWithMethodId(Command.getPatchContainer.getId());
               request.writeInt(BuildConfig.defaultSkin.getValue());
               request.writeInt(BuildConfig.platform.getValue());
                  
               connection.send(request);
               break;
            case 1:

               fail(new GameException("INVALID_SERVER_VERSION"));
               break;
               
            case -1:

               // The first string is read and discarded; the second goes to the platform as the
               // bundle before the run fails with the platform's version error message.
               if (message.canReadInt()) {
                  message.readString();
                  String bundle = message.readString();
                  GameApp.getInstance().getPlatformApi().setBundle(bundle);
               }
               String invalidVersionError = GameApp.getInstance().getPlatformApi().getVersionErrorMessage();
               fail(new GameException(invalidVersionError));
               break;
            default:
               String otherError = GameApp.getInstance().getPlatformApi().getVersionErrorMessage();

               fail(new GameException(otherError));
         }
         }
      }
      
      @Override
      public void onFileChunk(Packet message) {
         synchronized (PatchDownloader.this.lock) {
            if (isStale()) return;
            
            if (isCancelled()) {
               return;
            }
            
            try {
               if (message.hasFlags()) {
                  failWithResponse(message);
                  return;
               }
               byte[] chunk = message.readBytes();
               outputStream.write(chunk);
               outputStream.flush();
               fileOffset += chunk.length;
               downloadedBytes += chunk.length;
            
               // A file is done once fileOffset reaches its size; e.g. if the server fills each
               // window, a 600,000-byte file takes chunks of 524,288 and 75,712.
               if (fileOffset >= currentEntry.getSize()) {
                  fileOffset = 0;
                  OutputStream stream = outputStream;
                  outputStream = null;
                  stream.close();
                  // On a checksum mismatch the file is deleted and this attempt's bytes are taken
                  // off progress; the file is then fetched again from offset 0, since it no longer
                  // exists, and a second mismatch fails the run.
                  if (!verifyChecksum(currentFile, currentEntry.getHash())) {
                     currentFile.delete();
                     downloadedBytes -= bytesRemaining;
                     if (!retried) {
                        downloadFile(currentEntry, true);
                     } else {
                        fail(new GameException("FILE_CHECKSUM_IS_NOT_MATCH"));
                     }
                  } else {
                     downloadNext();
                  }
               } else {
                  // Otherwise requests the next window from the advanced offset.
                  Packet request = messageFactory.createWithMethodId(Command.getPatchFile.getId());
                  fillDownloadRequest(request);
                  connection.send(request);
               }
     
            } catch (Exception e) {
               e.printStackTrace();
               fail(e);
            }
         }
         }

      /**
       * Records the first error. Only when the failure happened without a live connection is the
       * handler detached and told here; with a live connection the error waits for onDisconnected
       * to report it.
       */
      @Override
      public void onFailure(Exception exc, boolean isConnected) {
         synchronized (lock) {
            if (isStale()) return;
            
            if (state == -1) {
               state = 2;
               error = exc;
            }
      
            if (!isConnected) {
               try {
                  if (outputStream != null) {
                     outputStream.close();
                     outputStream = null;
                  }

               } catch (Exception e) {
               }

               ResultHandler wrappedHandler = handler;
               handler = null;


               wrappedHandler.onError(exc);
            }
         }
      }

      @Override
      public void onContainer(Packet message) {
         synchronized (lock) {
            if (isStale()) return;
            
            if (isCancelled()) {
               return;
            }
            
            try {
               if (message.hasFlags()) {
                  failWithResponse(message);
                  return;
               }
               
               // A reply too short to hold an int is rejected as INVALID_PACK.
               if (!message.canReadInt()) {
                  fail(new GameException("INVALID_PACK"));
                  return;
               }
               
               PatchList container = PatchList.parse(message.readBytes());
              
               // A parsed manifest starts the update pipeline while this lock is still held.
               if (container != null) {
                  remoteFiles = container;
                  startUpdate();
               } else {
                  fail(new GameException("INVALID_PACK"));
               }
            } catch (Exception e) {
               fail(e);
            }
         }
      }

      /**
       * Sends the version check with the skin id and client version; every later request depends
       * on its reply.
       */
      @Override
      public void onConnected() {
         synchronized (lock) {
            if (isStale()) return;
            
            connected = true;

           
            Packet request = messageFactory.createWithMethodId(Command.checkVersion.getId());
            request.writeInt(BuildConfig.defaultSkin.getValue());
            request.writeString(GameApp.getInstance().getPlatformApi().getVersion());
            connection.send(request);
         }

      }

      @Override
      public void onDisconnected() {
         synchronized (lock) {
            if (updateDisposable != null && !updateDisposable.isDisposed()) {
               updateDisposable.dispose();

            }

            if (isStale()) return;
            
            // A drop while still running counts as a failure; otherwise the stored state picks the
            // one callback below: 0 result, 1 complete, 2 error.
            if (state == -1) {
               state = 2;
               error = new GameException("DISCONNECTED");
            }
            
            // The handler is detached before it is called, so isRunning returns false from here
            // on.
            ResultHandler wrappedHandler = handler;
            handler = null;

            connected = false;

            try {
               if (outputStream != null) {
                  outputStream.close();
                  outputStream = null;
               }
            } catch (Exception e) {
            }

            if (state == 0) {
               wrappedHandler.onResult(null);
            } else if (state == 1) {
               wrappedHandler.onComplete();
            } else if (state == 2) {
               wrappedHandler.onError(error);
            }
         }
      }
   }

}
