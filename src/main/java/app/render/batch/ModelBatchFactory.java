package app.render.batch;

import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.utils.ShaderProvider;

/**
 * Factory for creating ModelBatch with proper sorting
 */
public class ModelBatchFactory {

    /**
     * Creates ModelBatch with DepthRenderableSorter
     */
    public static ModelBatch createDefaultBatch(ShaderProvider shaderProvider) {
        // Each batch gets its own sorter, because the sorter keeps the current camera and scratch
        // vectors between calls.
        return new ModelBatch(shaderProvider, new DepthRenderableSorter());
    }

    /**
     * Creates ModelBatch with DepthRenderableSorter
     */
    public static ModelBatch createSortingBatch(ShaderProvider shaderProvider) {
        return new ModelBatch(shaderProvider, new DepthRenderableSorter());
    }
}
