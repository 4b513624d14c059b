/*
 * Lets the user build an ordered car rotation from two lists. The left panel holds every registry
 * car sorted by rank, and the right panel holds the rotation itself. Add moves the picked car from
 * left to right, Delete moves it back, and Up and Down shift an entry's z-index. Save sends the
 * right panel through the user session. The presenter calls clearView and loadSlots on attach, and
 * showCars then fills the right panel. Each action clears the selection and disables the buttons
 * that depend on it, so every move needs a fresh pick.
 */
package app.game.client.ui.screens.editor.carrotation;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameApp;
import app.game.core.GuardedTask;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.shop.CarBankItem;
import app.stage.HubScreen;
import app.stats.ui.CarRow;
import app.ui.dialog.error.MessageWindow;
import app.game.client.ui.loot.select.SelectItem;
import app.game.client.ui.loot.select.SelectList;
import app.ui.screen.BaseScreen;
import app.ui.widgets2.TextButton;
import app.util.Task;
import car.Car;
import net.ixvevel.Packet;
import app.registry.SortedEntryIndex;

import java.util.ArrayList;
import java.util.List;

public class CarRotationView extends BaseScreen<CarRotationPresenter> implements CarRotationPresenter.View {



    /**
     * Current pick in the left panel, set by its selection callback and reset to null after Add or
     * clearView.
     */
    private SelectItem selectedCar;
    /**
     * Current pick in the right panel; Delete, Up and Down act on it and then null it.
     */
    private SelectItem selectedListItem;

    private SelectList slotPanel;
    private SelectList listPanel;

    private TextButton addButton;
    private TextButton deleteButton;
    private TextButton upButton;
    private TextButton downButton;
    private TextButton saveButton;

    /**
     * Builds both lists with horizontal scrolling off, plus a centre block of Add/Delete and
     * Up/Down pairs above a Save button spanning both columns; all five buttons start disabled
     * until a pick or an edit enables them.
     */
    public CarRotationView(CarRotationPresenter controller) {
        super(controller);
        setBackground(new ShaderDrawable(ColorPalette.paletteColor404));
        center();
        slotPanel = new SelectList(true);
        slotPanel.pad(10);
        slotPanel.setScrollingDisabled(true,false);

        listPanel = new SelectList(true);
        listPanel.pad(10);
        listPanel.setScrollingDisabled(true,false);
        Color btnColor = Color.BLACK;
        float fontSize = 24;
        addButton = TextButton.newColoredButton(btnColor, "Добавить", fontSize);
        deleteButton = TextButton.newColoredButton(btnColor, "Удалить", fontSize);
        upButton = TextButton.newColoredButton(btnColor, "Вверх", fontSize);
        downButton = TextButton.newColoredButton(btnColor, "Вниз", fontSize);
        saveButton = TextButton.newColoredButton(btnColor, "Сохранить", fontSize);
        disableButtons(
                addButton,
                deleteButton,
                upButton,
                downButton,
                saveButton
        );
        Table buttonsTable = new Table();
        buttonsTable.add(addButton).width(350).expandX().row();
        buttonsTable.add(deleteButton).width(350).expandX();
        Table moveButtonsTable = new Table();
        moveButtonsTable.add(upButton).width(350).expandX().row();
        moveButtonsTable.add(downButton).width(350).expandX();
        Table center = new Table();
        center.add(buttonsTable).expand();
        center.add(moveButtonsTable).expand().row();
        center.add(saveButton).colspan(2).width(350).expandX();

        // Three columns: the left panel grows vertically, the centre takes the remaining space and
        // the right panel sits at the top.
        add(slotPanel).growY();
        add(center).grow().top();
        add(listPanel).growY().top();


        bindListeners();
    }

    private void onAddClick(Object o) {
        if (selectedCar == null) return;
        // The widget is cast to CarRow, so every item placed in either panel must be a CarRow.
        int id = ((CarRow)selectedCar.getWidget()).getCarId();
        // Duplicates are detected by car id, not by widget identity; e.g. if a car with id 5 is
        // already on the right, a second id 5 shows a message and nothing moves.
        for (SelectItem item : listPanel.getItems()) {
            int widgetId = ((CarRow)item.getWidget()).getCarId();
            if(id==widgetId) {
                showMessage("Авто уже в списке!");
                return;
            }
        }
        enableButtons(saveButton);
        disableButtons(addButton);
        // The same widget moves across: it is added to the right panel before its wrapper item is
        // removed from the left one.
        listPanel.addItem(selectedCar.getWidget());
        slotPanel.removeItem(selectedCar);
        selectedCar = null;
    }

    /**
     * Reverse of Add: the picked widget goes back to the left panel and Save becomes available
     * because the rotation changed.
     */
    private void onDeleteClick(Object o) {
        if (selectedListItem == null) return;
        enableButtons(saveButton);
        disableButtons(deleteButton,upButton,downButton);
        slotPanel.addItem(selectedListItem.getWidget());
        listPanel.removeItem(selectedListItem);
        selectedListItem = null;

    }

