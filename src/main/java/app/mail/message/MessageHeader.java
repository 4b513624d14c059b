/*
 * Header strip of the message panel: a nine-patch background fills the table behind a left-aligned
 * subject label, and setMessage takes that label's text from the mail's title. The table always
 * reports a height of 92.
 */
package app.mail.message;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.mail.Mail;
import app.ui.drawable.PaddedDrawable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

public class MessageHeader extends Table {
    private AutoSizeLabel subjectLabel;

    public MessageHeader() {
        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
        SafeImage background = new SafeImage(new PaddedDrawable(new NinePatchDrawable(atlas.createPatch("bg_mail_message_header"))));
        background.setFillParent(true);
        this.addActor(background);

        subjectLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikMediumFont(), ColorPalette.subjectColor, 38);
        this.add(subjectLabel).growX().padLeft(40).left();
    }

    public MessageHeader setMessage(Mail mail) {
        String subject = mail.getTitle();
        subjectLabel.setText(subject);

        return this;
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getHeight() {
        return 92;
    }
}
