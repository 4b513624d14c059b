/*
 * Renders one mailbox row: a rounded overlay with a read/unread badge and exclamation mark on the
 * left, the mail's text in two stacked labels, and a date pinned top-right over a full-size
 * background. Items come from create(), which builds a default Style; setMail must run before
 * setSelected or markRead because updateStyle reads the mail's read flag. updateStyle picks every
 * drawable and color from the Style, with selection taking priority over read state, and a click
 * is passed to one optional ClickListener2 along with the item itself.
 */
package app.mail.placeholder;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.game.core.GameUtils;
import app.audio2.ManagedSound;
import app.mail.Mail;
import app.ui.drawable.MultiDrawable;
import app.ui.drawable.PaddedDrawable;
import app.ui.loot.VisibleClickListener;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

public class MailItem extends Table {
    /**
     * Gets the clicked item; the receiver reads the mail through getMail.
     */
    public interface ClickListener2 {
        void onClick(MailItem item);
    }
    /**
     * Holds the visual choices for the unread, read and selected states; updateStyle reads these
     * fields on every state change, so editing a Style after items exist shows on their next
     * update.
     */
    public static class Style {
        public Drawable unreadBackground;
        public Drawable selectedBackground;
        public Drawable readBackground;

        public Drawable unreadIcon;
        public Drawable readIcon;

        public BitmapFont senderFont;
        public BitmapFont subjectFont;
        public BitmapFont dateFont;

        public float topPadding;
        public float sidePadding;
        public float bottomPadding;

        public Color unreadSenderColor;
        public Color unreadSubjectColor;
        public Color unreadDateColor;

        public Color readSenderColor;
        public Color readSubjectColor;
        public Color readDateColor;

        public Color selectedSenderColor;
        public Color selectedSubjectColor;
        public Color selectedDateColor;

        public Color selectedOverlayColor;
        public Color readOverlayColor;
        public Color unreadOverlayColor;

        /**
         * Builds a new Style on every call, so items made by create() never share one Style
         * object.
         */
        public static Style createDefault() {
            final TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
            final Style res = new Style();

            // The selected background stacks two nine-patches, a corners patch padded by 6 and a
            // fill patch with no padding; read and unread use a single patch each.
            res.selectedBackground = new MultiDrawable(
                    new PaddedDrawable(new NinePatchDrawable(atlas.createPatch("corners_mail_selected")))
                            .setPadding(6),
                    new PaddedDrawable(new NinePatchDrawable(atlas.createPatch("bg_mail_selected")))
                            .setPadding(0));

            res.unreadBackground = new MultiDrawable(
                    new PaddedDrawable(new NinePatchDrawable(atlas.createPatch("bg_mail_unread")))
                            .setPadding(0));

            res.readBackground = new MultiDrawable(
                    new PaddedDrawable(new NinePatchDrawable(atlas.createPatch("bg_mail_read")))
                            .setPadding(0));

            res.unreadIcon = new TextureRegionDrawable(atlas.findRegion("mail_icon_not_read"));
            res.readIcon = new TextureRegionDrawable(atlas.findRegion("mail_icon_read"));

            res.senderFont = GameAssets.getInstance().getRubikMediumFont();
            res.subjectFont = GameAssets.getInstance().getRubikMediumFont();
            res.dateFont = GameAssets.getInstance().getRubikMediumFont();

            res.topPadding = 26;
            res.sidePadding = 30;
            res.bottomPadding = 20;

            res.unreadSenderColor = ColorPalette.paletteColor097;
            res.unreadSubjectColor = ColorPalette.paletteColor092;
            res.unreadDateColor = ColorPalette.paletteColor102;

            res.readSenderColor = ColorPalette.paletteColor104;
            res.readSubjectColor = ColorPalette.paletteColor103;
            res.readDateColor = ColorPalette.paletteColor105;

            // Selected rows reuse the unread text colors, so a selected row's text looks like an
            // unread row's whatever its read state.
            res.selectedSenderColor = res.unreadSenderColor;
            res.selectedSubjectColor = res.unreadSubjectColor;
            res.selectedDateColor = res.unreadDateColor;
            
            res.selectedOverlayColor = ColorPalette.paletteColor126;
            res.readOverlayColor = ColorPalette.paletteColor127;
            res.unreadOverlayColor = ColorPalette.paletteColor128;
            
            return res;
        }
    }

    private Mail mail;
    private Style style;
    private SafeImage iconView,
        badgeView,
        overlayView,
        exclamationView;
    private AutoSizeLabel senderLabel,
        subjectLabel,
        dateLabel;
    private ClickListener2 listener;
    private boolean selected;
    private ManagedSound clickSound;
    
