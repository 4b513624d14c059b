/*
 * The modal auto-reward window: a dimmed full-screen backdrop, a fixed-height panel holding the
 * title, reward list, close button and effects, and a loot-box popup layered above everything. The
 * close button, a tap on the backdrop and the Back or Escape keys all go through hide. hide
 * reports onClose and posts a resume request on the event bus. Claims from the list are forwarded
 * as onClaim, and showReward opens the popup for a session state. The TimerPanel in glowEffect
 * calls rewardList::update, and its visibility follows the window's.
 */
package app.garage.autoreward;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import app.GameApp;
import app.GameAssets;
import app.asset.AtlasSceneLoader;
import events.PauseRequest;
import app.race.state.SessionState;
import app.ui.button.BaseButton;
import app.ui.chart.ChartWidget;
import app.ui.completion.TimerPanel;
import app.ui.loot.VisibleClickListener;
import app.ui.menu.BackgroundFrame;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;
import client.skeleton.SkeletonActorFactory;

public class AutoRewardWindow extends Table implements Disposable {

    // ================== Nested Classes & Interfaces ==================

    public interface WindowListener {
        void onClaim();

        void onClose();
    }

    // ================== Fields ==================

    private final SafeImage dimBackground;
    private final Table window;
    private final AutoRewardTitle titleHeader;
    private final AutoRewardList rewardList;
    private final TimerPanel glowEffect;
    private final AutoRewardPopup rewardPopup;
    private final BaseButton closeButton;
    private WindowListener listener;

    public AutoRewardWindow() {
        GameAssets assets = GameAssets.getInstance();
        TextureAtlas atlas = assets.loadAtlas("atlas/Garage.pack");

        Touchable enabled = Touchable.enabled;
        // The window itself is made touchable so it and its children receive touch input.
        setTouchable(enabled);
        dimBackground = new SafeImage(new ShaderDrawable(Color.valueOf("1F1F31CC")));
        dimBackground.setFillParent(true);

        // The panel reports a constant height of 778 and uses it as its preferred height, so
        // neither setHeight nor its content can change its vertical size. layout centres it by
        // setting Y instead.
        window = new Table() {
            @Override
            public float getPrefHeight() {
                return getHeight();
            }

            @Override
            public float getHeight() {
                return 778;
            }
        };

        rewardPopup = new AutoRewardPopup();
        rewardPopup.setFillParent(true);
        rewardPopup.setTouchable(enabled);
        // Hidden until showReward. It is added after the panel, so when visible it draws above the
        // panel and is hit first.
        rewardPopup.setVisible(false);

        WidgetGroup spriteView = new BackgroundFrame(
                new NinePatchDrawable(atlas.createPatch("bg_auto_reward_window")));
        spriteView.setFillParent(true);

        titleHeader = new AutoRewardTitle();
        // Absolute position inside the panel, anchored at the title's bottom-left.
        titleHeader.setPosition(270, 640);
        titleHeader.align(Align.bottomLeft);

        closeButton = createCloseButton();

        rewardList = new AutoRewardList();
        rewardList.setListener(this::onClaimed);

        glowEffect = new TimerPanel();
        // Through this updater, milestone states and the progress bar refresh beyond the list's
        // own layout passes.
        glowEffect.setUpdater(rewardList::update);

        window.addActor(spriteView);
        window.addActor(closeButton);
        window.addActor(createGlowEffect());
        window.addActor(titleHeader);
        window.addActor(glowEffect);
        // The list is the panel's only cell. The pads carve its area out of the 778-high panel, so
        // its top is at 538, below the title placed at 640.
        window.add(rewardList).grow().pad(240, 523, 183, 130);

        addActor(dimBackground);
        // The horizontal margins differ: 236 on the left and 194 on the right.
        add(window).grow().padLeft(236).padRight(194);
        addActor(rewardPopup);

        addListeners();
    }

    private void addListeners() {
        addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
                    hide();
                    // stop keeps Back or Escape from reaching other listeners once the window has
                    // handled it.
                    event.stop();

                    return true;
                }
                return false;
            }
        });
        dimBackground.addListener(new VisibleClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                hide();
            }
        });
    }

    private BaseButton createCloseButton() {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/UIElements.pack");

        SoundButton.SoundButtonStyle closeStyle = new SoundButton.SoundButtonStyle();

        closeStyle.up = new TextureRegionDrawable(atlas.findRegion("close_up"));
        closeStyle.down = new TextureRegionDrawable(atlas.findRegion("close_down"));

        BaseButton closeButton = BaseButton.create(closeStyle);
        closeButton.register((ClickEventListener) this::onCloseClicked);
        return closeButton;
    }

    private ChartWidget createGlowEffect() {
        AtlasSceneLoader loader = (AtlasSceneLoader) GameApp.getInstance()
                .getResourceManager()
                .getAsset("garage/autorewards_bg_effect#garage/auto_rewards");
        ChartWidget view = SkeletonActorFactory.createSkeletonView(loader.loadScene());
        view.findPoint(0, "effect", true);
        return view;
    }

    private void hide() {
        // The listener is optional; the resume request is posted even without one. hide itself
        // does not change the window's visibility.
        if (listener != null) {
            listener.onClose();
        }
        GameApp.getInstance()
                .getEventBus()
                .post(new PauseRequest(PauseRequest.PauseAction.RESUME))
                .now();
    }

    private void onCloseClicked(Object obj) {
        hide();
    }

    private void onClaimed() {
        if (listener != null) {
            listener.onClaim();
        }
    }

    @Override
    public void dispose() {
        rewardPopup.dispose();
        rewardList.dispose();
    }

    @Override
    public void layout() {
        super.layout();

        // Placed 30 in from the panel's top-right corner, using the panel's size as it is when
        // this runs.
        closeButton.setPosition(
                window.getWidth() - closeButton.getWidth() - 30,
                window.getHeight() - closeButton.getHeight() - 30
        );
        // Centres the 778-high panel vertically in the window.
        window.setY((getHeight() - window.getHeight()) / 2);
        // Centred horizontally in the panel and raised by half its preferred height plus 18 from
        // the panel's bottom.
        glowEffect.setPosition(
                (window.getWidth() - glowEffect.getWidth()) / 2,
                glowEffect.getPrefHeight() / 2 + 18
        );
    }

    public void setListener(WindowListener listener) {
        this.listener = listener;
    }

    public void showReward(SessionState state) {
        // The popup's OK button hides it, so it is made visible again before each reveal.
        rewardPopup.setVisible(true);
        rewardPopup.showLootBox(state);
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Keeps the timer panel's visibility tied to the window's.
        glowEffect.setVisible(visible);
    }
}
