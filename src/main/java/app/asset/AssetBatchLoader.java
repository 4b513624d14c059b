package app.asset;

import com.badlogic.gdx.utils.Disposable;

/**
 * Batch of assets loaded together. update polls progress, and the completion listener fires once
 * all are loaded.
 */
public interface AssetBatchLoader extends Disposable {

    /**
     * Sets the complete listener
     */
    public void setCompletionListener(Runnable l);

    /**
     * Add the specified asset to be loaded.
     */
    public AssetCache.AssetRef load(String assetDesc, Class type);

    /**
     * Reset the batch to its initial state ready for a new set of assets to be loaded.
     */
    public void begin();

    /**
     * Have all queued assets finished loading?
     */
    public boolean isFinished();

    /**
     * Checks whether the queued assets have finished loading.
     */
    public void update();
}
