package app.ui.chart;

import app.asset.AtlasSceneLoader;
import app.ui.widgets2.SafeImage;

import c.a.d.Animation;
import c.a.d.AnimationState;
import c.a.d.Skeleton;
import c.a.d.SkeletonRenderer;
import c.a.d.z.SkeletonDrawable;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Image-based widget whose drawable is always the skeleton drawable built in the constructor. Both
 * setDrawable overrides discard whatever they are given.
 */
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

        Array<Animation> series = settings.getModel().h();
        // The map is sized to the series count up front. A later series under the same key
        // replaces an earlier one.
        seriesByName = new ObjectMap<>(series.size);
        for (Animation attachment : series) {
            seriesByName.put(attachment.b(), attachment);
        }
        chartDrawable = new SkeletonDrawable(data, renderer, chart);
        chartDrawable.b(true);
        // This goes through super because this class's own setDrawable overrides ignore their
        // argument.
        super.setDrawable(chartDrawable);
    }

    public void setRenderOptions(AnimationState.AnimationStateListener listener) {
        chart.b(listener);
    }

    @Override
    public void act(float delta) {
        // A hidden widget does not advance its animation state, so playback pauses while invisible
        // and resumes from the same point.
        if (!isVisible())
            return;
        super.act(delta);
        chart.t(delta);
        chart.apply(renderer);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The node colour follows the batch colour, so a tint or alpha set on the batch reaches
        // the drawn scene.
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
        // An unknown name gets null from the map, and that null is passed to addAnimation
        // unchecked.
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

    public boolean isPointHidden(int index) {
        AnimationState.TrackEntry trackEntry = chart.m(index);
        // A track with no entry counts as hidden.
        return trackEntry == null || trackEntry.g();
    }

    public AnimationState.TrackEntry findPoint(int i, String name, boolean enforce) {
        // enforce is passed straight through as the third argument of setAnimation. An unknown
        // name passes null, as in createPoint.
        AnimationState.TrackEntry entry = chart.setAnimation(i, seriesByName.get(name), enforce);
        return entry;
    }
}
