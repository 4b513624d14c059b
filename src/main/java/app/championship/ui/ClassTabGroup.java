/*
 * A horizontally scrolling row of ClassTabButtons, built by one of two factories: one tab per car
 * class name, or one tab per cached stage. The tabs share a ButtonGroup that keeps exactly one
 * checked. Clicking a tab, or calling applySelection for the tab that is checked, posts a
 * RequestFlag with a TopRequest on the app event bus. The stageMode flag set by the factory
 * decides whether that request asks for a stage top by stage position or a time top by class name.
 */
package app.championship.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.utils.Array;

import app.GameApp;
import app.car.tuning.CarClass;
import app.registry.StageCache;
import app.tournament.data.RequestFlag;
import app.tournament.data.Standing;
import app.tournament.data.TopRequest;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.TrackedScrollPane;

import java.util.Collection;

public class ClassTabGroup extends TrackedScrollPane {

    /**
     * Both flags go unchanged into setSwap and setSolo of every time-top request; nothing shown
     * here ever changes them.
     */
    private boolean ascending = false;
    private boolean descending = true;
    private ButtonGroup<ClassTabButton> group;
    private boolean stageMode = false;
    private String titleKey;

    private ClassTabGroup(Actor w) {
        super(w);
    }

    public static ClassTabGroup createClassTabs() {
        ButtonGroup<ClassTabButton> buttons = new ButtonGroup<>();
        // With min and max check counts of one, the libGDX ButtonGroup checks the first tab added
        // and unchecks the old tab when another is clicked. Once any tab exists, applySelection's
        // getChecked therefore has a button to read.
        buttons.setMinCheckCount(1);
        buttons.setMaxCheckCount(1);

        HorizontalGroup row = new HorizontalGroup();
        row.grow().left().space(12);

        ClassTabGroup tabs = new ClassTabGroup(row);

        for (String value : CarClass.getNames()) {
            ClassTabButton btn = new ClassTabButton(false, 0, value);
            // Class tabs are built with tier 0, so postFilter gets 0 and the class name; only the
            // name matters for a time-top request.
            btn.register((ClickEventListener) o -> tabs.postFilter(0, value));
            buttons.add(btn);
            row.addActor(btn);
        }

        tabs.group = buttons;
        tabs.titleKey = "L_TOP_MENU_TOP_TIME_CLASS";

        return tabs;
    }

    public static ClassTabGroup createStageTabs() {
        ButtonGroup<ClassTabButton> buttons = new ButtonGroup<>();
        buttons.setMinCheckCount(1);
        buttons.setMaxCheckCount(1);

        HorizontalGroup row = new HorizontalGroup();
        row.grow().left().space(12);

        ClassTabGroup tabs = new ClassTabGroup(row);

        Collection<Standing> stages = StageCache.getStages();
        for (Standing stage : Array.with(stages.toArray(new Standing[0]))) {
            // A stage tab shows the stage's points as its label and carries the stage position as
            // its tier, which applySelection later sends as the stage id.
            ClassTabButton btn = new ClassTabButton(true, stage.getPosition(), Integer.toString(stage.getPoints()));
            btn.register((ClickEventListener) o -> tabs.postFilter(stage.getPosition(), ""));
            buttons.add(btn);
            row.addActor(btn);
        }

        tabs.group = buttons;
        tabs.stageMode = true;
        tabs.titleKey = "L_TOP_MENU_TOP_TIME_STAGE";

        // The arguments are x then y, so horizontal scrolling stays on and vertical scrolling is
        // off.
        tabs.setScrollingDisabled(false, true);

        return tabs;
    }

    private void postFilter(int i, String value) {
        if (stageMode) {
            GameApp.getInstance()
                    .getEventBus()
                    .post(new RequestFlag(new TopRequest().setStageTop(true).setStageId(i), true))
                    .now();
        } else {
            GameApp.getInstance()
                    .getEventBus()
                    .post(new RequestFlag(new TopRequest().setTimeTop(true).setCarClass(value).setSwap(ascending).setSolo(descending), true))
                    .now();
        }
    }

    public String getTitleKey() {
        return titleKey;
    }

    public ButtonGroup<ClassTabButton> getGroup() {
        return group;
    }

    public boolean isStageMode() {
        return stageMode;
    }

    public void applySelection() {
        ClassTabButton stageButton = group.getChecked();
        postFilter(stageButton.getTier(), stageButton.getClassName());
    }
}
