/*
 * Puts content in a ScalingContainer and picks the scaling from the available space. It uses fit
 * when the content's preferred width or height exceeds the widget's size and none otherwise, so
 * content is shrunk to fit but never enlarged. A plain Widget is wrapped in a group that it fills
 * and whose preferred size it reports.
 */
package app.ui.widgets2;

import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Scaling;

public class ScaledWidget extends ScalingContainer<WidgetGroup> {
    public ScaledWidget(Widget widget) {
        super(new WidgetHolder(widget));
    }

    public ScaledWidget(WidgetGroup widget) {
        super(widget);
    }

    @Override
    public float getMinHeight() {
        // Zero minimums let parents give it less room than the content needs; layout then switches
        // to fit.
        return 0;
    }

    @Override
    public float getMinWidth() {
        return 0;
    }

    @Override
    public void layout() {
        float width = getWidth();
        float height = getHeight();
        // Content 400 by 100 in a 300 by 200 widget exceeds the width and gets fit; 200 by 100
        // keeps none.
        if (getWidgetPrefWidth() > width || getWidgetPrefHeight() > height) {
            setScaling(Scaling.fit);
        } else {
            setScaling(Scaling.none);
        }
        super.layout();
    }

    private static class WidgetHolder extends ClearableWidgetGroup {
        private Widget widget;

        public WidgetHolder(Widget widget) {
            this.widget = widget;
            widget.setFillParent(true);
            addActor(this.widget);
        }

        @Override
        public float getPrefWidth() {
            return widget.getPrefWidth();
        }

        @Override
        public float getPrefHeight() {
            return widget.getPrefHeight();
        }
    }
}
