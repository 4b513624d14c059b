/*
 * Displays one vinyl lot as a clickable tile in the vinyl market. The constructor builds every
 * widget and picks the edit layout or the simple layout. The edit layout has title, "my" badge,
 * rating, favorite toggle, download count and a swappable stats slot; the simple one has only
 * title and id. setListing fills the tile from a VinylItem and rebuilds the title from the
 * PaintItem only when that paint changes, then calls refresh. A null listing either shows an empty
 * placeholder or hides the tile, depending on editable. setVinyl shows a paint without a listing,
 * and the favorite toggle adds or removes the listing through the user session.
 */
package app.market.vinyl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Disposable;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.game.logic.car.Car;
import app.chat.counter.Wallet;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.error.GameException;
import app.game.core.GameUtils;
import app.paint.scene.PaintItem;
import app.stage.HubScreen;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.button.BaseButton;
import app.ui.style.ActorStateStyle;
import app.ui.style.ColorStateStyle;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;
import app.util.PatternFormatter;
import vinyl.market.VinylItem;

public class VinylLotView extends BaseButton implements Disposable {

    /**
     * The paint currently shown; setListing compares against it to skip rebuilding the title when
     * it has not changed.
     */
    private PaintItem vinyl;
    /**
     * Only assigned by buildEditorLayout.
     */
    private Cell slot;
    private VinylItem listing;
    /**
     * True when the listing's author id equals the current user's id; set by setListing before
     * refresh reads it.
     */
    private boolean own = false;
    /**
     * Decides whether the favorite button and own badge may show, and whether a null listing
     * clears the tile or hides it.
     */
    private boolean editable;
    private PatternFormatter idFormat;

    private Image badge;
    private Table lotTable;
    private AutoSizeLabel titleLabel;
    private AutoSizeLabel countLabel;
    private AutoSizeLabel idLabel;
    private Table ownBadge;
    private BaseButton favorite;
    private Table downloadBox;
    private StatBarTable statsBar;
    private Table boughtBox;
    private StarRatingDisplay ratingDisplay;

