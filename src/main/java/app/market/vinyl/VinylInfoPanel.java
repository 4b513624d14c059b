/*
 * Builds a side panel with details of one vinyl listing: its author, last change date, download
 * count and tags. It also holds a report button and, for admins in the info menu, a remove button.
 * The constructor lays out every widget once and adds the date and purchase rows only outside
 * PREPARE_TO_SELL mode. setListing then fills those widgets from a VinylItem, or on null falls
 * back to the current user's name and an empty tag list. lotId and userId, set by setListing and
 * reset to -1 by resetInfo, are what the report listener and the ban confirmation act on.
 */
package app.market.vinyl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.kart.AdminPermission;
import app.kart.UserRole;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.market.vinyl.data.BanRequest;
import app.stage.BaseStage;
import app.ui.button.BaseButton;
import app.ui.dialog.error.ConfirmDialog;
import app.ui.factory.ButtonFactory;
import app.ui.style.ColorStateStyle;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;
import app.util.PatternFormatter;
import app.util.TimerUtils;
import vinyl.market.SlotSnapshot;
import vinyl.market.VinylItem;
import vinyl.market.VinylTags;

public class VinylInfoPanel extends Table {

    /**
     * Stays null until setListener is called; onReportClicked silently ignores clicks while it is
     * null.
     */
    private VinylMarketWindow.ComplaintListener listener;
    private String sellerName;
    /**
     * -1 marks that no listing is shown; confirmBan refuses to open its dialog while this or
     * userId is -1.
     */
    private long lotId = -1;
    private long userId = -1;
    private boolean pending = false;

    /**
     * Puts the seller name on the first line and the numeric user id after "ID: " on the second.
     */
    private PatternFormatter authorFormat = new PatternFormatter("{0}\nID: {1}");

    /**
     * In PREPARE_TO_SELL the date and purchase labels are never created and stay null, so each use
     * of them is guarded by the same mode check.
     */
    private MenuMode mode;

    private final TextureAtlas atlas;

    /**
     * Read only once, in the constructor, so a role change afterwards does not alter which buttons
     * or author details this panel shows.
     */
    private UserRole permissions;

    private BaseButton reportButton;
    private AutoSizeLabel dateValue;
    private AutoSizeLabel dateTitle;
    private AutoSizeLabel purchaseValue;
    private AutoSizeLabel purchaseTitle;
    private AutoSizeLabel noTagsLabel;
    private AutoSizeLabel authorLabel;
    private Table tagsTable;
    private Table buttonBar;

