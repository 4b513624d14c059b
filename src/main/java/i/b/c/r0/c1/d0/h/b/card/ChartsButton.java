/*
 * Image-state button fixed at 100 by 100, built through newInstance, with its preferred size tied
 * to that fixed size. As a help provider it offers the premium-charts-unavailable resource tooltip
 * with no delay while disabled. When enabled it returns null, so no help appears.
 */
package i.b.c.r0.c1.d0.h.b.card;

import app.core.game.screen.ImageStateButton.ImageStateStyle;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.core.game.screen.ImageStateButton;
import i.b.c.r0.help.HelpConfig;
import i.b.c.r0.help.HelpProvider;

public class ChartsButton extends ImageStateButton implements HelpProvider {

    private ChartsButton(ImageStateStyle style) {
        super(style);
    }
    
    public static ChartsButton newInstance(ImageStateStyle style) {
        return new ChartsButton(style);
    }

    @Override
    public HelpConfig getHelpConfig(Actor owner) {
        return isDisabled() ? HelpConfig.ofResource(this, "PREMIUM_CHARTS_NOT_AVAILABLE").setDelay(0) : null;
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public float getHeight() {
        return 100;
    }

    @Override
    public float getWidth() {
        return 100;
    }
}
