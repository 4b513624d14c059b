/*
 * Shows a vinyl market lot as an overlay screen: a listing panel on the left and a header panel on
 * the right, over a background image, with dialogs built only for the mode that needs them.
 * Callers bind a vinyl and its paint item through bindVinyl, which resets the tags and fills both
 * panels. The class reacts to events posted by VinylMarketMenu through @Handler methods. It opens
 * the tag, sell or revoke dialog, or refreshes the header after an editor's-choice change, and it
 * posts the resulting sell or revoke event itself. The header panel reports the chosen rating,
 * which is kept until resetRating.
 */
package app.market.vinyl;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import app.GameApp;
import app.GameAssets;
import app.ColorPalette;
import app.error.GameException;
import app.messages.ComplaintProtos;
import app.messages.CarProtos2;
import app.stage.HubScreen;
import app.core.game.screen.menu.BaseScreen;
import app.market.vinyl.data.ChooseTagsEvent;
import app.market.vinyl.data.ConfirmRevokeEvent;
import app.market.vinyl.data.ConfirmSellEvent;
import app.market.vinyl.data.RevokeVinylEvent;
import app.market.vinyl.data.ToggleState;
import app.market.vinyl.data.VinylSellEvent;
import app.vinyl.filter.item.TextFilterItem;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.widgets2.Callback;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.TrackedScrollPane;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.dialog.error.ConfirmDialog;
import app.ui.dialog.error.MessageWindow;
import app.ui.dialog.report.ReportCategory;
import app.ui.dialog.report.ReportPopup;
import app.ui.builder.DefaultActorBuilder;
import app.stats.bars.StatBarTable;
import app.stats.bars.RewardStyle;
import app.registry.StatCache;
import app.registry.SlotCache;
import app.filter.options.FilterRegistry;
import app.paint.scene.PaintItem;
import vinyl.market.VinylEntry;
import vinyl.market.VinylTags;
import vinyl.market.VinylItem;
import vinyl.market.CarSnapshot;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import net.engio.mbassy.listener.Handler;

public class VinylMarketWindow extends BaseScreen implements Disposable {
    /**
     * Taken from the paint item's id in bindVinyl, not from the VinylItem. It is used in
     * complaints and in the sell draft.
     */
    private long vinylId;
    private VinylItem vinyl;
    private HubScreen screen;
    private Table contentTable;
    private VinylInfoPanel itemList;
    private VinylHeaderPanel detailPanel;
    private ButtonGroup<TextFilterItem> tagGroup;
    /**
     * Tags chosen in the tag dialog and sent with the sell draft; reset on each bindVinyl.
     */
    private VinylTags tagFilter;
    private ConfirmDialog chooseTagsWindow;
    private ConfirmDialog sellWindow;
    private ConfirmDialog revokeWindow;
    /**
     * One draft object reused for every sell; its id and tags are overwritten just before each
     * VinylSellEvent.
     */
    private VinylEntry sellDraft;
    /**
     * Empty slot found at construction. It may be null, in which case the sell dialog has no text
     * and selling is refused.
     */
    private CarSnapshot sellOffer;
    private ComplaintListener complaintListener;
    /**
     * -1 until the header panel reports a rating, and again after resetRating.
     */
    private float rating;

