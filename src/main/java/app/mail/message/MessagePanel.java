/*
 * Full mail view: a nine-patch background sits behind a column of header, info bar and body, with
 * the body taking the remaining space. setMessage stores the mail and passes it to all three
 * children in turn; a null mail hides them instead. dispose is forwarded only to the body, which
 * holds the attachment widgets.
 */
package app.mail.message;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Disposable;

import app.GameAssets;
import app.mail.Mail;
import app.ui.drawable.PaddedDrawable;
import app.ui.widgets2.SafeImage;

public class MessagePanel extends Table implements Disposable {
    private Mail message;
    private MessageHeader header;
    private MessageInfoBar infoBar;
    private MessageDetailView body;

    public MessagePanel() {
        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
        SafeImage background = new SafeImage(new PaddedDrawable(new NinePatchDrawable(atlas.createPatch("bg_mail_message"))));
        background.setFillParent(true);
        this.addActor(background);

        header = new MessageHeader();
        infoBar = new MessageInfoBar();
        body = new MessageDetailView();

        this.add(header).growX().pad(6, 6, 0, 6).row();
        this.add(infoBar).fillX().pad(0, 6, 0, 6).row();
        this.add(body).grow();
    }

    @Override
    public void dispose() {
        if(body != null)
            body.dispose();
        // Nulling the body makes a repeated dispose call a no-op.
        body = null;
    }

    public Mail getMessage() {
        return message;
    }

    public MessagePanel setMessage(Mail mail) {
        message = mail;

        // All three children share one visibility rule: shown only while a mail is set.
        header.setVisible(message != null);
        infoBar.setVisible(message != null);
        body.setVisible(message != null);

        // With no mail the children keep their old contents and only become hidden; nothing is
        // reset.
        if(message == null) {
            return this;
        }

        header.setMessage(message);
        infoBar.setMessage(message);
        body.setMessage(message);
        return this;
    }
}
