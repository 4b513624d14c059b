/*
 * Shows the player's current qualification as a fixed-width card: a gradient frame tinted for the
 * level, the localized level name, the level icon over three faint stacked arrows, and a button to
 * advance. setQualification stores the level and sets the button's state. show() and the task-list
 * skeleton's animation events both call update() to redraw the name, icon and frame from that
 * level. showNewHint plays the skeleton's hint animation, and each event it fires refreshes the
 * card, so the new level appears at that moment of the animation. layout centers the skeleton and
 * pins two of its bones to the panel's top and bottom.
 */
package app.core.game.screen.menu.qualification;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.SkeletonRenderer;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.asset.AtlasSceneLoader;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.player.Player;
import app.qualification.Qualification;
import app.qualification.QualificationTheme;
import app.ui.drawable.MultiDrawable;
import app.ui.drawable.PaddedDrawable;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import client.skeleton.PolygonSkeletonActor;
import client.skeleton.SkeletonActor;

public class QualificationDetailPanel extends Table {

    /**
     * Starts at the first level so the constructor has a name, icon and frame to build before
     * setQualification supplies the real one.
     */
    private Qualification qualification = Qualification.QUALIFICATION_0;
    private Callback callback;

    private TextureAtlas atlas;

    private SafeImage frame;
    private AutoSizeLabel nameLabel;
    private SafeImage icon;
    private QualificationButton button;
    /**
     * Spine skeleton drawn over the card; its animation events drive update().
     */
    private SkeletonActor taskList;

    /**
     * Frame, arrows, icon and skeleton are added with addActor and sit outside the cell grid. The
     * frame goes first so it draws beneath the others, and taskList goes last so it draws on top.
     */
    public QualificationDetailPanel() {
        atlas = GameAssets.getInstance().loadAtlas("atlas/Qualification.pack");
        frame = new SafeImage(createFrame(qualification));
        frame.setFillParent(true);
        addActor(frame);

        String qualificationString = GameAssets.getInstance().getString("QUALIFICATION");
        DistanceFieldFont font = GameAssets.getInstance().getRubikMediumFont();
        Color textColor = ColorPalette.paletteColor007;
        AutoSizeLabel qualificationLabel = AutoSizeLabel.createWithColor(qualificationString, font, textColor, 20);
        nameLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString(qualification.toString()).toUpperCase(),
                GameAssets.getInstance().getRubikSemiboldItalicFont(), textColor, 40);

        // Three copies of the arrow at double size are stacked at y 0, 138 and 276 with alpha
        // 0.04, 0.08 and 0.04, so the middle one is twice as visible as the others.
        Actor depth = new SafeImage(atlas.findRegion("qualification_arrow"));
        depth.setSize(depth.getWidth() * 2, depth.getHeight() * 2);
        depth.getColor().a = 0.04f;

        Actor depth1 = new SafeImage(atlas.findRegion("qualification_arrow"));
        depth1.setSize(depth1.getWidth() * 2, depth1.getHeight() * 2);
        depth1.getColor().a = 0.08f;
        depth1.setPosition(0, 138);

        Actor depth2 = new SafeImage(atlas.findRegion("qualification_arrow"));
        depth2.setSize(depth2.getWidth() * 2, depth2.getHeight() * 2);
        depth2.getColor().a = 0.04f;
        depth2.setPosition(0, 275 + 1);

        Group arrowList = new Table();
        arrowList.addActor(depth);
        arrowList.addActor(depth1);
        arrowList.addActor(depth2);

        Table arrowsTable = new Table();
        arrowsTable.setFillParent(true);
        // Fixes the arrow group's area at 594 by 708, pushed 160 down from the top of the
        // full-panel table.
        arrowsTable.add(arrowList).size(594, 708).padTop(160);

        icon = new SafeImage(atlas.findRegion(qualification.getIconName()));

        Table levelPictureTable = new Table();
        levelPictureTable.add(icon);
        levelPictureTable.setFillParent(true);

        addActor(arrowsTable);
        addActor(levelPictureTable);

