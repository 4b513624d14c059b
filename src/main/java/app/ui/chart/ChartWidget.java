/*
 * Image widget that plays skeletal animations. The constructor indexes the loaded scene's
 * animations by name and wraps its skeleton and animation state in a fixed drawable. Each act
 * advances the animation state and applies it to the skeleton. Each draw tints the skeleton with
 * the batch colour before the drawable renders it. Callers queue or replace animations per track
 * by name.
 */
package app.ui.chart;

import app.asset.AtlasSceneLoader;
import app.ui.widgets2.SafeImage;

import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.utils.SkeletonDrawable;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

public abstract class ChartWidget extends SafeImage {

    protected ObjectMap<String, Animation> seriesByName;
    protected AtlasSceneLoader.LoadedScene settings;

    protected Skeleton renderer;
    protected AnimationState chart;
    protected SkeletonRenderer data;
    protected SkeletonDrawable chartDrawable;

    public ChartWidget(AtlasSceneLoader.LoadedScene settings) {
        this.settings = settings;
        data = new SkeletonRenderer();

        renderer = settings.getNodes();
        chart = settings.getAnimations();

        Array<Animation> series = settings.getModel().getAnimations();
        seriesByName = new ObjectMap<>(series.size);
        // Animations that share a name overwrite each other, so the last one in the model's list
        // wins.
        for (Animation attachment : series) {
            seriesByName.put(attachment.getName(), attachment);
        }
        chartDrawable = new SkeletonDrawable(data, renderer, chart);
        chartDrawable.setResetBlendFunction(true);
        // The superclass setter is called directly because this class's own setDrawable overrides
        // discard every drawable.
        super.setDrawable(chartDrawable);
    }

    public void setRenderOptions(AnimationState.AnimationStateListener listener) {
        chart.addListener(listener);
    }

    @Override
    public void act(float delta) {
        // Invisible widgets return early, so their animation time does not advance while hidden.
        if (!isVisible())
            return;
        super.act(delta);
        // Update must come before apply, so the skeleton receives the pose for the time just
        // advanced.
        chart.update(delta);
        chart.apply(renderer);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        renderer.setColor(batch.getColor());
        super.draw(batch, parentAlpha);
    }

    // the skeleton drawable is fixed, other drawables are ignored
    @Override
    public void setDrawable(Drawable drawable) {

    }

    @Override
    public void setDrawable(Skin skin, String drawableName) {

    }

    public AnimationState.TrackEntry createPoint(int track, String name, boolean loop, float delay) {
        // Queues the named animation after whatever is already on the track, starting after delay.
        // An unknown name passes a null animation.
        return chart.addAnimation(track, seriesByName.get(name), loop, delay);
    }

    public Animation getSeries(String name) {
        return seriesByName.get(name);
    }

    public AnimationState getChart() {
        return chart;
    }

    public Skeleton getRenderer() {
        return renderer;
    }

    // the skeleton's bones by name
    public ObjectMap<String, Bone> getNodes() {
        // Builds a fresh map on every call, keyed by each bone's data name.
        ObjectMap<String, Bone> nodes = new ObjectMap<>(renderer.getBones().size);
        for (Bone bone : renderer.getBones()) {
            nodes.put(bone.getData().getName(), bone);
        }
        return nodes;
    }

    public boolean isPointHidden(int index) {
        AnimationState.TrackEntry trackEntry = chart.getCurrent(index);
        // A track counts as hidden when it has no entry or its current entry has completed.
        return trackEntry == null || trackEntry.isComplete();
    }

    public AnimationState.TrackEntry findPoint(int i, String name, boolean enforce) {
        // Unlike createPoint, this replaces the track's current animation at once, and enforce is
        // passed as the loop flag.
        AnimationState.TrackEntry entry = chart.setAnimation(i, seriesByName.get(name), enforce);
        return entry;
    }
}
