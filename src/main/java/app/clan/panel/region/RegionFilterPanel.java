/*
 * Shows the clan top by region, with a RegionSelector strip along the top and a RegionResultList
 * below it over a full-screen background. Picking a tile posts a ClanTopEvent with that region's
 * id to the stage. Results come back through refreshResults, which redraws the list for whichever
 * tile is currently checked. showAnimated slides the selector down from above and the list up from
 * below while fading the background in. hideAnimated moves them back out and fades the background.
 */
package app.clan.panel.region;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Disposable;

import app.GameAssets;
import app.clan.member.MemberRoster;
import app.core.game.screen.menu.BaseScreen;
import app.stage.HubScreen;
import app.ui.widgets2.Callback;
import app.ui.widgets2.SafeImage;
import lobby.net.messages.ClanTopEvent;

import java.util.List;

public class RegionFilterPanel extends BaseScreen implements Disposable {
    private SafeImage background;

    private RegionSelector regionSelector;
    private RegionResultList resultList;

    public RegionFilterPanel(HubScreen manager) {
        super(manager, false);

        background = new SafeImage(GameAssets.getInstance().getUiElementsAtlas().findRegion("bg"));
        background.setFillParent(true);
        this.addActor(background);
        // The background was added before the other actors, but toBack keeps it beneath them
        // regardless of order.
        background.toBack();

        regionSelector = new RegionSelector();
        addActor(regionSelector);

        resultList = new RegionResultList();
        addActor(resultList);

        bindSelector();
    }

    private void bindSelector() {
        regionSelector.setListener(btn -> {
            onRegionSelected(btn);
        });
    }

    private void onRegionSelected(RegionButton button) {
        // Only the numeric id is posted; for TOP_ALL it is -1.
        postToStage(new ClanTopEvent(button.region.regionId));
    }

    private void applyFilter(RegionButton.Region region, List<MemberRoster> entries) {
        // Choosing TOP_ALL sets the flag that is passed along to setEntries.
        boolean allRegions = (region == RegionButton.Region.TOP_ALL);
        resultList.setEntries(entries, allRegions);
    }

    @Override
    public void hideAnimated(Callback callback) {
        super.hideAnimated(callback);
        float height = this.getHeight();
        background.addAction(fadeOutAction());
        regionSelector.addAction(moveToAction(0, height));
        resultList.addAction(Actions.sequence(moveToAction(0, -resultList.getHeight())));
    }

    @Override
    public void setScreenCallbacks(BaseScreen.ScreenCallbacks callback) {
        super.setScreenCallbacks(callback);
    }

    @Override
    public void showAnimated(Callback callback) {
        super.showAnimated(callback);
        float width = this.getWidth();
        float height = this.getHeight();

        // Both parts start off screen: the selector just above the top edge (y = height) and the
        // list just below the bottom (y = minus its own height). On a 1080 px tall panel the list
        // is 931 px high (1080 - 149), and the selector ends at y = 931 directly above it.
        background.setAlpha(0.0F);

        regionSelector.setSize(width, regionSelector.getPrefHeight());
        regionSelector.setPosition(0.0F, height);

        resultList.setSize(width, height - regionSelector.getPrefHeight());
        resultList.setPosition(0.0F, -resultList.getHeight());

        background.addAction(fadeInAction());
        regionSelector.addAction(moveToAction(0, height - regionSelector.getPrefHeight()));
        resultList.addAction(moveToAction(0, 0));

        if (this.getStage() != null) {
            this.getStage().hideBlackness();
        }
    }

    public RegionButton.Region getSelectedRegion() {
        // Reads the region of the tile the selector's ButtonGroup currently reports as selected.
        return regionSelector.getSelected().getRegion();
    }

    @Override
    public void dispose() {
        resultList.dispose();
    }

    /**
     * The list is redrawn with the region checked at the time of this call, in the order the
     * entries are given.
     */
    public void refreshResults(List<MemberRoster> entries) {
        applyFilter(regionSelector.getSelected().getRegion(), entries);
    }
}
