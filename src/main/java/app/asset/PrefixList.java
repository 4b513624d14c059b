/*
 * Holds a list of shader prefix strings and preloads the matching shaders in timed steps.
 * getPrefixedPaths prepends UberShaderBase's current prefix to each stored entry.
 * PrefixLoadTask.prepare picks the cached list when it is loaded and non-empty, otherwise the
 * starting list, and builds the pending paths. update then pops paths and acquires each shader
 * from ShaderCache until the per-call time budget runs out. A static flag makes every later task
 * finish on its first update once one run has drained its list.
 */
package app.asset;

import com.badlogic.gdx.utils.Array;

import app.GameAssets;
import app.render.shader.ShaderCache;
import app.render.shader.ShaderProviderBase;
import app.render.shader.UberShaderBase;
import game.tasks.AbstractTask;

/**
 * Класс для загрузки префиксов шейдера
 */
public class PrefixList {

    private Array<String> prefixes;

    private static boolean prefixesLoaded = false;

    /**
     * Builds a new array on each call; prefixes is only assigned by setPrefixes, and iterating it
     * before then throws.
     */
    public Array<String> getPrefixedPaths() {
        final String pathPrefix = UberShaderBase.getPrefix();
        final Array<String> result = new Array<>();
        for (String path : prefixes) {
            String newPath = pathPrefix + path;
            result.add(newPath);
        }
        return result;
    }

    public void setPrefixes(Array<String> prefixes) {
        this.prefixes = prefixes;
    }

    /**
     * Загрузчик префиксов шейдера
     */
    public static class PrefixLoadTask extends AbstractTask {

        /**
         * Treats maxTime as milliseconds: with a start of 1000 ms, a current time of 1017 and
         * maxTime 16, 17 > 16, so the loop stops.
         */
        private boolean isTimedOut(long startTimestamp, float maxTime) {
            return System.currentTimeMillis() - startTimestamp > maxTime;
        }

        private String languagePrefix;
        private String regionSuffix;

        private PrefixList prefixList;
        private Array<String> pendingPaths;

        @Override
        public void prepare() {
            UberShaderBase.UberShaderConfig shaderConfig = ShaderProviderBase.createConfig();

            languagePrefix = UberShaderBase.loadDefaultFragmentSource(shaderConfig);
            regionSuffix = UberShaderBase.loadDefaultVertexSource(shaderConfig);
            if (GameAssets.getInstance().isFileLoaded("local/cache/us_prefixes.list")) {
                prefixList = (GameAssets.getInstance().getAsset("local/cache/us_prefixes.list"));
                if (prefixList.prefixes.size == 0) {
                    prefixList = GameAssets.getInstance().getAsset("shaders/us_start_prefixes.list");
                }
            } else {
                prefixList = GameAssets.getInstance().getAsset("shaders/us_start_prefixes.list");
            }
            pendingPaths = prefixList.getPrefixedPaths();
            super.prepare();
        }

        @Override
        public boolean update(float maxTime) {
            final long startTime = System.currentTimeMillis();

            if (prefixesLoaded) {
                setFinished(true);
                return isFinished();
            }

            // The time check comes before each pop, so a call usually acquires at least one
            // shader; pop takes paths from the end of the list.
            while (pendingPaths.size > 0) {
                if (isTimedOut(startTime, maxTime)) {
                    break;
                }

                String shaderPath = pendingPaths.pop();

                ShaderCache.acquire(shaderPath, regionSuffix, languagePrefix);
            }

            if (pendingPaths.size == 0) {
                setFinished(true);
                prefixesLoaded = true;
            }

            return isFinished();
        }
    }
}
