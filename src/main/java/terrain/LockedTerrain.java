/*
 * Mirrors another world object's terrain definition while holding the host's current lock. Each
 * update advances the wrapped object and, when its layers differ in count or surface from the
 * local copy, attaches them into this terrain's own TerrainDataImpl. It reports finished only once
 * the superclass does and a copy holding at least one layer has been taken.
 */
package terrain;

import app.core.tween.WorldObject;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class LockedTerrain extends TerrainBase {
    private TerrainData data = new TerrainDataImpl();
    private TerrainHandle handle = new StubHandle();
    private boolean loaded = false;

    public LockedTerrain(WorldObject<TerrainData, TerrainHandle> copyObject) {
        super(copyObject);

    }

    private boolean hasChanged(TerrainData copyObject) {
        List<TerrainLayer> aList = data.getLayers();
        List<TerrainLayer> bList = copyObject.getLayers();

        // An empty local copy always counts as changed, so the first update attaches even when
        // both lists are empty, though loaded stays false until the copy has layers.
        boolean isNotSameSize = aList.size() == 0 || aList.size() != bList.size();

        if (isNotSameSize)
            return true;

        // Compares the layers pairwise by index and returns changed at the first pair whose
        // material surfaces are not equal.
        for (int i = 0; i < aList.size(); i++) {
            // a layer without a material ends the comparison as unchanged
            if (aList.get(i).getMaterial() == null || bList.get(i).getMaterial() == null)
                return false;

            boolean isNotSameSurface = !aList.get(i).getMaterial().getSurface().equals(bList.get(i).getMaterial().getSurface());

            if (isNotSameSurface)
                return true;
        }

        return false;
    }

    @Override
    public TerrainHandle getBody() {
        return handle;
    }

    @Override
    public TerrainData getDefinition(){
        return data;
    }

    @Override
    public boolean isFinished(){
        return super.isFinished() && loaded;
    }

    @Override
    public void update(float stepSize) {
        // The lock is fetched on each update rather than cached, so the one held is whichever lock
        // the host returns at that moment.
        ReentrantLock lock = host.getCurrentLock();
        lock.lock();
        try {
            if (copyObject() != null)
                copyObject().update(stepSize);

            if (hasChanged(copyObject().getDefinition())) {
                data.attach(copyObject().getDefinition());

                // An attach that yields no layers leaves loaded false, so isFinished stays false.
                if (data.getLayers().size() > 0)
                    loaded = true;
            }
        } finally {
            lock.unlock();
        }
    }

    private class StubHandle implements TerrainHandle {

    }
}