    /**
     * Private so every item goes through create(); labels start empty and in unread colors until
     * setMail calls updateStyle.
     */
    private MailItem(final Style style) {
        super();

        this.selected = false;
        final TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/UIElements.pack");
        this.clickSound = GameApp.getInstance().getSound("sounds/gnrl_button_click_v3.mp3");
        
        this.style = style;
        this.iconView = new SafeImage(this.style.unreadBackground);
        this.badgeView = new SafeImage(this.style.unreadIcon);
        this.senderLabel = AutoSizeLabel.createEmptyWithColor(style.senderFont, style.unreadSenderColor, style.topPadding);
        this.subjectLabel = AutoSizeLabel.createEmptyWithColor(style.subjectFont, style.unreadSubjectColor, style.sidePadding);
        this.dateLabel = AutoSizeLabel.createEmptyWithColor(style.dateFont, style.unreadDateColor, style.bottomPadding);

        this.subjectLabel.setEllipsis(true);

        // background fills the whole item
        this.iconView.setFillParent(true);
        this.addActor(this.iconView);
        
        // dateLabel is additional element, let's align it manually
        final Table dateTable = new Table();
        dateTable.setFillParent(true);
        this.addActor(dateTable);
        // Because dateTable fills the item outside the cell layout, the date stays 16 from the
        // right and 13 from the top whatever width the badge and text cells take.
        dateTable.add(this.dateLabel).expand().top().right().padRight(16).padTop(13);

        // group holding the overlay, the exclamation mark and the badge
        final Group badgeGroup = new WidgetGroup();

        // overlayView fills the whole group
        this.overlayView = new SafeImage(ShaderDrawable.createRoundedRect(style.unreadOverlayColor, 14, 14, 0, 0));
        this.overlayView.setFillParent(true);
        badgeGroup.addActor(this.overlayView);
        
        this.exclamationView = new SafeImage(atlas.findRegion("icon_exclamation_point"));
        // With topLeft alignment the mark's top-left corner sits at (-12, 150), left of the
        // 120-wide group and 6 above its 144 height, so it overhangs the corner.
        this.exclamationView.setPosition(-12, 150, Align.topLeft);
        badgeGroup.addActor(this.exclamationView);

        // unread/read badge centered in the group
        this.badgeView.setPosition(60, 72, Align.center);
        badgeGroup.addActor(this.badgeView);

        // With 6 above and below, this row needs 156 of the fixed 168 height that getHeight
        // reports.
        this.add(badgeGroup).width(120).height(144).center().padLeft(12).padTop(6).padBottom(6);

        final Table infoTable = new Table();
        // The top label is capped at width 500 and ellipsized, so long text is cut instead of
        // widening the row.
        infoTable.add(this.subjectLabel).spaceBottom(5).left().width(500).expand().row();
        infoTable.add(this.senderLabel).left().expandX();

        this.add(infoTable).padLeft(30).growX().left();

        this.addClickListener();
    }
    
    /**
     * Requires mail to be set. Background, text colors and overlay follow selected first, then
     * read, then unread; the badge and exclamation mark follow only the read flag. Example: a
     * selected read mail gets selectedBackground, the selected colors and the read badge, with no
     * exclamation mark.
     */
    private void updateStyle() {
        final Style style = this.style;

        final BitmapFont senderFont = style.senderFont;
        final BitmapFont subjectFont = style.subjectFont;
        final BitmapFont dateFont = style.dateFont;

        final boolean isRead = this.mail.isRead();
        this.exclamationView.setVisible(!isRead);
        
        final Drawable background = this.selected ? 
                style.selectedBackground 
                : isRead ? style.readBackground : style.unreadBackground;

        final Drawable badge = isRead ? style.readIcon : style.unreadIcon;
        final Color senderColor = this.selected ? style.selectedSenderColor : isRead ? style.readSenderColor : style.unreadSenderColor;
        final Color subjectColor = this.selected ? style.selectedSubjectColor : isRead ? style.readSubjectColor : style.unreadSubjectColor;
        final Color dateColor = this.selected ? style.selectedDateColor : isRead ? style.readDateColor : style.unreadDateColor;

        // A new overlay drawable is built on every call instead of recoloring the old one.
        this.overlayView.setDrawable(ShaderDrawable.createRoundedRect(
                this.selected ? this.style.selectedOverlayColor 
                        : isRead ? this.style.readOverlayColor : this.style.unreadOverlayColor, 14, 14, 0, 0));
        
        this.iconView.setDrawable(background);
        this.badgeView.setDrawable(badge);

        // Fonts and colors are written into each label's style object in place.
        this.senderLabel.getStyle().font = senderFont;
        this.subjectLabel.getStyle().font = subjectFont;
        this.dateLabel.getStyle().font = dateFont;

        this.senderLabel.getStyle().fontColor = senderColor;
        this.subjectLabel.getStyle().fontColor = subjectColor;
        this.dateLabel.getStyle().fontColor = dateColor;
    }

    private void addClickListener() {
        // Attached to the whole row, so clicks on the row or its children reach the listener when
        // one is set.
        this.addListener(new VisibleClickListener() {
            @Override
            public void clicked(final InputEvent event, final float x, final float y) {
                if (MailItem.this.listener != null) {
                    MailItem.this.listener.onClick(MailItem.this);
                }
            }
        });
    }

    public static MailItem create() {
        final Style style = Style.createDefault();

        return new MailItem(style);
    }

    public Mail getMail() {
        return this.mail;
    }

    /**
     * Preferred height mirrors the fixed height, so a VerticalGroup parent gives each row 168
     * whatever its content measures.
     */
    @Override
    public float getPrefHeight() {
        return this.getHeight();
    }

    /**
     * Changes the Mail object itself, not only the view, then restyles; requires setMail first.
     */
    public void markRead() {
        this.mail.setRead(true);
        this.updateStyle();
    }

    public void setListener(final ClickListener2 listener) {
        this.listener = listener;
    }

    /**
     * Fills the three labels, with the date formatted by GameUtils from the mail's expiry time,
     * then restyles; returns this so calls can chain as create().setMail(mail).
     */
    public MailItem setMail(final Mail mail) {
        this.mail = mail;

        final String subject = mail.getTitle();
        final String sender = mail.getContent();
        final String dateString = GameUtils.formatDateLong(mail.getExpireTime());
        
        this.senderLabel.setText(subject);
        this.subjectLabel.setText(sender);
        this.dateLabel.setText(dateString);

        this.updateStyle();

        return this;
    }

    /**
     * Restyles only this item; keeping a single selection across rows is done by MailList.select.
     */
    public MailItem setSelected(final boolean selected) {
        this.selected = selected;

        this.updateStyle();
        
        return this;
    }

    /**
     * Fixed at 168 regardless of the actual bounds.
     */
    @Override
    public float getHeight() {
        return 168;
    }

}
