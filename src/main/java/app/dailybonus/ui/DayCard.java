/*
 * Base tile for one calendar day, a fixed 236 by 296 group. It holds a background, a content table
 * with the day label, the subclass reward content and an optional count badge, a checked overlay,
 * and an animated stamp. Subclasses supply the background region, label style and reward content
 * through hooks that the constructor calls. DailyBonusPage marks past days with setCheckedVisible,
 * marks the current claimed day with showStamp and calls claim when a day is won. claim reports
 * back through ClaimListener once its animation ends.
 */
package app.dailybonus.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

import app.ColorPalette;
import app.GameAssets;
import app.GameApp;
import app.asset.AtlasSceneLoader;
import app.currency.Currency;
import app.ui.chart.ChartWidget;
import app.ui.chart.SimpleChartWidget;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;

public abstract class DayCard extends ClearableWidgetGroup {
    protected boolean locked = false;
    protected Currency dayInfo;
    private final SafeImage checkedImage;
    protected Table content;
    private final ChartWidget stamp;
    private ClaimListener listener;

    public DayCard(Currency dayInfo) {
        this.dayInfo = dayInfo;

        content = new Table();
        content.setFillParent(true);

        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Garage.pack");

        // The background is inserted at index 0 so it stays beneath every actor added later.
        addBackground(atlas);
        addDayLabel();

        checkedImage = new SafeImage(atlas.findRegion("daily_checked"));
        checkedImage.setFillParent(true);
        checkedImage.setVisible(false);
        checkedImage.setTouchable(Touchable.disabled);

        // This abstract hook runs inside the superclass constructor. Overrides can rely on dayInfo
        // and content, which are set above, but not on their own subclass fields.
        addRewardContent();

        // An expanding empty row pushes the count badge added below to the bottom of the card.
        content.add().expandY().row();

        stamp = createStamp();
        stamp.setPosition(118, 148);
        stamp.setVisible(false);

        // The order of adding sets the drawing order: the checked mark covers the content, and the
        // stamp covers both.
        addActor(content);
        addActor(checkedImage);
        addActor(stamp);

        // badge with the reward count, only when more than one is given
        if (dayInfo.getRank() > 1) {
            SafeImage bg = new SafeImage(atlas.createPatch("daily_award_count_bg"));
            bg.setFillParent(true);
            Table table = new Table();

            AutoSizeLabel label = AutoSizeLabel.createWithColor(String.valueOf(dayInfo.getRank()), GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor092, 27);
            table.addActor(bg);
            table.add(label);

            content.add(table).height(44).growX().padBottom(10).padLeft(3).padRight(3);
        }
    }

    private void addBackground(TextureAtlas atlas) {
        Widget background = new SafeImage(atlas.findRegion(getBackgroundRegionName()));
        background.setFillParent(true);
        addActorAt(0, background);
    }

    private ChartWidget createStamp() {
        AtlasSceneLoader loader = (AtlasSceneLoader) GameApp.getInstance().getResourceManager().getAsset("daily_reward/daily_reward#daily_reward/daily_rewards");
        return new SimpleChartWidget(loader.loadScene());
    }

    private void addDayLabel() {
        AutoSizeLabel dayLabel = AutoSizeLabel.createWithStyle(GameAssets.getInstance().getString("L_DAILYQ_MENU_DAY", dayInfo.getPosition()), createDayLabelStyle());
        content.add(dayLabel).padTop(35).top().row();
    }

    public void showStamp() {
        stamp.setVisible(true);
        stamp.findPoint(0, "idle", true);
    }

    public void setListener(ClaimListener listener) {
        this.listener = listener;
    }

    public void setCheckedVisible(boolean visible) {
        checkedImage.setVisible(visible);
    }

    @Override
    public float getHeight() {
        return 296;
    }

    @Override
    public float getWidth() {
        return 236;
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public void act(float delta) {
        // Hidden cards skip their actions and stamp animation entirely.
        if (!isVisible()) {
            return;
        }

        super.act(delta);
    }

    public void claim() {
        stamp.setVisible(true);
        // Plays the check animation on track 0; the adapter below switches to idle once it
        // completes.
        stamp.findPoint(0, "check", false);

        // once the "check" animation has played, notify the listener and switch to idle
        stamp.setRenderOptions(new com.esotericsoftware.spine.AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(com.esotericsoftware.spine.AnimationState.TrackEntry entry) {
                super.complete(entry);

                // Cards without a listener keep their stamp without switching to idle. The name
                // test ignores completions of any animation other than check.
                if (listener != null && entry.getAnimation().getName().equals("check")) {
                    listener.onClaim();
                    showStamp();
                }
            }
        });
    }

    protected abstract String getBackgroundRegionName();

    protected abstract AutoSizeLabel.AutoSizeLabelStyle createDayLabelStyle();

    protected abstract void addRewardContent();

    public interface ClaimListener {
        void onClaim();
    }
}