    public VinylMarketWindow(HubScreen screen, MenuMode mode) {
        super(screen);
        // The report takes the window's vinylId field and the user id rather than the id argument,
        // and uses the header panel state as its callback.
        this.complaintListener = new ComplaintListener() {
            @Override
            public void onComplaint(long id) {
                final ReportPopup report = ReportPopup.withReasonAndCategory(new DefaultActorBuilder()
                                .setStyle(ComplaintProtos.ComplaintSubject.SUBJECT_VINYL)
                                .setKind(ComplaintProtos.ComplaintReason.COMPLAIN_VINYL)
                                .setLabel("Vinyl complaint ")
                                .setInterval(vinylId)
                                .setCallback(detailPanel.getPanelState())
                                .setDelay(GameApp.getInstance().getUser().getId())
                                .setDuration(-1L)
                                .setStage(getStage())
                                .setActor(VinylMarketWindow.this),
                        ReportCategory.VINYL_MARKET);

                // onNegative submits the report through onConfirm(null); onPositive only closes
                // it.
                report.setConfirmListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onNegative() {
                        report.onConfirm(null);
                    }

                    @Override
                    public void onPositive() {
                        report.hide();
                    }
                });

                report.showOnStage(getStage());
            }
        };
        this.rating = -1;
        this.screen = screen;
        this.contentTable = new Table();
        this.contentTable.setFillParent(true);
        this.contentTable.pad(40.0F);
        this.addActor(this.contentTable);
        TextureAtlas ui = GameAssets.getInstance().getUiElementsAtlas();
        Sprite bg;
        // Screens up to 1920 pixels wide use a cropped part of the background region, 481x245
        // starting at x 51. Wider screens use the whole region.
        if (screen.getWidth() <= 1920.0F) {
            bg = new Sprite(ui.findRegion("vinyl_lot_bg"), 51, 0, 481, 245);
        } else {
            bg = new Sprite(ui.findRegion("vinyl_lot_bg"));
        }

        SpriteDrawable bgDrawable = new SpriteDrawable(bg);
        SafeImage bgImage = new SafeImage(bgDrawable);
        bgImage.setFillParent(true);
        this.itemList = new VinylInfoPanel(mode);
        this.itemList.setListener(this.complaintListener);
        this.detailPanel = new VinylHeaderPanel(mode);
        this.tagFilter = new VinylTags();
        this.sellDraft = new VinylEntry();
        this.sellOffer = SlotCache.findEmptySlot();
        // Only the dialogs this mode can open are built. The event handlers return early when
        // their dialog is null, so events meant for another mode are ignored.
        if (mode == MenuMode.PREPARE_TO_SELL) {
            this.buildChooseTagsWindow();
            this.buildSellWindow();
        } else if (mode == MenuMode.MANAGE_MENU) {
            this.buildRemoveWindow();
        }

        // Added as a plain child before the cells' actors, so it fills the table and draws beneath
        // both panels.
        this.contentTable.addActor(bgImage);
        this.contentTable.add(this.itemList).growY();
        this.contentTable.add(this.detailPanel).grow().padTop(10.0F);
        this.bindRatingListener();
    }

    private void tryStartListing(VinylItem vinyl, PaintItem item) {
        try {
            // The last argument is true here, and false when an editor's-choice change refreshes
            // the header.
            this.detailPanel.update(vinyl, item, true);
        } catch (GameException e) {
            this.screen.showBattleError(e);
        }

    }

    /**
     * The tag group exists only in sell-preparation mode, hence the null check.
     */
    private void resetSelection(VinylItem vinyl) {
        this.itemList.setListing(vinyl);
        this.tagFilter.reset();
        if (this.tagGroup != null) {
            this.tagGroup.uncheckAll();
        }

    }

    private void bindRatingListener() {
        this.detailPanel.withListener(new VinylHeaderPanel.RatingListener() {
            @Override
            public void onRatingSelected(float value) {
                rating = value;
            }
        });
    }

    private void buildChooseTagsWindow() {
        this.chooseTagsWindow = ConfirmDialog.createOkCancel("L_VINYL_MARKET_CHOOSE_TAGS_WINDOW_TITLE");
        this.chooseTagsWindow.setWindowSize(1560.0F, 868.0F);
        // Disabled until at least one tag is checked; updateTagConfirm keeps it in step with the
        // selection.
        this.chooseTagsWindow.getPositiveButton().setDisabled(true);
        Table content = new Table();
        Table options = new Table();
        options.padTop(40.0F);
        Table header = new Table();
        header.setBackground(new ShaderDrawable(ColorPalette.paletteColor057));
        header.add(AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_VINYL_MARKET_CHOOSE_TAGS_WINDOW_HEADER"), GameAssets.getInstance().getUbuntuMediumFont(), ColorPalette.paletteColor382, 26.0F)).padTop(15.0F).padBottom(15.0F).expandX();
        this.tagGroup = new ButtonGroup();
        // Zero to three tags may be checked at once, and ButtonGroup enforces the upper limit on
        // each click.
        this.tagGroup.setMinCheckCount(0);
        this.tagGroup.setMaxCheckCount(3);
        Iterator tagIterator = FilterRegistry.optionsFor(FilterRegistry.idOf(CarProtos2.FilterId.VINYL_FILTER_TAGS), Integer.class).iterator();
        int i = 0;

        while (tagIterator.hasNext()) {
            Integer option = (Integer) tagIterator.next();
            ++i;
            TextFilterItem tf = new TextFilterItem(GameAssets.getInstance().getString(StatCache.getStat(option).getLabel()), option);
            // three tag buttons per row, the last one without right padding
            float rpad = i == 3 ? 0 : 30.0F;
            options.add(tf).size(380.0F, 90.0F).padRight(rpad);
            // After the third button a new row starts with 30 pixels of top spacing and the
            // counter restarts, so 7 tags give rows of 3, 3 and 1.
            if (i == 3) {
                options.row().padTop(30.0F);
                i = 0;
            }

            this.tagGroup.add(tf);
            // Each toggle re-counts the checked tags to enable or disable the positive button.
            tf.register(o -> updateTagConfirm(o));
        }

        TrackedScrollPane scrollPane = new TrackedScrollPane(options);
        content.add(header).growX().padBottom(30.0F).row();
        content.add(scrollPane).grow();
        this.chooseTagsWindow.setContent(content);
        this.chooseTagsWindow.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onNegative() {
                // Builds a fresh VinylTags from the checked buttons and hands it to both the
                // listing panel and tagFilter, so the next sell uses it. onPositive closes without
                // touching tagFilter.
                Array<TextFilterItem> array = tagGroup.getAllChecked();
                VinylTags tags = new VinylTags(3);
                Iterator checkedIterator = array.iterator();

                while (checkedIterator.hasNext()) {
                    TextFilterItem item = (TextFilterItem) checkedIterator.next();
                    tags.addById(item.getId());
                }

                itemList.setTags(tags);
                tagFilter = tags;
                chooseTagsWindow.hide();
            }

            @Override
            public void onPositive() {
                chooseTagsWindow.hide();
            }
        });
    }

    private void buildRemoveWindow() {
        this.revokeWindow = ConfirmDialog.createYesNo("L_VINYL_MARKET_REMOVE");
        Table windowContent = new Table();
        windowContent.add(AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_VINYL_MARKET_REMOVE_HINT"), GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor057, 34.0F)).expandX();
        this.revokeWindow.setContent(windowContent);
        // The negative button only closes. The positive button posts RevokeVinylEvent for another
        // handler and then closes.
        this.revokeWindow.getNegativeButton().register(o -> cancelRemove(o));
        this.revokeWindow.getPositiveButton().register(o -> confirmRemove(o));
    }

    private void buildSellWindow() {
        this.sellWindow = ConfirmDialog.create("L_VINYL_MARKET_CHOOSE_SELL_WINDOW_TITLE", "L_VINYL_MARKET_SELL", "L_CANCEL");
        Table windowContent = new Table();
        if (this.sellOffer != null) {
            // 86400 seconds convert to 1 day for the text, which is shown with the lot limit of
            // the empty slot.
            String sellOfferInfo = GameAssets.getInstance().getString("L_VINYL_MARKET_SELL_INFO", TimeUnit.SECONDS.toDays(86400L), sellOffer.getLotLimit());
            AutoSizeLabel label = AutoSizeLabel.createWithColor(sellOfferInfo, GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor057, 30.0F);
            // The commission row with its stat bar appears only when the offer carries rear-tire
            // stats. It sits above the info label, which spans both columns.
            if (!this.sellOffer.getRearTire().isEmpty()) {
                AutoSizeLabel sellOfferCommission = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_VINYL_MARKET_SELL_COMMISSION"), GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor057, 30.0F);
                StatBarTable reward = StatBarTable.createRawDefault(RewardStyle.createWideStyle(36.0F, 36.0F));
                reward.setStats(this.sellOffer.getRearTire());
                windowContent.add(sellOfferCommission).padLeft(10.0F).padBottom(40.0F);
                windowContent.add(reward).padBottom(40.0F).left().row();
            }

            windowContent.add(label).colspan(2);
        }

        this.sellWindow.setContent(windowContent);
        this.sellWindow.setConfirmListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onNegative() {
                // The draft is filled at confirm time, so it carries the vinyl bound last and the
                // tags chosen last.
                sellDraft.setId(vinylId);
                sellDraft.setTags(tagFilter);
                GameApp.getInstance().getEventBus().post(new VinylSellEvent(sellDraft)).now();
                sellWindow.hide();
            }

            @Override
            public void onPositive() {
                sellWindow.hide();
            }
        });
        this.sellWindow.useWideSize();
    }

    private void updateTagConfirm(Object button) {
        // Reads the group after the toggle, so unchecking the only checked tag disables the button
        // again.
        this.chooseTagsWindow.getPositiveButton().setDisabled(this.tagGroup.getAllChecked().size == 0);
    }

    private void cancelRemove(Object button) {
        this.revokeWindow.hide();
    }

    private void confirmRemove(Object button) {
        GameApp.getInstance().getEventBus().post(new RevokeVinylEvent()).now();
        this.revokeWindow.hide();
    }

    public VinylMarketWindow resetRating() {
        this.rating = -1.0F;
        return this;
    }

    @Override
    public void hideAnimated(Callback callback) {
        super.hideAnimated(callback);
        // Pending fades are cleared first, so a show and a hide started close together do not both
        // animate the table's alpha.
        this.contentTable.clearActions();
        this.contentTable.addAction(Actions.alpha(0.0F, 0.35F, Interpolation.sine));
    }

    public void bindVinyl(VinylItem v, PaintItem pp) {
        // Must run before the sell or complaint paths, which read vinylId. A GameException from
        // the header update is shown on the screen rather than thrown.
        this.vinylId = pp.getId();
        this.vinyl = v;
        this.resetSelection(v);
        this.tryStartListing(v, pp);
    }

    @Override
    public void setScreenCallbacks(BaseScreen.ScreenCallbacks callback) {
        super.setScreenCallbacks(callback);
    }

    @Override
    public void showAnimated(Callback callback) {
        super.showAnimated(callback);
        // Fades the table back in over 0.35 seconds; clearing first drops any unfinished hide
        // fade.
        this.contentTable.clearActions();
        this.contentTable.addAction(Actions.alpha(1.0F, 0.35F, Interpolation.sine));
    }

    @Override
    public void dispose() {
        super.dispose();
        // The header panel is disposed here, after the base screen.
        this.detailPanel.dispose();
    }

    @Handler
    public void onChooseTags(ChooseTagsEvent event) {
        if (this.chooseTagsWindow == null) {
            return;
        }

        this.chooseTagsWindow.showOnStage(this.getStage());
    }

    @Handler
    public void onConfirmRevoke(ConfirmRevokeEvent event) {
        if (this.revokeWindow == null) {
            return;
        }

        // Shown on the hub screen itself, while the tag dialog uses this window's stage.
        this.revokeWindow.showOnStage(this.screen);
    }

    @Handler
    public void onConformSell(ConfirmSellEvent event) {
        // Ignored while this window is hidden.
        if (!this.isVisible()) {
            return;
        }

        if (this.sellWindow != null) {
            // selling is only possible while the user is below the lot limit
            if (this.sellOffer == null || (GameApp.getInstance().getUser().getVinylMarketInfo().getPending() >= this.sellOffer.getLotLimit())) {
                MessageWindow window = MessageWindow.ofTitledMessage("L_VINYL_MARKET_CANT_SELL_INFO_WINDOW_TITLE", "L_VINYL_MARKET_CANT_SELL_INFO_WINDOW_TEXT", true);
                // The message's only action closes it.
                window.setConfirmListener(window::hide);
                window.showOnStage(this.getStage());
            } else {
                this.sellWindow.showOnStage(this.screen);
            }

        }
    }

    @Handler
    public void onVinylToEditorsChoice(ToggleState event) {
        final VinylItem vinyl = this.getVinyl();
        if (vinyl == null) {
            return;
        }

        vinyl.setFlagged(event.isEnabled());

        try {
            this.detailPanel.update(vinyl, null, false);
        } catch (GameException e) {
            this.screen.showBattleError(e);
        }

    }

    public float getRating() {
        return this.rating;
    }

    public long getVinylId() {
        return this.vinylId;
    }

    public VinylItem getVinyl() {
        return this.vinyl;
    }

    @Override
    public boolean isOverlay() {
        return true;
    }

    /**
     * Set on the listing panel in the constructor. The implementation there ignores the id
     * argument and uses vinylId.
     */
    interface ComplaintListener {
        void onComplaint(long id);
    }
}