    public VinylInfoPanel(MenuMode mode) {
        this.mode = mode;
        atlas = GameAssets.getInstance().getUiElementsAtlas();
        TextureAtlas commonAtlas = GameAssets.getInstance().getCommonAtlas();
        // The role decides both whether the remove button is built and whether setListing shows
        // the author's id.
        permissions = GameApp.getInstance().getUser().getCarState().getUserType();
        setBackground(new NinePatchDrawable(atlas.createPatch("vinyl_info_bg")));
        defaults().left();

        Table titleTable = new Table();
        titleTable.setBackground(new NinePatchDrawable(atlas.createPatch("title_bg")));
        titleTable.add(AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_VINYL_MARKET_INFORM_TITLE"), GameAssets.getInstance().getUbuntuCondensedFont(), ColorPalette.paletteColor063, 30)).expandX().left().padLeft(30).height(90);

        // The negative top and left pads pull the title strip onto the panel's own border.
        add(titleTable).padBottom(50).padTop(-8).padLeft(-8).size(518, 90).row();

        SoundButton.SoundButtonStyle reportButtonStyle = new SoundButton.SoundButtonStyle();
        reportButtonStyle.up = ShaderDrawable.createRoundedColor(ColorPalette.paletteColor203, 5);
        reportButtonStyle.down = ShaderDrawable.createRoundedColor(ColorPalette.paletteColor204, 5);

        reportButton = BaseButton.create(reportButtonStyle);
        reportButton.setContent(new SafeImage(commonAtlas.findRegion("icon_report")));
        reportButton.applyFeature(new ColorStateStyle().setDefaultColor(ColorPalette.paletteColor067).setDownColor(ColorPalette.paletteColor205));
        reportButton.register((value) -> onReportClicked(value));

        AutoSizeLabel authorNameLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_VINYL_MARKET_INFORM_AUTHOR_NAME"), GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor069, 24);

        if (mode != MenuMode.PREPARE_TO_SELL) {
            dateValue = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getUbuntuMediumFont(), ColorPalette.paletteColor057, 26);
            dateTitle = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_VINYL_MARKET_INFORM_DATE"), GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor069, 24);
            purchaseValue = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getUbuntuMediumFont(), ColorPalette.paletteColor057, 26);
            purchaseTitle = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_VINYL_MARKET_INFORM_PURCHASE"), GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor069, 24);
        }
        AutoSizeLabel tagsTitleLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_VINYL_MARKET_INFORM_TAGS"), GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor069, 24);
        noTagsLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_VINYL_MARKET_NO_TAGS"), GameAssets.getInstance().getUbuntuMediumFont(), ColorPalette.paletteColor057, 28);
        noTagsLabel.setAlignment(Align.left);
        authorLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getUbuntuMediumFont(), ColorPalette.paletteColor057, 26);
        // Set after the title row, so the 30 px left inset applies only to the rows added from
        // here on.
        defaults().padLeft(30);
        add(authorNameLabel).padBottom(10).row();
        add(authorLabel).padBottom(50).row();
        if (mode != MenuMode.PREPARE_TO_SELL) {
            add(dateTitle).padBottom(10).row();
            add(dateValue).padBottom(50).row();
            add(purchaseTitle).padBottom(10).row();
            add(purchaseValue).padBottom(50).row();
        }

        tagsTable = new Table();
        tagsTable.add(noTagsLabel).growX().left();
        buttonBar = new Table();
        buttonBar.defaults().bottom().expandY();
        buttonBar.add(reportButton).size(100, 74);
        add(tagsTitleLabel).padBottom(10).row();
        add(tagsTable).left().growX().row();
        // growY lets the button bar take the leftover height, and its bottom().expandY() defaults
        // push the buttons to the panel's foot.
        add(buttonBar).growY().padLeft(10);
        padBottom(30);

        // Must run after buttonBar exists, because the remove button is appended to it next to the
        // report button.
        addRemoveButton();
    }

    /**
     * Used for a null listing: shows the current user's name as author, blanks the date, sets
     * downloads to "0", shows the no-tags label and hides the report button.
     */
    private void resetInfo() {
        sellerName = GameApp.getInstance().getUser().getCarState().getName();
        lotId = -1;
        userId = -1;
        authorLabel.setText(sellerName);
        if (mode != MenuMode.PREPARE_TO_SELL) {
            dateValue.clearText();
            purchaseValue.setText("0");
        }
        // The same noTagsLabel instance is re-added after clear, so it is never duplicated in the
        // table.
        tagsTable.clear();
        tagsTable.add(noTagsLabel).growX().left();
        reportButton.setVisible(false);
    }

    // Only admins in the info menu get the button that removes a vinyl from the market.
    private void addRemoveButton() {
        if (mode == MenuMode.INFO_MENU && permissions.hasPermission(AdminPermission.REMOVE_VINYL_FROM_MARKET)) {
            SoundButton removeButton = ButtonFactory.createBanButton(GameAssets.getInstance().getString("L_VINYL_MARKET_ADMIN_REMOVE_VINYL_BUTTON_TEXT"));
            removeButton.register((value) -> confirmBan(value));
            buttonBar.add(removeButton).size(190, 74).padLeft(15);
        }
    }

    /**
     * A null or empty tag set shows noTagsLabel. Otherwise each tag's label is looked up as a
     * string key and shown in a wrapping group, 12 px apart both across and between rows.
     */
    private void showTags(VinylTags tags) {
        tagsTable.clear();
        if (tags != null && tags.getSize() != 0) {
            HorizontalGroup group = new HorizontalGroup();
            group.wrap(true).space(12).wrapSpace(12).left().rowAlign(Align.left).grow();
            for (SlotSnapshot tag : tags.getTags()) {
                TagsBox tagBox = new TagsBox();
                tagBox.setText(GameAssets.getInstance().getString(tag.getLabel()));
                group.addActor(tagBox);
            }
            tagsTable.add(group).growX();
        } else {
            tagsTable.add(noTagsLabel).growX().left();
        }
    }

    private void confirmBan(Object context) {
        // Both ids come from setListing; after a reset or before any listing the button press does
        // nothing.
        if (lotId != -1 && userId != -1) {
            final ConfirmDialog dialog = (ConfirmDialog) ConfirmDialog.createYesNo("S_VINYL_BAN_CONFIRM_TITLE")
                    .setTitle(GameAssets.getInstance().getString("S_VINYL_BAN_CONFIRM_TEXT"))
                    .useSmallSize();
            dialog.setConfirmListener(new ConfirmDialog.ConfirmListener() {

                @Override
                public void onNegative() {
                    dialog.hide();
                    // lotId and userId are read when the answer is given, so they belong to
                    // whatever listing is shown at that moment.
                    BanRequest request = new BanRequest(lotId, userId, false);
                    GameApp.getInstance().getEventBus().post(request).now();
                }

                @Override
                public void onPositive() {
                    dialog.hide();
                }

            });
            dialog.showOnStage(getStage());
        }
    }

    private void onReportClicked(Object context) {
        if (listener != null) {
            // Passes the author's id of the shown listing; the panel itself does not contact
            // anything.
            listener.onComplaint(userId);
        }
    }

    private String formatUserId() {
        return String.format("%d", userId);
    }

    @Override
    public BaseStage getStage() {
        return (BaseStage) super.getStage();
    }

    /**
     * A null item resets the panel. Otherwise the ids, author, date, download count, report
     * visibility and tags all come from the item.
     */
    public void setListing(VinylItem item) {
        if (item == null) {
            resetInfo();
            return;
        }
        userId = item.getAuthorId();
        lotId = item.getPaintId();
        sellerName = item.getAuthor().getName();
        if (permissions.hasPermission(AdminPermission.SEE_ADDITIONAL_USER_INFO)) {
            authorLabel.setText(authorFormat.formatTwoObjects(sellerName, userId));
            authorLabel.setTextSource(() -> formatUserId());
        } else {
            authorLabel.setText(sellerName);
        }
        if (mode != MenuMode.PREPARE_TO_SELL) {
            // The date is rendered in the time zone reported by the client-server time, not the
            // device's.
            dateValue.setText(TimerUtils.formatDate(item.getLastChange(), GameApp.getInstance().getClientServerTime().getTimeZone()));
            purchaseValue.setText(String.valueOf(item.getDownloadCount()));
        }
        // Users cannot report their own listings, so the button is hidden when the author id
        // equals the current user's id.
        reportButton.setVisible(item.getAuthorId() != GameApp.getInstance().getUser().getId());
        showTags(item.getTags());
    }

    public void setListener(VinylMarketWindow.ComplaintListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces only the tags, leaving author and other details as they were.
     */
    public void setTags(VinylTags tags) {
        showTags(tags);
    }

    @Override
    public float getWidth() {
        return 540;
    }
}
