/*
 * Three-dot loading indicator whose dots fade between three alpha levels in turn. Each dot keeps a
 * phase from 0 to 2 that maps to alpha 1, 0.5 or 0.25. While the indicator is running and visible,
 * act advances every dot one phase each time more than DOT_INTERVAL seconds build up, fading over
 * that same interval. Stopping zeroes the timer and makes all dots transparent, which is also the
 * state right after construction.
 */
package app.ui.online;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;

public class LoadingDots extends Table {
    private static float DOT_INTERVAL = 0.25f;

    /**
     * Starting phases 2, 1, 0 from left to right; after each step the full-alpha dot moves one
     * place right, wrapping from the rightmost to the leftmost.
     */
    private Dot dotTwo = new Dot(2, 2);
    private Dot dotOne = new Dot(1, 2);
    private Dot dotZero = new Dot(0, 2);

    private float elapsed;
    private boolean running;

    public LoadingDots() {
        add(dotTwo.getImage()).padRight(24);
        add(dotOne.getImage()).padRight(24);
        add(dotZero.getImage());

        setRunning(false);
    }

    private void stop() {
        dotTwo.reset();
        dotOne.reset();
        dotZero.reset();
    }

    private void update() {
        dotTwo.advance();
        dotOne.advance();
        dotZero.advance();
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (running && isVisible()) {
            // elapsed is reset to 0 rather than reduced, so any overshoot is dropped, e.g. 0.3
            // seconds gives one step and starts the count again from 0.
            if ((elapsed += delta) > DOT_INTERVAL) {
                update();
                elapsed = 0;
            }
        }
    }

    public void setRunning(boolean running) {
        this.running = running;
        // Turning it back on does not restore alpha; the dots reappear only as advance fades them
        // in.
        if (!running) {
            elapsed = 0f;
            stop();
        }
    }

    private static class Dot {
        private final int maxIndex;

        private int index;
        private final Image image;

        public Dot(int index, int maxIndex) {
            TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Common.pack");
            this.maxIndex = maxIndex;
            this.index = index;

            image = new Image(atlas.findRegion("loading_dot"));
            image.setColor(new Color(ColorPalette.paletteColor057));
            // This starting alpha is replaced when the LoadingDots constructor calls
            // setRunning(false).
            image.getColor().a = alphaForIndex();
        }

        private float alphaForIndex() {
            switch (index) {
                case 0: return 1f;
                case 1: return 0.5f;
                default: return 0.25f;
            }
        }

        private Image getImage() {
            return image;
        }

        private void reset() {
            image.clearActions();
            image.getColor().a = 0f;
        }

        private void advance() {
            ++index;

            // Wraps the phase to 0 after maxIndex, e.g. 2 goes to 0.
            if (index > maxIndex) {
                index = 0;
            }

            image.clearActions();
            image.addAction(Actions.alpha(alphaForIndex(), DOT_INTERVAL));
        }
    }
}
