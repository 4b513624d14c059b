/*
 * Wraps a CarInfoPanel in a group that passes touches only to its children. Each layout pins the
 * info panel 20 units from the left and 140 from the top.
 */
package app.ui.itemlist;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import app.stage.HubScreen;
import com.norvotia.app.ui.carinfo.CarInfoPanel;
import app.ui.hud.panels.RaceClassHeader;
import app.ui.menu.ButtonId;
import app.ui.widgets2.ClearableWidgetGroup;
import car.Car;

public class StudioCarInfoPanel extends ClearableWidgetGroup {
    private final CarInfoPanel infoPanel;

    public StudioCarInfoPanel(StudioRewardScreen parent_) {
        this.infoPanel = new CarInfoPanel();
        this.setTouchable(Touchable.childrenOnly);
        this.addActor(this.infoPanel);
    }

    public void hide() {
        this.infoPanel.hide();
    }

    @Override
    public void layout() {
        super.layout();
        this.infoPanel.setPosition(20.0F, this.getHeight() - 140.0F);
        this.infoPanel.adaptLayout(20.0F, 140.0F, this.getHeight() - 140.0F);
    }

    public void setCar(Car car) {
        // setCar and show both cast the stage to HubScreen, so the panel must be on such a stage
        // when they run. setCar fills the STUDIO_CAR_INFO button header and the stock car stats.
        RaceClassHeader raceClassHeader = (RaceClassHeader) ((HubScreen) this.getStage()).getButtonBar().getButton(ButtonId.STUDIO_CAR_INFO).getWrapped();
        raceClassHeader.setRecord(car);
        this.infoPanel.setStockCarStats(car);
    }

    public void show() {
        ((HubScreen) this.getStage()).getButtonBar().showScreenButton(ButtonId.STUDIO_CAR_INFO);
        this.infoPanel.show();
    }
}
