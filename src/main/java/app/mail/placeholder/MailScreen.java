/*
 * Builds the mailbox screen: a mail list beside a detail cell inside a framed panel, with an
 * action bar underneath, all reading the current user's mailbox from GameApp. init builds the
 * widgets and wires the list and bar listeners; showAnimated reloads the list and calls update,
 * which decides whether the detail cell holds the message panel or one of three placeholder views.
 * Bar actions and the new-mail handler finish by refreshing the list or bar and calling update so
 * the views match the mailbox.
 */
package app.mail.placeholder;

import com.google.protobuf.InvalidProtocolBufferException;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import net.engio.mbassy.listener.Handler;
import app.error.GameException;
import net.ixvevel.Packet;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.chat.counter.Wallet;
import app.core.game.screen.menu.BaseScreen;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.game.core.GuardedTask;
import app.mail.Mail;
import app.mail.Mailbox;
import app.mail.message.MessagePanel;
import app.scene.shape.ShapeNode;
import app.scene.sprite.AnimatedSpriteNode;
import app.scene.sprite.SpriteNode;
import app.stage.HubScreen;
import app.ui.menu.ButtonId;
import app.ui.widgets2.Callback;
import app.ui.widgets2.SafeImage;
import ui.notification.model.PayloadHolder;

import java.util.List;

public class MailScreen extends BaseScreen {
    public interface Args extends BaseScreen.ScreenCallbacks {
    }
    private Args args;

    private Table root;
    private MailList list;
    private MailActionBar actionBar;
    private MessagePanel detailView;
    private NoMailPlaceholder loadingView;
    private NewMailPlaceholder unreadView;
    private EmptyMailView emptyView;
    private NoMailPlaceholder blocker;
    
    private Cell detailCell;
    private SafeImage placeholder;

    public MailScreen(final HubScreen parent) {
        super(parent);
    }
    
