/*
 * Shows a mail's text in a vertically scrollable label and, below it, a horizontally scrolling
 * strip of attachments separated by a faint divider. setMessage uses the mail's unclaimed flag to
 * decide whether the divider and strip show, and collapses the strip's row when they don't.
 * Disposing releases the strip's resources and drops the reference to it.
 */
package app.mail.message;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.mail.Mail;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.TrackedScrollPane;

public class MessageDetailView extends Table implements Disposable {
    private AutoSizeLabel bodyText;
    private MessageListGroup messageList;
    private TrackedScrollPane listScroll;
    private TrackedScrollPane bodyScroll;
    private SafeImage divider;

    private final Cell listCell;

    public MessageDetailView() {
        bodyText = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor092, 26);
        bodyText.setWrap(true);
        bodyText.setAlignment(Align.topLeft);

        messageList = new MessageListGroup();

        listScroll = new TrackedScrollPane(messageList);
        // Only horizontal scrolling is allowed, so the single row of attachment widgets can be
        // dragged sideways while the strip keeps a fixed height.
        listScroll.setScrollingDisabled(false, true);

        bodyScroll = new TrackedScrollPane(bodyText);

        Table panel = new Table();
        panel.setFillParent(true);
        panel.add(bodyScroll).grow().pad(40, 46, 40, 46).row();
        // The alpha is set on a copy of the palette colour
        Color dividerColor = new Color(ColorPalette.paletteColor422);
        dividerColor.a = 0.1f;
        divider = new SafeImage(new ShaderDrawable(dividerColor));
        divider.setVisible(false);
        panel.add(divider).height(4).fillX().padRight(26).padLeft(26).row();
        // The cell is kept so setMessage can change this row's height later.
        listCell = panel.add(listScroll).padRight(6).padLeft(6);
        this.addActor(panel);
    }

    @Override
    public void dispose() {
        if(messageList != null) {
            messageList.dispose();
        }
        messageList = null;
    }

    public MessageDetailView setMessage(Mail mail) {
        String data = mail.getSenderName();
        boolean hasList = mail.hasUnclaimed();
        bodyText.setText(data);
        divider.setVisible(hasList);

        // A mail with unclaimed attachments gets a 174-unit strip; otherwise the cell height is 0,
        // so the row takes no space, and the divider and list are hidden too.
        float height = hasList ? 174 : 0;
        listCell.height(height);
        messageList.setVisible(hasList);
        messageList.setMessage(mail);
        return this;
    }
}
