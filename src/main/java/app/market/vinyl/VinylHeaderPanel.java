/*
 * Shows the header for one vinyl: car name, formatted id, editor's-choice badge, star rating, a
 * reward-style stat bar and a market menu, laid out according to a MenuMode. The mode is fixed at
 * construction and decides which widgets are visible and how they are padded. update then fills
 * the widgets from a VinylItem and a PaintItem, choosing the info or management path by the same
 * mode. Star rating changes are passed to the RatingListener set with withListener.
 */
package app.market.vinyl;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Disposable;

import app.GameApp;
import app.GameAssets;
import app.ColorPalette;
import app.game.logic.car.Car;
import app.car.tuning.CarEngine;
import app.chat.counter.Wallet;
import app.error.GameException;
import app.game.core.GameUtils;
import app.paint.scene.PaintItem;
import app.paint.scene.PaintSettings;
import app.player.Player;
import app.registry.SlotCache;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.widgets2.AutoSizeLabel;
import app.util.PatternFormatter;
import vinyl.market.CarSnapshot;
import vinyl.market.VinylItem;

public class VinylHeaderPanel extends Table implements Disposable {


    private EditorsChoiceBadge editorsChoiceBadge;
    private PatternFormatter idFormat;
    private AutoSizeLabel titleLabel;
    private AutoSizeLabel idLabel;


    private StarRatingWidget ratingBar;
    private StatBarTable actionButton;
    private VinylMarketMenu stateWidget;
    private RatingListener listener;
    private MenuMode menuType;
        public VinylHeaderPanel(MenuMode menuType) {
            // The rating bar and action bar start hidden and are shown only for MANAGE_MENU,
            // INFO_MENU and FAST_RATING; any other mode keeps them hidden and uses the default
            // paddings.
            this.menuType = menuType;
            this.editorsChoiceBadge = new EditorsChoiceBadge();
            this.idFormat = GameUtils.getIdFormat();
            this.titleLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getUbuntuMediumFont(), ColorPalette.accentColor, 40);
            this.idLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getUbuntuMediumFont(), ColorPalette.paletteColor069, 20);
            this.ratingBar = new StarRatingWidget();
            this.actionButton = StatBarTable.createDefault(RewardStyle.createWideStyle(60, 38));
            this.actionButton.setGrid(1, 1, true);
            this.stateWidget = new VinylMarketMenu(menuType);
            this.ratingBar.setVisible(false);
            this.actionButton.setVisible(false);

            float titlePad = 0;
            float detailPad;
            float menuPad;
            // MANAGE_MENU and INFO_MENU fall through to the default paddings
            switch (menuType) {
                case MANAGE_MENU:
                case INFO_MENU:
                    ratingBar.setVisible(true);
                    actionButton.setVisible(true);
                default:
                    detailPad = 35;
                    menuPad = 10;
                    titlePad = 30;
                    break;
                // FAST_RATING indents the badge by 149, removes the menu's bottom padding and
                // leaves the title padding at 0.
                case FAST_RATING:
                    detailPad = 149;
                    ratingBar.setVisible(true);
                    actionButton.setVisible(true);
                    menuPad = 0;
                    break;
            }

            Table titleBlock = new Table();
            titleBlock.defaults().left().padBottom(20);
            titleBlock.add(titleLabel).padTop(10).row();
            titleBlock.add(idLabel).row();
            titleBlock.add(editorsChoiceBadge).padLeft(detailPad).row();

            // Three rows: the title block on the left with the rating on the right, then the
            // action bar, then the menu, each of the last two spanning both columns.
            add(titleBlock).expandX().left().padLeft(titlePad);
            add(ratingBar).expandX().right().row();
            add(actionButton).expandX().colspan(2).padBottom(30).row();
            add(stateWidget).expandX().padBottom(menuPad).colspan(2);
            bindRatingBar();
        }

        private void bindRatingBar() {
            ratingBar.setListener(this::onRatingChanged);
        }

        private Wallet resolveIcon(VinylItem vinylItem) {
            // Falls back to Wallet.of(0, 0) when the slot cache has no snapshot for the block id;
            // otherwise the snapshot's front tire is used.
            CarSnapshot snapshot = SlotCache.getSlot(vinylItem.getBlockId());
            Wallet icon = Wallet.of(0, 0);
            if (snapshot != null) {
                icon = snapshot.getFrontTire();
            }
            return icon;
        }

        private void onRatingChanged(float rating) {
            // Copies the listener to a local and drops the rating when none is set.
            RatingListener target = this.listener;
            if (target != null) {
                target.onRatingSelected(rating);
            }
        }

        /**
         * Throws GameException if Car.fromSave fails. The label text uses idFormat's long
         * format, while the text source yields the plain decimal id.
         */
        private void showTitles(PaintItem paintItem) throws GameException{
            CarEngine carObject = Car.fromSave(paintItem);
            // The title is the car name for the level of the car rebuilt from the paint item.
            titleLabel.setText(GameApp.getInstance().getCarName(carObject.getLevel()));
            idLabel.setText(idFormat.formatLong(paintItem.getId()));
            idLabel.setTextSource(() -> String.format("%d", paintItem.getId()));
        }


        private void showInfoFor(VinylItem vinylItem) {
            actionButton.setStats(resolveIcon(vinylItem));
            GameApp app = GameApp.getInstance();
            // In info mode the rating comes from the user's stored vinyl ratings for this paint
            // id, not from the item itself.
            float overall = app.getUser().getVinylRatings().getRating(vinylItem.getPaintId());
            ratingBar.setRatingInfo(overall, vinylItem);
            Player user = app.getUser();
            boolean unlocked = user.getCarPaints().hasPaint(vinylItem.getPaintId());
            boolean inArchive = user.getPaintArchive().hasPaint(vinylItem.getPaintId());
            // Owning the paint in either the car paints or the paint archive disables buying.
            boolean owned = inArchive | unlocked;
            stateWidget.setBuyDisabled(owned);
            stateWidget.setVinylId(vinylItem.getPaintId());
            editorsChoiceBadge.setVisible(vinylItem.isFlagged());
        }

        private void showManageFor(VinylItem vinylItem) {
            editorsChoiceBadge.setVisible(vinylItem.isFlagged());
            // Management mode shows the item's own rating instead of the user's.
            ratingBar.setRatingInfo((float) vinylItem.getRating(), vinylItem);
            actionButton.setStats(resolveIcon(vinylItem));
            stateWidget.updateRevokeButton();
        }

        @Override
        public void dispose() {
            // Only the menu widget is disposed here.
            stateWidget.dispose();
        }

        public VinylHeaderPanel withListener(RatingListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * When updateName is false, the previous title and id stay. A GameException from
         * showTitles is thrown before any other widget changes. The badge is hidden first and
         * shown again only by a mode path when the item is flagged; other modes leave it hidden.
         * The menu always receives the current vinyl last.
         */
        public void update(VinylItem vinylItem, PaintItem paintItem, boolean updateName) throws GameException {
            if(updateName){
                showTitles(paintItem);
            }
            this.editorsChoiceBadge.setVisible(false);
            switch (menuType) {
                case MANAGE_MENU:
                    this.showManageFor(vinylItem);
                    break;
                case INFO_MENU:
                case FAST_RATING:
                    this.showInfoFor(vinylItem);
                    break;
                default:
                    break;
            }
            this.stateWidget.setCurrentVinyl(vinylItem);
        }

        public interface RatingListener {
            void onRatingSelected(float rating);
        }
        public PaintSettings getPanelState(){
            return null;
        }
    }