    /**
     * True as soon as any mail has a non-empty attachment wallet; false for an empty mailbox.
     */
    private boolean hasUnclaimed() {
        final List<Mail> mails = GameApp.getInstance().getUser().getMailbox().getMails();
        
        for (Mail mail : mails) {
            if (!mail.getAttachmentWallet().isEmpty()) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Same scan as hasUnclaimed, but over the read flag.
     */
    private boolean hasUnread() {
        final List<Mail> mails = GameApp.getInstance().getUser().getMailbox().getMails();
      
        for (final Mail mail : mails) {
            if (!mail.isRead()) {
                return true;
            }
        }
        
        return false;
    }

    /**
     * Triggered by the refresh button. The overlay is hidden first so it goes away even if
     * processing the response throws InvalidProtocolBufferException. update() runs whether or not that happens.
     */
    private void confirmDeleteAll() {
        // The overlay is shown before sending so it covers the screen until the response arrives.
        getStage().showOverlay(null);
        
        GameApp.getInstance().getUserSession().sendRequest(new GuardedTask(this.getStage()) {
            @Override
            public void onSuccess(final Packet response) {
                try {
                    MailScreen.this.getStage().hideOverlay();
                    // The response is applied before reload so the list is rebuilt from the
                    // updated mailbox.
                    GameApp.getInstance().getUserSession().applyPlayerProto(response);
                    MailScreen.this.detailView.setMessage(null);
                    MailScreen.this.list.reload();
                    MailScreen.this.actionBar.updateState();
                } catch (InvalidProtocolBufferException e) {
                    MailScreen.this.getStage().reportError(e);
                }

                MailScreen.this.update();
            }
        });
    }

    /** Posts the event matching the state of the opened mail. */
    private void openMail(final Mail mail) {
        final Wallet record = mail.getAttachmentWallet();

        // The read check comes first, so a read mail posts ShapeNode even with attachments; an
        // unread one posts SpriteNode without attachments or AnimatedSpriteNode with them.
        if (mail.isRead()) {
            GameApp.getInstance().getEventBus().post(new ShapeNode(this, 0, 0, 0)).now();
        } else if (record.isEmpty()) {
            GameApp.getInstance().getEventBus().post(new SpriteNode(this, mail)).now();
        } else {
            GameApp.getInstance().getEventBus().post(new AnimatedSpriteNode(this, mail)).now();
        }
    }
    
    /**
     * Does nothing when no mail is unread; otherwise the event depends on whether any mail in the
     * box has attachments, not only the shown one, and carries the message currently in the detail
     * panel.
     */
    private void readAllMails() {
        if (!this.hasUnread()) {
            return;
        }
        
        if (this.hasUnclaimed()) {
            GameApp.getInstance().getEventBus().post(new AnimatedSpriteNode(this, this.detailView.getMessage())).now();
        } else {
            GameApp.getInstance().getEventBus().post(new SpriteNode(this, this.detailView.getMessage())).now();
        }
    }

    @Override
    public void hideAnimated(final Callback callback) {
        this.detailView.setMessage(null);

        super.hideAnimated(callback);
    }

    @Override
    public void attachToStage() {
        super.attachToStage();

        this.getStage().getButtonBar().clearAll();
        this.getStage().getButtonBar().hideScreenButton(ButtonId.BACK);
        this.getStage().getButtonBar().hideScreenButton(ButtonId.USER_BANK);
    }

    @Override
    public void showAnimated(final Callback callback) {
        super.showAnimated(callback);

        // Reloads from the live mailbox every time the screen opens, so changes made while it was
        // hidden show up.
        final Mailbox source = GameApp.getInstance().getUser().getMailbox();
        this.list.load(source);
        this.detailView.setMessage(null);
        this.actionBar.updateState();
        this.update();
    }

    @Override
    public void act(float delta) {
        if (!this.isClosed()) {
            return;
        }

        super.act(delta);
    }

    @Override
    public void dispose() {
        super.dispose();
        
        // detailView is nulled after disposal, so no handler that touches it may run afterwards.
        if (this.detailView != null) {
            this.detailView.dispose();
        }
        this.detailView = null;
    }

    public void init() {
        if (this.isClosed()) {
            return;
        }

        this.root = new Table();
        this.root.setFillParent(true);
        this.list = new MailList();
        this.detailView = new MessagePanel();
        this.detailView.setVisible(false);

        this.actionBar = new MailActionBar();

        final Table content = new Table();
        
        content.setBackground(new NinePatchDrawable(GameAssets.getInstance().getCommonAtlas().createPatch("no_massage_bg")));
        content.add(this.list).grow().padRight(14);
        
        // The color is copied before alpha is set, so the palette entry keeps its own alpha; the
        // result is a faint 4-wide divider.
        final Color color = new Color(ColorPalette.paletteColor422);
        color.a = 0.1f;
        this.placeholder = new SafeImage(new ShaderDrawable(color));
        content.add(this.placeholder).width(4).growY().padTop(20).padBottom(30);
        // The cell is kept so update and onSelected can swap its actor between detailView and the
        // placeholder views; the -6 left pad pulls it over the divider.
        this.detailCell = content.add(this.detailView).growY().width(900).padLeft(-6);

        
        this.root.add(content).grow().pad(140, 20, 30, 20).row();
        this.root.add(this.actionBar).fillX().pad(0, 20, 30, 20);

        this.addActor(this.root);

        // These three views are not added here; they only appear when update puts one into
        // detailCell.
        this.loadingView = new NoMailPlaceholder();
        this.emptyView = new EmptyMailView();
        this.unreadView = new NewMailPlaceholder();
        this.blocker = new NoMailPlaceholder();
        // The blocker covers the whole root but ignores touches, so it never takes input meant for
        // the widgets beneath it.
        this.blocker.setFillParent(true);
        this.blocker.setTouchable(Touchable.disabled);
        this.root.addActor(this.blocker);
        
        this.bindListeners();

        this.close();
    }

    public void bindListeners() {
        this.list.setListener(new MailList.Listener2() {
            @Override
            public void onSelected(final Mail mail) {
                try {
                    // openMail runs before sendMailOpened, so it sees the read state the mail had
                    // when clicked.
                    MailScreen.this.openMail(mail);
                    // update may have put a placeholder in the cell, so the panel is put back
                    // before it is shown with the chosen mail.
                    MailScreen.this.detailCell.setActor(MailScreen.this.detailView);
                    MailScreen.this.detailView.setVisible(true);
                    MailScreen.this.detailView.setMessage(mail);
                    MailScreen.this.placeholder.setVisible(false);

                    GameApp.getInstance().getUserSession().sendMailOpened(mail.getId());
                    MailScreen.this.actionBar.updateState();
                } catch (GameException exception) {
                    MailScreen.this.getStage().reportError(exception);
                }
            } 
        });

        this.actionBar.setListener(new MailActionBar.Listener2() {
            @Override
            public void onRefresh() {
                MailScreen.this.confirmDeleteAll();
            }
            
            @Override
            public void onReadAll() {
                try {
                    // readAllMails must run before refreshItems, because once every mail is marked
                    // read hasUnread is false and it would post nothing.
                    MailScreen.this.readAllMails();
                    
                    GameApp.getInstance().getUserSession().sendReadAll();
                    MailScreen.this.list.refreshItems();
                    MailScreen.this.actionBar.updateState();
                    MailScreen.this.update();
                } catch (GameException exception) {
                    MailScreen.this.getStage().reportError(exception);
                }
            } 
            
            @Override
            public void onDeleteRead() {
                try {
                    GameApp.getInstance().getUserSession().sendDeleteRead();
                    MailScreen.this.detailView.setMessage(null);
                    MailScreen.this.list.reload();
                    MailScreen.this.actionBar.updateState();
                    
                    final Mailbox box = GameApp.getInstance().getUser().getMailbox();
                    // Panel and divider visibility follow the mail count after reload; update then
                    // picks the detail cell's actor.
                    MailScreen.this.detailView.setVisible(box.getMails().size() != 0);
                    MailScreen.this.placeholder.setVisible(box.getMails().size() == 0);
                    
                    MailScreen.this.update();
                } catch (GameException exception) {
                    MailScreen.this.getStage().reportError(exception);
                }
            }
        });
    }
    
    @Override
    public void layout() {
        super.layout();
    }
    
    @Handler
    public void onNewMailEvent(final PayloadHolder sessionPayload) {
        if (!this.isClosed()) {
            return;
        }
        
        this.list.addItem(sessionPayload.getPayload());
        this.actionBar.updateState();
        
        this.update();
    }
    
    /**
     * Stores args both as the base screen's callbacks and in this field.
     */
    public void setArgs(final Args args) {
        super.setCallbacks(args);
        this.args = args;
    }
    
    /**
     * Picks the detail cell's content from the mailbox: with zero mails it hides the current
     * actor; otherwise the size check comes before the unread count. Example: 120 mails with 3
     * unread gives emptyView, 40 with 3 unread gives unreadView, 40 with none gives loadingView.
     */
    public void update() {
        final Mailbox box = GameApp.getInstance().getUser().getMailbox();
        final int count = box.getMails().size();
        
        // The list and divider show only with at least one mail, and the blocker only with none.
        this.list.setVisible(count != 0);
        this.placeholder.setVisible(count != 0);
        this.blocker.setVisible(count == 0);

      if (count == 0) {
          this.detailCell.getActor().setVisible(false);
      } else {
          if (box.getMails().size() >= 100) {
              this.detailCell.setActor(this.emptyView);
          } else if (box.getUnreadCount() > 0) {
              this.detailCell.setActor(this.unreadView);
          } else {
              this.detailCell.setActor(this.loadingView);
          }
          
          this.detailCell.getActor().setVisible(true);
      }
    }
}
