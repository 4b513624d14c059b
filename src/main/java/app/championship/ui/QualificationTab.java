/*
 * A clickable tab header built on ItemTable, whose top cell shows a localized title and whose
 * content is visible only while the tab is checked. A click runs the onSelect callback with the
 * tab's ClassTabGroup and then calls that group's applySelection. applyFilter checks the group's
 * buttons that match a TopRequest. The category must be set through its setter before any click or
 * applyFilter call, because both dereference it.
 */
package app.championship.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.GameApp;
import app.scene.shape.ShapeNode;
import app.tournament.data.TopRequest;
import app.ui.car.ItemTable;
import app.ui.loot.VisibleClickListener;
import app.ui.menu.BackgroundFrame;
import app.ui.widgets2.AutoSizeLabel;
import app.util.Task;

import lombok.Getter;
import lombok.Setter;

import java.util.Iterator;

public class QualificationTab extends ItemTable {

    @Setter
    @Getter
    private ClassTabGroup category;

    /**
     * Receives the tab's category on each accepted click.
     */
    private final Task.ValueCallback<ClassTabGroup> onSelect;

    private boolean locked = false;

    private AutoSizeLabel title;

    public QualificationTab(BackgroundFrame frame, String titleStringId, Task.ValueCallback<ClassTabGroup> onSelect) {
        super(frame);

        title = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString(titleStringId),
                GameAssets.getInstance().getRubikSemiboldItalicFont(),
                ColorPalette.paletteColor007, 26);
        title.setAlignment(Align.center);

        // The title replaces whatever the inherited top cell held, and that cell is sized 380x80
        // and centred.
        topCell.setActor(title);
        topCell.size(380, 80).center();

        this.onSelect = onSelect;

        addClickListener();
    }

    private void postTapEvent() {
        GameApp.getInstance().getEventBus()
                .post(new ShapeNode(this, 0, 0f, 0f))
                .now();
    }

    protected void addClickListener() {
        this.addListener(new VisibleClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (locked) {
                    return;
                }

                // The event is posted first, then the callback runs, and applySelection comes
                // last. This means the receiver, for example a bar swapping its content, reacts
                // before the group applies its own selection.
                postTapEvent();

                onSelect.accept(category);
                category.applySelection();
            }
        });
    }

    /**
     * For a stage top, this checks each button whose tier equals the request's stage id. For a
     * time top, it checks each button whose class name matches the car class. A request of neither
     * kind checks nothing, and no button is unchecked here.
     */
    public void applyFilter(TopRequest topRequest) {
        ButtonGroup<ClassTabButton> group = getCategory().getGroup();
        Iterator<ClassTabButton> tabButtonIterator = group.getButtons().iterator();

        while (tabButtonIterator.hasNext()) {
            ClassTabButton tabButton = tabButtonIterator.next();

            if (topRequest.isStageTop()) {
                if (tabButton.getTier() == topRequest.getStageId()) {
                    tabButton.setChecked(true);
                }

            } else if (topRequest.isTimeTop()) {
                if (tabButton.getClassName() == topRequest.getCarClass()) {
                    tabButton.setChecked(true);
                }
            }
        }
    }

    /**
     * A checked tab gets the paletteColor041 title and visible content. An unchecked tab gets
     * paletteColor007 and hidden content.
     */
    public void setChecked(boolean checked) {
        Color color = checked ? ColorPalette.paletteColor041 : ColorPalette.paletteColor007;

        title.getStyle().fontColor = color;
        content.setVisible(checked);
    }
}
