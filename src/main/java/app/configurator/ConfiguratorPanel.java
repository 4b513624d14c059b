/*
 * Provides a carousel for choosing a car from the garage. It holds a list of cars and a current
 * index, and the prev and next arrows step through it with wrap-around, reporting each new pick to
 * the SelectionListener. The assemble button forwards the current car. A filter panel lists the
 * distinct lowercase car classes; when it prepares, the list is refilled from a filtered garage
 * query, and the selection is kept if the same car is still present. show reloads everything and
 * selects the first car, while hide moves the arrows off both sides and fades the panel out.
 */
package app.configurator;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

import app.GameApp;
import app.GameAssets;
import app.core.ui.widget.button.WindowButton;
import app.garage.Garage;
import app.shop.carinfo.filter.CarFilterPanel;
import app.ui.loot.VisibleClickListener;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.IconButton;
import app.util.StringUtils;
import car.Car;
import garage.scene.BaseGarageScene;

public class ConfiguratorPanel  extends ClearableWidgetGroup {
    public static final Interpolation interpolation= Interpolation.exp10;
    private final BaseGarageScene screen;

    /**
     * Assigned from Garage at construction and on reset, then cleared and refilled in place by
     * refreshItems.
     */
    private Array<Car> items;
    /**
     * Position of the current car in items; it is meant to stay between 0 and size minus 1.
     */
    private int index=0;
    private SelectionListener listener;
    private IconButton prevButton;
    private IconButton nextButton;
    private WindowButton assembleButton;
    /**
     * Holds the last car passed through applySelection, and stays null until the first selection,
     * which show triggers through reset.
     */
    private Car selectedItem;
    private CarFilterPanel tagFilter;

    public ConfiguratorPanel(BaseGarageScene screen){
        this.screen = screen;

        TextureAtlas commonAtlas= GameAssets.getInstance().getCommonAtlas();
        tagFilter=new CarFilterPanel();

        prevButton=IconButton.create(new TextureRegionDrawable(commonAtlas.findRegion("button_shop_prev")),new TextureRegionDrawable(commonAtlas.findRegion("button_shop_prev_down")));
        prevButton.setSize(prevButton.getPrefWidth(),prevButton.getPrefHeight());

        nextButton=IconButton.create(new TextureRegionDrawable(commonAtlas.findRegion("button_shop_next")),new TextureRegionDrawable(commonAtlas.findRegion("button_shop_next_down")));
        nextButton.setSize(nextButton.getPrefWidth(),nextButton.getPrefHeight());

        WindowButton.WindowButtonStyle style=new WindowButton.WindowButtonStyle(1,true,false);
        style.font= GameAssets.getInstance().getUbuntuRegularFont();
        style.fontSize=28;

        assembleButton=WindowButton.createWithIcon(style,GameAssets.getInstance().getString("L_CONFIGURATOR_START_ASSEMBLE"),"uni_arrow");
        assembleButton.register(o->onAssemble(o));

        addActor(tagFilter);
        addActor(prevButton);
        addActor(nextButton);
        addActor(assembleButton);

        // This must be loaded before fillFilters runs, because fillFilters reads the car classes
        // from this list.
        items=Garage.getInstance().getAllCars();

        fillFilters();
        addListeners();
    }

    /**
     * Clicks are ignored while the button is disabled. The car passed on is null if nothing has
     * been selected yet.
     */
    private void onAssemble(Object o) {
        if(!assembleButton.isDisabled()){
            if(listener!=null){
                listener.onAssembleRequested(selectedItem);
            }
        }
    }

    /**
     * Wraps from the last car back to the first; with 3 cars, index 2 becomes 0. With 0 or 1 car
     * nothing changes and the listener is not called.
     */
    private void nextItem() {
        if(items!=null){
            int size=items.size;
            if(size>1){
                if(index<size-1) index++;
                else index=0;
                applySelection();
            }
        }
    }

    /**
     * Wraps from the first car to the last; with 3 cars, index 0 becomes 2.
     */
    private void prevItem() {
        if(items!=null){
            int size=items.size;
            if(size>1){
                if(index==0) index=size-1;
                else index--;
                applySelection();
            }
        }
    }

    /**
     * Requires a non-empty items array, because Array.get throws IndexOutOfBoundsException when
     * the index is not below size.
     */
    private void applySelection() {
        selectedItem=items.get(index);
        if(listener!=null){
            listener.onSelected(selectedItem);
        }
    }