    private void onUpClick(Object o) {
        if (selectedListItem == null) return;
        enableButtons(saveButton);
        disableButtons(deleteButton,upButton,downButton);
        // Position in the right panel is read from the item's z-index, which saveList also records
        // as the rotation index.
        int index = selectedListItem.getZIndex();
        // Already first, so only the selection is cleared and nothing moves; Save stays enabled
        // anyway.
        if (index == 0) {
            selectedListItem = null;
            listPanel.select(null);
            return;
        }
        // Moves one step up, e.g. z-index 2 becomes 1; invalidating the panel makes its layout
        // follow the new order.
        selectedListItem.setZIndex(index-1);
        selectedListItem =null;
        listPanel.select(null);
        listPanel.invalidate();

    }

    private void onDownClick(Object o) {
        if (selectedListItem == null) return;
        enableButtons(saveButton);
        disableButtons(deleteButton,upButton,downButton);
        int index = selectedListItem.getZIndex();
        // No upper bound is checked here; the selection callback disables Down for the last item.
        selectedListItem.setZIndex(index+1);
        selectedListItem =null;
        listPanel.select(null);
        listPanel.invalidate();
    }

    private void onSaveClick(Object o) {
        disableButtons(saveButton);
        saveList();
    }

    /**
     * Walks the right panel in item order, recording each item's z-index as its index and a fixed
     * duration of 2, then hands the list to the user session.
     */
    private void saveList() {
        List<CarBankItem> currentList = new ArrayList<>();

        CarRow btn;
        for (SelectItem current : listPanel.getItems()) {
            btn = (CarRow) current.getWidget();
            currentList.add(
                    new CarBankItem()
                        .setIndex(current.getZIndex())
                        .setCarId(btn.getCarId())
                        .setDuration(2)
            );
        }
        // The stage is cast to HubScreen, so this view must be shown on that stage type.
        GameApp.getInstance().getUserSession().saveCarRotation(currentList,
                new GuardedTask((HubScreen)getStage()));

    }

    private void showMessage(String message){
        // The dialog's confirm action only hides it.
        MessageWindow dialog = MessageWindow.ofMessageFlags(message, true, false);
        dialog.setConfirmListener(dialog::hide);
        dialog.showOnStage(getStage());
    }
    private void bindListeners(){
        slotPanel.setSelectionCallback(new SelectList.SelectionCallback() {
            @Override
            public void onSelectionChanged(SelectItem selectedItem) {
                // Add is enabled for any non-null pick; a null pick leaves Add unchanged, and
                // onAddClick then returns early.
                if (selectedItem != null) {
                    enableButtons(CarRotationView.this.addButton);
                }
                selectedCar = selectedItem;
            }

            @Override
            public void onItemBlocked(SelectItem item) {

            }
        });
        listPanel.setSelectionCallback(new SelectList.SelectionCallback() {
            @Override
            public void onSelectionChanged(SelectItem selectedItem) {
                if(selectedItem != null) {
                    enableButtons(deleteButton);
                    int index = selectedItem.getZIndex();
                    // Up is disabled at z-index 0 and Down at the last index; e.g. with 3 items,
                    // index 2 disables Down and index 0 disables Up.
                    upButton.setDisabled(index<1);
                    downButton.setDisabled(index >= listPanel.getItems().size-1);
                }
                selectedListItem = selectedItem;
            }

            @Override
            public void onItemBlocked(SelectItem item) {

            }

        });

        addButton.register(this::onAddClick);
        deleteButton.register(this::onDeleteClick);
        upButton.register(this::onUpClick);
        downButton.register(this::onDownClick);
        saveButton.register(this::onSaveClick);

    }

    private static void disableButtons(TextButton... buttons){
        for (TextButton button : buttons) {
            button.setDisabled(true);
        }
    }

    private static void enableButtons(TextButton... buttons){
        for (TextButton button : buttons) {
            button.setDisabled(false);
        }
    }

    @Override
    public void loadSlots(Task.ValueCallback<Packet> callback) {
        // The presenter's callback is wrapped into a GuardedTask by wrapRequest and passed to the
        // car rotation request.
        GuardedTask guardedTask = wrapRequest(callback);
        GameApp.getInstance().getUserSession().requestCarRotation(guardedTask);
    }

    @Override
    public void showCars(List<CarBankItem> cars) {
        // Replaces the right panel's contents with one CarRow per saved item, in the order of the
        // given list.
        listPanel.clearItems();
        for(CarBankItem dto : cars) {
            listPanel.addItem(CarRow.fromRecord(dto));
        }
        listPanel.invalidate();
    }

    @Override
    public void clearView() {
        // Refills the left panel with every registry car and returns the screen to idle: no
        // selection in either panel and all five buttons disabled.
        slotPanel.clearItems();
        // Cars are listed by rank. Cars with equal rank keep their registry order.
        List<Car> cars = new ArrayList<>(SortedEntryIndex.allEntries());
        cars.sort((o1, o2) -> Integer.compare(o1.getRank(), o2.getRank()));
        for (Car car : cars) {
            slotPanel.addItem(CarRow.forCar(car));
        }
        slotPanel.invalidate();
        selectedCar = null;
        selectedListItem = null;
        slotPanel.select(null);
        disableButtons(addButton,deleteButton, upButton, downButton, saveButton);
    }

}