    public VinylLotView(boolean editMode, boolean editable) {
        super();
        this.editable = editable;
        idFormat = GameUtils.getIdFormat();
        TextureAtlas octopusAtlas = GameAssets.getInstance().getUiElementsAtlas();
        TextureAtlas commonAtlas = GameAssets.getInstance().getCommonAtlas();
        TextureAtlas atlas2 = GameAssets.getInstance().getUiElementsAtlas();
        badge = new Image(atlas2.findRegion("icon_editors_choice"));
        lotTable = new Table();

        lotTable.add(new Image(octopusAtlas.findRegion("no_car_icon"))).size(382, 114).padBottom(30);
        SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
        style.up = new NinePatchDrawable(octopusAtlas.createPatch("vinyl_item_bg"));
        style.down = new NinePatchDrawable(octopusAtlas.createPatch("vinyl_item_bg_down"));
        // The disabled state reuses the normal background, so a cleared, disabled tile looks idle
        // rather than pressed.
        style.disabled = new NinePatchDrawable(octopusAtlas.createPatch("vinyl_item_bg"));
        setStyle(style);


        titleLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getUbuntuMediumFont(), ColorPalette.paletteColor057, 24);
        countLabel = AutoSizeLabel.createWithColor("0", GameAssets.getInstance().getUbuntuRegularFont(), ColorPalette.paletteColor067, 22);
        idLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getUbuntuMediumFont(), ColorPalette.paletteColor069, 20);
        ownBadge = new Table();
        ownBadge.add(AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_VINYL_MARKET_MY"), GameAssets.getInstance().getUbuntuMediumFont(), ColorPalette.paletteColor002, 20)).grow().pad(8, 10, 5, 10);
        ownBadge.setBackground(ShaderDrawable.createRoundedColor(ColorPalette.paletteColor148, 3));

        favorite = BaseButton.create(new SoundButton.SoundButtonStyle());
        favorite.setContent(new Image(commonAtlas.findRegion("icon_favorite_unchecked")));
        favorite.setSize(90, 90);
        favorite.applyFeature(new ActorStateStyle()
                .setDefaultActor(new SafeImage(commonAtlas.findRegion("icon_favorite_unchecked")))
                .setCheckedActor(new SafeImage(commonAtlas.findRegion("icon_favorite_checked")))
        );
        favorite.applyFeature(new ColorStateStyle()
                .setDefaultColor(ColorPalette.paletteColor089)
                .setCheckedColor(ColorPalette.paletteColor380)
        );
        downloadBox = new Table();
        downloadBox.add(new Image(commonAtlas.findRegion("download_icon"))).padRight(10);
        downloadBox.add(countLabel);
        statsBar = StatBarTable.createRawDefault(RewardStyle.createWideStyle(34, 26));
        // A 1x1 grid shows a single price entry in the slot.
        statsBar.setGrid(1, 1, true);
        boughtBox = new Table();
        AutoSizeLabel boughtTitle = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_VINYL_MARKET_BOUGHT"), GameAssets.getInstance().getUbuntuMediumFont(), ColorPalette.paletteColor018, 18);
        Image boughtImage = new Image(octopusAtlas.findRegion("bought_icon"));
        boughtBox.add(boughtTitle).padRight(10);
        boughtBox.add(boughtImage).size(40);
        ratingDisplay = new StarRatingDisplay();
        if (editMode) {
            buildEditorLayout();
        } else {
            buildEmptyLayout();
        }
    }

    // Lots bought from another author show the bought mark, all others their stats.
    private void updateSlot() {
        // Uses the non-short-circuit |, so both the car paints and the paint archive are always
        // checked. Owning the paint in either counts as purchased.
        boolean purchased = GameApp.getInstance().getUser().getCarPaints().hasPaint(listing.getPaintId()) |
                GameApp.getInstance().getUser().getPaintArchive().hasPaint(listing.getPaintId());
        // Recomputed here from the author rather than read from the field. A purchased lot by the
        // current user shows stats; one by another author shows the bought mark.
        boolean own = GameApp.getInstance().getUser().getId() == listing.getAuthor().getId();
        if (purchased && !own) {
            slot.setActor(boughtBox);
        } else {
            slot.setActor(statsBar);
            Wallet stats = listing.getPrice();
            // The listing's price is shown as a Wallet in the stats bar.
            statsBar.setStats(stats);
        }
    }

    private void updateFavorite() {
        // The checked state mirrors whether the user's favorite ids contain this paint id.
        favorite.setChecked(GameApp.getInstance().getUser().getFavoriteVinylIds().containsId(listing.getPaintId()));
    }

    /**
     * Car.fromSave may throw GameException, which propagates to setVinyl or setListing.
     */
    private void applyLot(PaintItem vinyl, int idColor, int idType) throws GameException {
        Car fake = Car.fromSave(vinyl);
        showLot(idColor, idType, fake);
    }

    private void buildEditorLayout() {
        Table labelTable = new Table();
        labelTable.add(titleLabel).padRight(10);
        labelTable.add(ownBadge).expandX().left().row();
        labelTable.add(ratingDisplay).left().padTop(10).height(26).colspan(2).row();
        labelTable.addActor(badge);
        // Added as a free actor, not a cell, so it sits just below the label table's origin
        // outside the normal layout.
        badge.setPosition(0, -badge.getHeight());
        add(labelTable).padLeft(20).padTop(10).expandX().left();
        add(favorite).size(90).right().row();
        add(downloadBox).left().padLeft(15).padBottom(10);
        // The cell is kept so updateSlot and clearLot can swap statsBar, boughtBox or nothing
        // into the same position.
        slot = add(statsBar).expandX().right().padRight(15).padBottom(10);
        // Runs after the click has flipped the checked state, so onFavoriteClicked sees the new
        // value.
        favorite.register((value) -> onFavoriteClicked(value));
        // Keeps clicks on the favorite button from reaching the lot button.
        favorite.addListener(new InputListener() {
            @Override
            public boolean handle(Event event) {
                event.stop();
                return true;
            }
        });
    }

   private void buildEmptyLayout() {
        add(titleLabel).padLeft(20).padTop(10).left().row();
        add(idLabel).padTop(7).padLeft(20).left().row();
    }

    private void onFavoriteClicked(Object context) {
        try {
            // A checked state means the click just marked it, so the listing is added; otherwise
            // removed. Errors are shown through the stage, which must be a HubScreen.
            if (favorite.isChecked()) {
                GameApp.getInstance().getUserSession().addFavorite(getListing());
            } else {
                GameApp.getInstance().getUserSession().removeFavorite(getListing());
            }
        } catch (GameException error) {
            ((HubScreen) getStage()).showBattleError(error);
        }
    }

    /**
     * Re-enables and shows the tile, undoing hideLot or clearLot, then titles it with the car name
     * for the car's level.
     */
    private void showLot(int idColor, int idType, Car car) {
        setDisabled(false);
        setVisible(true);
        downloadBox.setVisible(true);

        titleLabel.setText(GameApp.getInstance().getCarName(car.getLevel()));
        // clearLot shrinks the title to size 18 in another color, so the normal style is restored
        // here. Calling setStyle again applies the edited style.
        titleLabel.getStyle().fontColor = ColorPalette.paletteColor057;
        titleLabel.getStyle().baseSize = 24;
        titleLabel.setStyle(titleLabel.getStyle());
    }




    /**
     * Reads own, so setListing has to assign it first. idLabel shows the paint id through the
     * id format.
     */
    private void refresh() {
        // The favorite button follows editable only; the own badge needs both editable and own.
        favorite.setVisible(editable);
        ownBadge.setVisible(editable && own);
        updateSlot();
        updateFavorite();
        idLabel.setText(idFormat.formatLong(listing.getPaintId()));
        setRating(listing.getRating());
        // A download count of -1 is shown as 0.
        int value = listing.getDownloadCount();
        if (value == -1) {
            value = 0;
        }
        countLabel.setText(String.valueOf(value));
        // The editors' choice badge shows only for flagged listings.
        badge.setVisible(listing.isFlagged());
    }

    public PaintItem getVinyl() {
        return vinyl;
    }

    public VinylItem getListing() {
        return listing;
    }

    public boolean isOwn() {
        return own;
    }

    /**
     * Keeps the tile in place but disabled, titled as an empty lot, with every detail widget
     * hidden and the slot emptied.
     */
    public void clearLot() {
        listing = null;
        vinyl = null;
        setDisabled(true);

        titleLabel.setText(GameAssets.getInstance().getString("L_VINYL_MARKET_EMPTY_LOT"));
        titleLabel.getStyle().fontColor = ColorPalette.paletteColor067;
        titleLabel.getStyle().baseSize = 18;
        titleLabel.setStyle(titleLabel.getStyle());

        ratingDisplay.setVisible(false);
        downloadBox.setVisible(false);
        slot.clearActor();
        favorite.setVisible(false);
        ownBadge.setVisible(false);
        badge.setVisible(false);
    }

    /**
     * Unlike clearLot, the whole tile disappears and no details are reset.
     */
    public void hideLot() {
        setDisabled(true);
        setVisible(false);
    }

    /**
     * Null hides the tile. Otherwise the paint is always rebuilt, without the change check that
     * setListing does, and the id label takes the paint's own id.
     */
    public void setVinyl(PaintItem vinyl, int idColor, int idType) throws GameException {
        if (vinyl == null) {
            hideLot();
            return;
        }
        this.vinyl = vinyl;
        applyLot(vinyl, idColor, idType);

        idLabel.setText(idFormat.formatLong(vinyl.getId()));
    }

    /**
     * Shows ratingDisplay again after clearLot has hidden it.
     */
    public void setRating(double rating) {
        ratingDisplay.setRating(rating);
        ratingDisplay.setVisible(true);
    }

    public void setListing(VinylItem listing, PaintItem vinyl, int idColor, int idType) throws GameException {
        if (listing == null) {
            if (editable) {
                clearLot();
            } else {
                hideLot();
            }
            // Hides the badge in both branches, since hideLot alone leaves it as it was.
            badge.setVisible(false);
            return;
        }
        // Brings back a tile hidden by hideLot; a cleared tile is visible and gets re-enabled
        // later by showLot when the paint changes.
        if (!isVisible()) {
            setVisible(true);
            setDisabled(false);
        }
        this.own = listing.getAuthor().getId() == GameApp.getInstance().getUser().getId();
        this.listing = listing;
        // Skips the costly car rebuild when the same paint is shown again, for example when only
        // rating or downloads changed.
        if (!PaintItem.safeEquals(vinyl, this.vinyl)) {
            this.vinyl = vinyl;
            applyLot(vinyl, idColor, idType);
        }
        refresh();
    }

    @Override
    public void dispose() {
    }
}
