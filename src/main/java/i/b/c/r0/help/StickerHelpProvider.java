/*
 * Shows sticker info as help: the config's anchor is cast to StickerInfo, refreshed, packed and
 * returned, and a null config throws.
 */
package i.b.c.r0.help;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.ui.sticker.StickerInfo;

public class StickerHelpProvider implements HelpManager.HelpActorFactory {
    @Override
    public Actor createActor(HelpConfig config) {
        if (config != null) {
            StickerInfo actor = (StickerInfo) config.anchor;
            actor.refresh();
            actor.pack();
            return actor;
        }
        throw new IllegalStateException("Config can't be null");
    }
}