    /**
     * Collects distinct class names compared after lowercasing, so cars of class "A", "a" and "B"
     * give the sorted list ["a", "b"].
     */
    private void fillFilters() {
        if(items==null) return;

        Array<String> classes=new Array<>();

        for(Car car:items){
            String carClass= StringUtils.toLowerCase(car.getClassName());
            if(!classes.contains(carClass,false)){
                classes.add(carClass);
            }
        }

        classes.sort((s1, s2) -> s1.compareTo(s2));
        tagFilter.showClasses(classes);
    }

    /**
     * Resets the index before applySelection, so the listener always receives the first car of the
     * full, unfiltered list.
     */
    private void reset(){
        index=0;
        items=Garage.getInstance().getAllCars();
        tagFilter.resetFilter();
        applySelection();
    }

    private void addListeners(){
        nextButton.addListener(new VisibleClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                nextItem();
            }
        });


        prevButton.addListener(new VisibleClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                prevItem();
            }
        });

        // onPrepare rebuilds the car list from the current query. onOpen fades the assemble button
        // out and then hides it so it takes no input. onClose shows it before fading in so the
        // fade is visible.
        tagFilter.setListener(new CarFilterPanel.FilterCallbacks() {
            @Override
            public void onPrepare() {
                refreshItems();
            }

            @Override
            public void onOpen() {
                assembleButton.clearActions();
                assembleButton.addAction(Actions.sequence(Actions.alpha(0,0.3f, Interpolation.sine), Actions.hide()));
            }

            @Override
            public void onClose() {
                assembleButton.clearActions();
                assembleButton.addAction(Actions.sequence(Actions.show(),Actions.alpha(1,0.3f, Interpolation.sine)));

            }
        });
    }

    private void refreshItems() {
        items.clear();
        items.addAll(Garage.getInstance().getCarsFiltered(tagFilter.buildQuery()));

        // The search is by identity. If the selected car is still in the filtered list, only the
        // index moves and the listener is not called again; for example, a car at position 4 that
        // is at position 1 after filtering gives index 1.
        int selected=items.indexOf(selectedItem,true);
        if(selected!=-1){
            index=selected;
        }
        else {
            // If the car is gone, the first filtered car is selected, which requires the filtered
            // result to be non-empty.
            index=0;
            applySelection();
        }
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void hide() {
        float width=getWidth();

        Vector2 vector2=new Vector2();
        screen.toStageCoords(vector2,0,0);

        float y=vector2.y;

        // moveTo without a duration moves the arrows instantly, just past the left edge and the
        // right edge of the panel.
        prevButton.addAction(Actions.moveTo(-prevButton.getWidth(),y));
        nextButton.addAction(Actions.moveTo(width,y));

        clearActions();
        // The panel fades out over 0.2 seconds and is then hidden, so hidden arrows and the button
        // stop taking input.
        addAction(Actions.sequence(Actions.alpha(0,0.2f,Interpolation.sine),Actions.hide()));
    }

    public void show() {
        setVisible(true);
        // reset calls the listener, so the first car is reported each time the panel opens.
        reset();

        float width=getWidth();


        Vector2 vector2=new Vector2();
        screen.toStageCoords(vector2,0,0.4f);

        float y=vector2.y;

        // The button is 400 by 90, centered horizontally and 60 pixels up. For example, a panel
        // 1920 wide puts its left edge at x 760.
        assembleButton.setSize(400,90);
        assembleButton.setPosition(getWidth()/2f-assembleButton.getWidth()/2f,60);

        // The arrows are placed inside the platform safe inset plus 6 pixels from each side, which
        // returns them from the off-screen positions set in hide.
        prevButton.setPosition( GameApp.getInstance().getPlatformApi().getSafeInset()+6,y);
        nextButton.setPosition(width-nextButton.getWidth()-6-GameApp.getInstance().getPlatformApi().getSafeInset(),y);

        addAction(Actions.sequence(Actions.alpha(1,0.2f,Interpolation.sine),Actions.show()));

    }

    /**
     * onSelected is called each time applySelection runs, and onAssembleRequested is called when
     * the enabled assemble button is clicked.
     */
    public interface SelectionListener{
        void onSelected(Car item);
        void onAssembleRequested(Car item);

    }
}
