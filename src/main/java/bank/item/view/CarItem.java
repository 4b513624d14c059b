/*
 * Bank card for a car offer, 1030 by 770: the car name, an info button, an optional gold gift row,
 * and a footer with a countdown and the display name. The preview texture is loaded in the
 * background: createContent returns an empty image and queues a CarImageLoader on the current
 * stage, which fills the image once the skin cache has the texture, and dispose releases that
 * cache entry. refresh locks the card while the item is upcoming and switches the countdown
 * between time until start and time remaining.
 */
package bank.item.view;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.wallet.Analytics;
import app.asset.AssetCache;
import app.stage.BaseStage;
import game.tasks.AbstractTask;
import app.ui.button.BaseButton;
import app.ui.style.ColorStateStyle;
import app.ui.loot.VisibleClickListener;
import app.bank.ui.BankItemInfoEvent;
import app.stats.bars.RewardStyle;
import app.stats.bars.StatBarTable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;
import app.chat.counter.Wallet;
import app.shop.ShopItem;

public class CarItem extends FooterBankItem implements Disposable {

    /**
     * This initializer runs after the base constructor, so the row exists by the time the
     * constructor body adds it to the footer.
     */
    private final CountdownRow countdown = new CountdownRow();
    /**
     * Set by createContent during the base constructor; dispose reads it to release the cached
     * texture.
     */
    private String imagePath;

    public CarItem(ShopItem item) {
        super(1030, 770, item);

        GameAssets assets = GameAssets.getInstance();

        contentTable.pad(20, 30, 90, 30);
        String carName = GameApp.getInstance().getCarName(item.getStock());

        final AutoSizeLabel descriptionLabel = AutoSizeLabel.createWithColor(
                carName,
                assets.getRubikBoldFont(),
                ColorPalette.paletteColor007,
                40);

        contentTable.add(descriptionLabel)
                .left().colspan(2).expandX().padBottom(26);
        // The info button takes a third column, while the name to its left spans the first two.
        contentTable.add(createInfoButton()).right().size(100).padBottom(26).row();

        contentTable.add().colspan(2).expand().row();

        {
            final RewardStyle style = RewardStyle.createSmallStyle();
            style.goldCell.tint = ColorPalette.paletteColor007;

            // The gift is price plus the user's discount, in gold; when both are 0 the wallet is
            // zero and the gift row is left out.
            final Wallet resource = Wallet.ofGold(
                    item.getPrice() + item.getDiscountAmount(GameApp.getInstance().getUser())
            );
            if (!resource.isZero()) {
                final StatBarTable reward = StatBarTable.createRaw(style, true);
                reward.setStats(resource);
                contentTable.add(reward).right().padBottom(24);

                final AutoSizeLabel hotSaleLabel = AutoSizeLabel.createWithColor(
                        assets.getString("AB_L_BANK_HOT_SALE_WIDGET_AS_GIFT"),
                        assets.getUbuntuMediumFont(),
                        ColorPalette.paletteColor007,
                        30);

                contentTable.add(hotSaleLabel).left().padBottom(24);

            }
        }

        final AutoSizeLabel nameLabel = AutoSizeLabel.createEmptyWithColor(
                assets.getRubikBoldFont(),
                ColorPalette.paletteColor009,
                31);
        nameLabel.setAlignment(Align.center);
        nameLabel.setText(item.getDisplayName());

        footerTable.add(countdown).padLeft(20).expandX().left();
        footerTable.add(nameLabel).padRight(20);

        // pack applies the preferred size, which AbstractBankItem defines as the current size, and
        // lays out the children.
        pack();

        refresh();
    }

    private BaseButton createInfoButton() {
        SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
        style.up = new NinePatchDrawable(uiAtlas.createPatch("white_action_button_up"));
        style.down = new NinePatchDrawable(uiAtlas.createPatch("white_action_button_down"));

        final BaseButton button = BaseButton.create(style);
        button.setContent(new SafeImage(new TextureRegionDrawable(uiAtlas.findRegion("info_icon"))));
        button.applyFeature(new ColorStateStyle()
                .setDefaultColor(ColorPalette.paletteColor041)
                .setDownColor(ColorPalette.paletteColor007)
                .setDisabledColor(ColorPalette.paletteColor101));
        button.addListener(new VisibleClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // With bubbling off, CardClickListener returns early on this event, so tapping the
                // info button does not also open the card.
                event.setBubbles(false);

                GameApp.getInstance()
                        .getEventBus()
                        .post(new BankItemInfoEvent(getItem()))
                        .now();
                Analytics.onCarViewedInBank(getItem().getStock());
            }
        });
        return button;
    }

    @Override
    public void dispose() {
        GameApp.getInstance().getSkinCache().release(imagePath);
    }

    @Override
    public Actor createContent() {
        // The path follows the stock id, e.g. stock 12 gives images/carpreviews/car_12.png.
        imagePath = String.format("images/carpreviews/car_%d.png", getItem().getStock());
        SafeImage carImage = new SafeImage();
        carImage.setFillParent(true);
        BaseStage stage = GameApp.getInstance().getScreen().getStage();
        // No load is queued when the file is missing or there is no stage; the instanceof test is
        // false for a null stage, and the image then stays empty.
        if (GameApp.getInstance().resolve(imagePath).exists()
                && stage instanceof BaseStage) {
            stage.enqueueLoad(new CarImageLoader(carImage, imagePath));
        }
        return carImage;
    }

    @Override
    public void refresh() {
        final boolean onSale = getItem().isUpcoming();
        setDisabled(onSale);

        // Upcoming items count down to their start date; all others count down their remaining
        // time.
        long duration = onSale ? getItem().getTimeUntilDate() : getItem().getRemainingMillis();
        countdown.updateTime(duration, onSale);
    }

    @Override
    public ShopItem getItem() {
        return (ShopItem) item;
    }

    /**
     * Task that requests the texture asynchronously in prepare and polls for it in update; prepare
     * must run first, because update reads the reference it sets.
     */
    public static class CarImageLoader extends AbstractTask {

        private final SafeImage image;
        private final String path;

        private AssetCache.AssetRef<Texture> textureRef;

        public CarImageLoader(SafeImage image, String path) {
            this.image = image;
            this.path = path;
        }

        @Override
        public void prepare() {
            super.prepare();
            this.textureRef = GameApp.getInstance().getSkinCache().getAsync(path, Texture.class);
        }

        @Override
        public boolean update(float delta) {
            // Returns false while the texture is still loading; once loaded it sets the texture on
            // the image and returns true.
            if (!textureRef.isLoaded()) {
                return false;
            }
            image.setTexture(textureRef.getAsset());
            return true;
        }
    }
}
