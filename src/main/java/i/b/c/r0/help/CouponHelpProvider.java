/*
 * Shows a coupon panel as help: the config's anchor is cast to CouponPanel, refreshed, packed and
 * returned, and a null config throws.
 */
package i.b.c.r0.help;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.ui.coupon.CouponPanel;

public class CouponHelpProvider implements HelpManager.HelpActorFactory {
    @Override
    public Actor createActor(HelpConfig config) {
        if (config != null) {
            CouponPanel actor = (CouponPanel) config.anchor;
            actor.refresh();
            actor.pack();
            return actor;
        }
        throw new IllegalStateException("Config can't be null");
    }
}
