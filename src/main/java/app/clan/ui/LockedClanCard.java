/*
 * Clickable card showing an image from the clan atlas above a centred caption, with a padlock icon
 * drawn over it while the card is disabled. Clicks reach the ClickCallback only when the card is
 * enabled and a callback has been set. A new card starts disabled, so setDisabled(false) must be
 * called before clicks do anything.
 */
package app.clan.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import app.GameAssets;
import app.ui.loot.VisibleClickListener;
import app.ui.widgets2.AutoSizeLabel;

public class LockedClanCard extends Table {
      private boolean disabled = true;
      private ClickCallback callback;
      private Image lockIcon;

      public LockedClanCard(String texture, String text) {
            super();

            TextureAtlas config = GameAssets.getInstance().loadAtlas("atlas/Clan.pack");
            Image image = new Image(config.findRegion(texture));
            // The text argument is a string key looked up in GameAssets. The caption is white at
            // size 48 on a nine-patch background.
            AutoSizeLabel coolText = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString(text), GameAssets.getInstance().getUbuntuRegularFont(), Color.WHITE, 48);
            coolText.setAlignment(Align.center);
            coolText.getStyle().background = new NinePatchDrawable(config.createPatch("text_bg"));

            lockIcon = new Image(config.findRegion("lock_building"));

            // The image spans all three columns. The 500 px caption sits between two empty cells
            // that expand equally, which centres it.
            add(image).colspan(3).row();
            add().expandX();
            add(coolText).padBottom(50).padTop(25).width(500).fill();
            add().expandX();
            // The lock is a free actor rather than a cell, so layout places it by hand.
            addActor(lockIcon);

            addListener(new VisibleClickListener() {
                  public void clicked(InputEvent event, float x, float y) {
                        // Calls the base listener's handling before checking whether the card may
                        // react.
                        super.clicked(event, x, y);
                        if (!LockedClanCard.this.isDisabled() && LockedClanCard.this.callback != null) {
                              LockedClanCard.this.callback.onClick();
                        }

                  }
            });
      }

      public void setCallback(ClickCallback iCallback) {
            this.callback = iCallback;
      }

      public void setDisabled(boolean disabled) {
            this.disabled = disabled;
            // The padlock is visible exactly while the card is disabled.
            if (disabled) {
                  this.lockIcon.setVisible(true);
            } else {
                  this.lockIcon.setVisible(false);
            }

      }

      public boolean isDisabled() {
            return this.disabled;
      }

      public void layout() {
            super.layout();
            // Centres the lock horizontally at a fixed 250 px from the bottom, recomputed on each
            // layout. A card 800 px wide with a 100 px lock puts it at x = 350.
            this.lockIcon.setPosition(this.getWidth() * 0.5F - this.lockIcon.getWidth() * 0.5F, 250.0F);
      }

      public interface ClickCallback {
            void onClick();
      }
}