        button = QualificationButton.create();
        // Stays disabled until setQualification checks whether the next level is unlocked.
        button.setDisabled(true);
        add(qualificationLabel).padTop(35).row();

        add(nameLabel).padTop(10).row();

        // The empty growing row takes the spare height, pushing the button to the bottom above its
        // 30-unit pad.
        add().grow().row();

        add(button).padBottom(30).size(420, 100);

        taskList = createTaskList();
        addActor(taskList);
    }

    private SkeletonActor createTaskList() {
        AtlasSceneLoader loader = (AtlasSceneLoader) GameApp.getInstance().getResourceManager().getAsset("qualifications/new_qualification#qualifications/qualifications");
        SkeletonActor taskList = new PolygonSkeletonActor(GameApp.getInstance().getSpriteBatch(), loader.loadScene(), new SkeletonRenderer());
        // Any Spine event from the skeleton refreshes the card. At the top level the advance
        // button is also hidden, since there is no further level to reach.
        taskList.setAnimationListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry state, Event event) {
                super.event(state, event);
                if (!qualification.hasNext()) {
                    button.setVisible(false);
                }
                update();
            }
        });
        return taskList;
    }

    private MultiDrawable createFrame(Qualification qualification) {

        // Layers a nine-patch border with a gradient from the level's dark theme color to its
        // light one, inset 3 units so the border stays visible around it.
        return new MultiDrawable(new NinePatchDrawable(atlas.createPatch("qualification_frame")),
                new PaddedDrawable(ShaderDrawable.createGradient(QualificationTheme.darkColorOf(qualification), QualificationTheme.lightColorOf(qualification), 17)).setPadding(3));
    }

    /**
     * Rebuilds only the level-dependent visuals from the qualification field; the button is left
     * to setQualification and the animation listener.
     */
    private void update() {
        nameLabel.setText(GameAssets.getInstance().getString(qualification.toString()).toUpperCase());
        icon.setDrawable(new TextureRegionDrawable(atlas.findRegion(qualification.getIconName())));
        frame.setDrawable(createFrame(qualification));
    }

    /**
     * Width is fixed at 600 whatever the parent assigns, so layout centers the skeleton at x 300
     * and the preferred width matches.
     */
    @Override
    public float getWidth() {
        return 600;
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    /**
     * Queues the hint on track 0 without looping. At the top level nothing plays, so no event
     * fires and update() is not reached from here.
     */
    public void showNewHint() {
        if (qualification.hasNext()) {
            taskList.queueAnimation(0, "new_qualitication", false);
        }
    }

    public void setListener(Callback callback) {
        this.callback = callback;
        // The handler tests the captured callback, so passing null leaves button presses with no
        // effect.
        button.register(event -> {
            if (callback != null) {
                callback.onComplete();
            }
        });
    }

    @Override
    public void layout() {
        super.layout();

        // Centers the skeleton so the bone offsets below, of about half the height up and down,
        // land near the panel's top and bottom edges.
        taskList.setPosition(getWidth() / 2, getHeight() / 2);

        // The second value is getHeight() / 2 + 140. With a height of 800 that is 540, and the
        // bottom node gets -420. The first value is passed back from getX() unchanged.
        Bone node = taskList.getSkeleton().findBone("adapt_up");
        node.setPosition(node.getX(), getHeight() / 2 + 140);

        Bone bottomNode = taskList.getSkeleton().findBone("adapt_down");
        // Places this bone 20 units below the bottom edge, while the top bone sits 140 above the
        // top edge.
        bottomNode.setPosition(bottomNode.getX(), -getHeight() / 2 - 20);
    }

    public void setQualification(Player player) {
        this.qualification = player.getQualificationLevel();

        // Enabled only when the session reports the next level as unlocked, and hidden at the top
        // level. The card is not redrawn here, so show() or a hint animation event must follow.
        button.setDisabled(GameApp.getInstance().getUserSession().isUnlocked(qualification.next()) ? false : true);
        button.setVisible(qualification.hasNext());
    }

    public void show() {
        update();
    }

    /**
     * Notified when the advance button is pressed.
     */
    public interface Callback {
        void onComplete();

    }
}
