/*
 * Info row under the header: a flat coloured background fills the table behind a fixed-width left
 * label and a right-aligned date label, both in the same grey-blue. setMessage fills the left
 * label from the mail's content and the right one with the long date format of its expiry time.
 * Like the header, it always reports a fixed height, here 68.
 */
package app.mail.message;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.game.core.GameUtils;
import app.mail.Mail;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

public class MessageInfoBar extends Table {
    private AutoSizeLabel senderLabel;
    private AutoSizeLabel dateLabel;

    public MessageInfoBar() {
        GameAssets.getInstance().getCommonAtlas();
        SafeImage background = new SafeImage(new ShaderDrawable(ColorPalette.infoBarColor));
        background.setFillParent(true);
        this.addActor(background);

        senderLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikMediumFont(), Color.valueOf("9AB2CA"), 22);
        // Ellipsis shortens text that overflows the 450-unit cell set below instead of letting it
        // run into the date.
        senderLabel.setEllipsis(true);

        dateLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikMediumFont(), Color.valueOf("9AB2CA"), 22);
        this.add(senderLabel).padLeft(40).fillX().left().padRight(20).width(450);
        // expandX gives the date cell the remaining width, and right() keeps the date against the
        // bar's right padding.
        this.add(dateLabel).padRight(40).expandX().right();
    }

    public MessageInfoBar setMessage(Mail mail) {
        String sender = mail.getContent();
        senderLabel.setText(sender);

        String date = GameUtils.formatDateLong(mail.getExpireTime());
        dateLabel.setText(date);
        return this;
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getHeight() {
        return 68;
    }
}
