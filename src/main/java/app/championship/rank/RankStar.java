/*
 * A fixed 70×78 star that crossfades between an empty and a coloured image, keeping a lit flag
 * that flips at once while the images change after a delay. ChampionshipRankTable reads isLit to
 * choose which stars to light or turn off, and a linked StarBar, when set, gets the same delay so
 * its fill follows the star. The sound is loaded on first use and released in dispose.
 */
package app.championship.rank;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Disposable;

import app.GameApp;
import app.audio2.ManagedSound;
import ui.champion.LeagueIcons;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;
import app.champ.ColorTier;

/**
 * Звезда ранга: пустая картинка и зажженная картинка
 * поверх нее
 */
public class RankStar extends ClearableWidgetGroup implements Disposable {
    /**
     * The bar drawn before this star; the first star of a row gets none, so each use is
     * null-checked.
     */
    private StarBar callback;
    private SafeImage emptyImage;
    private SafeImage litImage;

    /**
     * Зажжена ли звезда
     */
    private boolean lit;

    /**
     * Звук
     */
    private ManagedSound sound;

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getWidth() {
        return 70f;
    }

    @Override
    public float getHeight() {
        return 78f;
    }

    /**
     * Звучок, который запускается
     * по таймеру
     */
    private void playSound() {
        sound.play();
    }

    @Override
    public void dispose() {
        // sound is set only by the first playSoundDelayed, so a star that never played has nothing
        // to release.
        if (sound != null) {
            sound.dispose();
        }
    }

    public boolean isLit() {
        return lit;
    }

    /**
     * visible becomes the lit state and picks which of the two stacked images shows; nothing fades
     * here.
     */
    public RankStar(ColorTier color, boolean visible) {
        this.lit = visible;

        emptyImage = LeagueIcons.createBackground();
        emptyImage.setFillParent(true);
        addActor(emptyImage);

        litImage = LeagueIcons.createColoredIcon(color);
        litImage.setFillParent(true);
        addActor(litImage);

        //  Все решено
        emptyImage.setVisible(!visible);
        litImage.setVisible(visible);
    }

    /**
     * Отмечаем звезду зажженной и запускаем
     * заполнение полоски перед ней
     */
    public void lightUp(float delay) {
        //  Для одной звезды не дважды
        if (lit) return;
        // The flag changes now, not after the delay, so a repeat call or the table's isLit check
        // sees the star as lit straight away.
        lit = true;

        /**
         * Анимация у разделителя - то есть
         * надо показать (разделитель)
         */
        if (callback != null) {
            callback.fillAfterDelay(true, delay);
        }

        // Pending fades are dropped so a turnOff queued earlier cannot run over this one.
        litImage.clearActions();
        emptyImage.clearActions();

        //  Зажженная проявляется, пустая гаснет
        litImage.addAction(Actions.sequence(Actions.delay(delay), Actions.alpha(0f), Actions.show(), Actions.fadeIn(0.8f, Interpolation.sine)));
        emptyImage.addAction(Actions.sequence(Actions.delay(delay), Actions.fadeOut(0.8f, Interpolation.sine), Actions.hide()));
    }

    public void turnOff(final float delay) {
        //  Опять-таки, не дважды
        if (!lit) return;
        lit = false;

        if (callback != null) {
            callback.fillAfterDelay(false, delay);
        }

        //  Там картиночка
        litImage.clearActions();
        emptyImage.clearActions();

        //  Зажженная гаснет, пустая проявляется
        litImage.addAction(Actions.sequence(Actions.delay(delay), Actions.fadeOut(0.8f, Interpolation.sine), Actions.hide()));
        emptyImage.addAction(Actions.sequence(Actions.delay(delay), Actions.alpha(0f), Actions.show(), Actions.fadeIn(0.8f, Interpolation.sine)));
    }

    public void playSoundDelayed(float delay) {
        //  Звук загружаем один раз
        if (sound == null) {
            // Loaded once and reused; every call still queues its own delayed play, so calls with
            // different delays each sound.
            sound = GameApp.getInstance().getSound("sounds/complete_quest.mp3");
        }

        addAction(Actions.sequence(Actions.delay(delay), Actions.run(new Runnable() {
            @Override
            public void run() {
                playSound();
            }
        })));
    }

    public void setAnimator(StarBar animator) {
        this.callback = animator;
    }
}
