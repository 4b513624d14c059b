/*
 * Button showing an inventory caption, a wallet icon and a count badge in its top-right corner, at
 * a fixed 340 by 100. setCount drives all three parts from one clamped number: the caption color
 * and the icon switch between full and empty, and the badge text is rebuilt and repacked. The
 * badge table sits outside the root table's cells, so layout places it by hand on each pass.
 * Listener registration and event dispatch are passed on to a private ListenerList.
 */
package app.ui.hud.panels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import app.ColorPalette;
import app.GameAssets;
import app.core.listeners.Listener;
import app.core.listeners.ListenerList;
import app.core.listeners.ListenerRegistry;
import app.ui.button.BaseButton;
import app.ui.menu.BackgroundFrame;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;

public class WalletWidget extends BaseButton implements ListenerRegistry {
    private Table rootTable;

    private Table counterTable;
    private SafeImage profileIcon;

    private AutoSizeLabel inventoryLabel;

    private AutoSizeLabel countLabel;

    /**
     * Count applied by the previous setCount; it starts at 0, so the constructor's setCount(0)
     * does not invalidate.
     */
    private int lastCount;

    private ListenerList delegate = new ListenerList();

    private Drawable fullIcon;
    private Drawable emptyIcon;

    private Color emptyColor = Color.valueOf("E2E2DC");
    private Color fullColor = Color.valueOf("EDB844");

    protected WalletWidget(SoundButton.SoundButtonStyle style) {
        super(style);

        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Common.pack");

        emptyIcon = new TextureRegionDrawable(atlas.findRegion("icon_wallet_empty"));
        fullIcon = new TextureRegionDrawable(atlas.findRegion("icon_wallet_full"));

        rootTable = new Table();
        rootTable.setFillParent(true);
        addActor(rootTable);

        inventoryLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_STOCKMARKET_USER_INVENTORY"),
                GameAssets.getInstance().getRubikBoldFont(), ColorPalette.paletteColor007, 23);

        Table profile = createProfile();
        counterTable = createCounter();

        // The caption takes the spare width, and the profile cell is a fixed 100 square, matching
        // the widget height.
        rootTable.add(inventoryLabel).expand().center();
        rootTable.add(profile).size(100);
        // Added as a plain child with no cell, so the table never positions or sizes it; setCount
        // packs it and layout moves it.
        rootTable.addActor(counterTable);

        // Fills the count label and picks the empty icon and color before the first draw.
        setCount(0);
    }

    private Table createCounter() {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Common.pack");
        Table content = new Table();

        // фон счетчика
        NinePatchDrawable bg = new NinePatchDrawable(atlas.createPatch("counter_bg"));
        BackgroundFrame frame = new BackgroundFrame(bg, 2f);
        content.addActor(frame);

        // сам счетчик
        countLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikBoldFont(),
                ColorPalette.paletteColor007, 23);

        // добавляем все в растяжку
        content.pad(0f, 5f, 0f, 5f);
        content.add(countLabel).expand().center();

        return content;
    }


    private Table createProfile() {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Common.pack");
        Table content = new Table();

        Widget avatar = new SafeImage(new NinePatchDrawable(atlas.createPatch("profile_button_up")));
        avatar.setFillParent(true);
        content.addActor(avatar);

        // аватар
        profileIcon = new SafeImage();
        profileIcon.setScaling(Scaling.none);
        content.add(profileIcon).expand().center();

        return content;
    }

    public static WalletWidget createDefault() {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Common.pack");

        SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
        style.up = new NinePatchDrawable(atlas.createPatch("profile_button_up"));
        style.down = new NinePatchDrawable(atlas.createPatch("profile_button_down"));

        return new WalletWidget(style);
    }

    @Override
    public void register(Listener l) {
        delegate.register(l);
    }

    public void setCount(int cnt) {
        // Values below 0 or above 100 are pinned, so setCount(250) shows 99+ and setCount(-3)
        // shows 0 with the empty look.
        cnt = MathUtils.clamp(cnt, 0, 100);

        Label.LabelStyle style = inventoryLabel.getStyle();
        if (cnt > 0) {
            style.fontColor = fullColor;
            profileIcon.setDrawable(fullIcon);
        } else {
            style.fontColor = emptyColor;
            profileIcon.setDrawable(emptyIcon);
        }
        inventoryLabel.setStyle(style);
        profileIcon.setAlign(Align.center);

        // After the clamp only 100 can exceed 99, so 99 prints as 99 and 100 prints as 99+.
        String s = cnt > 99 ? "99+" : "" + cnt;
        countLabel.setText(s);
        // Resizes the badge to fit the new text; its position is reapplied in layout.
        counterTable.pack();

        // Relayout is requested only when the clamped count changes, so repeated calls with the
        // same value skip invalidation.
        if (lastCount != cnt) invalidate();

        lastCount = cnt;
    }

    /**
     * Fixed size whatever size a parent sets; the preferred sizes below return the same values, so
     * tables reserve exactly 340 by 100.
     */
    @Override
    public float getHeight() {
        return 100;
    }

    @Override
    public float getWidth() {
        return 340;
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
    public void dispatchEvent(Object event, int flag) {
        delegate.dispatchEvent(event, flag);
    }

    @Override
    public void layout() {
        super.layout();

        float w = getWidth();
        float h = getHeight();

        // Puts the badge's top-right corner on the widget's top-right corner; at 340 by 100 with a
        // 40 by 30 badge it lands at (300, 70).
        counterTable.setPosition(w - counterTable.getWidth(), h - counterTable.getHeight());
    }
}
