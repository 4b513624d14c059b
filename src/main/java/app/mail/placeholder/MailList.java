/*
 * Shows a mailbox as a vertically scrolling stack of MailItem rows and keeps one row selected.
 * load must be called before addItem, since addItem reads the stored mailbox; a row click first
 * gives the optional Listener2 that row's mail and then moves the selection to it.
 */
package app.mail.placeholder;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;

import app.GameApp;
import app.mail.Mail;
import app.mail.Mailbox;
import app.ui.widgets2.TrackedScrollPane;

import java.util.ArrayList;
import java.util.List;

public class MailList extends Table {
    public interface Listener2 {
        void onSelected(Mail mail);
    }
    
    private Mailbox source;
    private List<MailItem> items;
    private Listener2 listener;
    private VerticalGroup group;
    private MailItem.ClickListener2 itemClickListener;
    private TrackedScrollPane scroll;

    public MailList() {
        super();

        this.itemClickListener = new MailItem.ClickListener2() {
            @Override
            public void onClick(final MailItem item) {
                if (MailList.this.listener != null) {
                    MailList.this.listener.onSelected(item.getMail());
                }
                MailList.this.select(item);
            }
        };

        this.items = new ArrayList<>();
        this.group = new VerticalGroup();
        
        // arrange elements bottom to top
        this.group.reverse().grow().space(2f).top();
        this.scroll = new TrackedScrollPane(this.group);
        // Horizontal scrolling off, vertical scrolling on.
        this.scroll.setScrollingDisabled(true, false);
        
        this.add(this.scroll).grow().padTop(0).padBottom(6);
    }

    public MailItem addItem(final Mail mail) {
        final MailItem item = MailItem.create();
        item.setMail(mail);
        item.setListener(this.itemClickListener);
        this.items.add(item);

        this.group.addActor(item);
        
        final List<Mail> mails = this.source.getMails();
        
        // The pane is hidden while the mailbox is empty, judged by the stored mailbox and not by
        // the item count.
        this.scroll.setVisible(mails.size() != 0);
        
        return item;
    }

    /**
     * Marks every listed mail read, on the Mail objects too, and restyles each row.
     */
    public void refreshItems() {
        for (int i = 0; i < this.items.size(); ++i) {
            this.items.get(i).markRead();
        }
    }

    public void setListener(final Listener2 listener) {
        this.listener = listener;
    }
    
    public MailList load(final Mailbox mailbox) {
        this.source = mailbox;
        // Clearing both the group and the list keeps items in step with the rows shown, so select
        // and refreshItems only touch current rows.
        this.group.clear();
        this.items.clear();

        final List<Mail> mails = mailbox.getMails();

        for (int i = mails.size() - 1; i >= 0; --i) {
            this.addItem(mails.get(i));
        }
        
        this.scroll.setVisible(mails.size() == 0 ? false : true);

        return this;
    }
    
    public void select(final MailItem item) {
        for (int i = 0; i < this.items.size(); ++i) {
            this.items.get(i).setSelected(false);
        }
        item.setSelected(true);
    }

    public void reload() {
        this.load(GameApp.getInstance().getUser().getMailbox());
    }
    
    @Override
    public void layout() {
        super.layout();
    }

}
