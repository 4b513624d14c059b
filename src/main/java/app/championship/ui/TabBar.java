/*
 * A header bar holding two category tabs (class tabs, then stage tabs), a championship summary, a
 * divider, and one content cell below that shows the ClassTabGroup of the selected tab. A tab
 * click calls onTabSelected, which swaps the content and leaves only that tab checked. showRank
 * drives the same from a TopRequest: it picks tabs by stage mode, applies the filter and then
 * refreshes the summary. dispose releases only the summary.
 */
package app.championship.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.tournament.data.TopRequest;
import app.ui.menu.BackgroundFrame;
import app.ui.title.TitleTable;
import app.ui.widgets2.SafeImage;

import java.util.Iterator;

public class TabBar extends Table implements Disposable {

    private final Array<QualificationTab> tabs;
    private final ChampionshipSummary rankingList;
    private final Cell content;

    public TabBar() {
        // The title background is added as an actor outside the cell grid, so it draws behind the
        // bar without taking a column.
        addActor(TitleTable.createBackground());

        TextureAtlas atlas = GameAssets.getInstance().getUiElementsAtlas();
        // A single nine-patch drawable is shared by both tab frames.
        NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(atlas.createPatch("top_rounded_light_bg"));

        tabs = new Array<>();
        // Call order fixes the column order, so class tabs come before stage tabs. Each tab starts
        // unchecked, with its content hidden.
        addTab(ninePatchDrawable, ClassTabGroup.createClassTabs());
        addTab(ninePatchDrawable, ClassTabGroup.createStageTabs());

        rankingList = new ChampionshipSummary();
        add(rankingList).height(80).growX().right().padRight(40).row();

        // The divider and the content span three columns: the two tabs plus the summary cell.
        add(new SafeImage(new ShaderDrawable(Color.valueOf("50566B")))).height(3).growX().colspan(3).row();

        // The cell is kept so that a selection can swap its actor without rebuilding the table.
        content = add().height(90).growX().pad(15, 20, 15, 20).colspan(3);
    }

    private void addTab(Drawable ninePatchDrawable, ClassTabGroup categories) {
        QualificationTab classTab = new QualificationTab(new BackgroundFrame(ninePatchDrawable), categories.getTitleKey(), this::onTabSelected);
        classTab.setCategory(categories);
        classTab.setChecked(false);
        tabs.add(classTab);

        add(classTab);
    }

    private void onTabSelected(ClassTabGroup category) {
        content.setActor(category);

        syncChecked(category);
    }

    /**
     * The match is by reference, so only the tab holding that exact group instance ends up
     * checked.
     */
    private void syncChecked(ClassTabGroup category) {
        Iterator<QualificationTab> iterator = tabs.iterator();

        while (iterator.hasNext()) {
            QualificationTab qualificationTab = iterator.next();
            qualificationTab.setChecked(qualificationTab.getCategory() == category);
        }
    }

    @Override
    public void dispose() {
        rankingList.dispose();
    }

    /**
     * If several tabs match, each in turn sets the content, and the last matching tab's category
     * stays shown.
     */
    public void selectRank(TopRequest topRequest) {
        Iterator<QualificationTab> iterator = tabs.iterator();

        while (iterator.hasNext()) {
            QualificationTab qualificationTab = iterator.next();

            // Tabs whose stage mode equals the request's are checked, filtered and shown. Tabs
            // that don't match are unchecked.
            if (qualificationTab.getCategory().isStageMode() == topRequest.isStageTop()) {
                qualificationTab.setChecked(true);
                qualificationTab.applyFilter(topRequest);
                content.setActor(qualificationTab.getCategory());
            } else {
                qualificationTab.setChecked(false);
            }
        }
    }

    /**
     * The tab selection and filter are applied before the summary refreshes from the same request.
     */
    public void showRank(TopRequest topRequest) {
        selectRank(topRequest);
        rankingList.refresh(topRequest);
    }
}
