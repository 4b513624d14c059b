/*
 * Edits three fixed car slots, indices 0 to 2, each an ItemButton in one button group. The user
 * checks a slot, picks a car from the rank-sorted list and places it. A start date and a day count
 * are then saved into that slot, and Send submits every ready slot as car bank items through the
 * user session. clearList resets the screen, setRefreshListener fetches the car bank packet for
 * the presenter, and showList fills the slots by index. selectedCar is the checked slot and
 * draggedWidget is the list pick; most actions need one or both.
 */
package game.ui.settings.items;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.shop.CarBankItem;
import app.shop.ShopItem;
import app.game.core.GuardedTask;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.registry.SortedEntryIndex;
import app.stage.HubScreen;
import app.stats.ui.CarRow;
import app.transaction.text.ChatInput;
import app.ui.dialog.error.MessageWindow;
import app.game.client.ui.loot.select.SelectItem;
import app.game.client.ui.loot.select.SelectList;
import app.ui.screen.BaseScreen;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.TextButton;
import app.util.Callbacks;
import net.ixvevel.Packet;
import car.Car;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class SlotEditScreen extends BaseScreen<ListPresenter> implements ListPresenter.View {


    private SelectList carList;
    /**
     * Current pick in carList, set by its selection callback and cleared after placement or by
     * clearList.
     */
    private SelectItem draggedWidget;

    private TextButton addButton;
    private TextButton clearButton;
    private TextButton sendButton;
    private TextButton saveButton;

    private ItemButton firstCarBox;
    private ItemButton secondCarBox;
    private ItemButton thirdCarBox;
    /**
     * The checked slot box, or null when none is checked; place, save and clear all act on it.
     */
    private ItemButton selectedCar;

    private ButtonGroup<ItemButton> carGroup;

    private ChatInput dateField;
    private ChatInput durationField;

    public SlotEditScreen(ListPresenter previewPresenter) {
        super(previewPresenter);
        setBackground(new ShaderDrawable(ColorPalette.paletteColor404));
        carList = new SelectList(true);
        carList.setSpacing(20);
        carList.setScrollingDisabled(true,false);

        Color btnColor = Color.BLACK;

        float fontSize = 24;
        addButton = TextButton.newColoredButton(btnColor,"Добавить авто\nв слот",fontSize);
        clearButton = TextButton.newColoredButton(btnColor,"Очистить\nслот",fontSize);
        sendButton = TextButton.newColoredButton(btnColor,"Отправить\nизменения",fontSize);
        saveButton = TextButton.newColoredButton(btnColor, "Сохранить\nслот", fontSize);
        disableButtons(
                addButton,
                clearButton,
                sendButton
        );
        Table buttonsTable = new Table();
        buttonsTable.add(addButton).pad(10).width(300).expandX().row();
        buttonsTable.add(clearButton).pad(10).width(300).expandX().row();
        buttonsTable.add(sendButton).pad(10).width(300).expandX();
        firstCarBox = ItemButton.createItemButton(0);
        secondCarBox = ItemButton.createItemButton(1);
        thirdCarBox = ItemButton.createItemButton(2);
        carGroup = new ButtonGroup<>(firstCarBox,secondCarBox,thirdCarBox);
        // The group keeps at most one slot checked (ButtonGroup's default maximum), and a minimum
        // of 0 lets the checked slot be unchecked again, which selectCar treats as deselection.
        carGroup.setMinCheckCount(0);
        Table carBoxTable = new Table();
        carBoxTable.add(firstCarBox).pad(10).width(300).expand();
        carBoxTable.add(secondCarBox).pad(10).width(300).expand();
        carBoxTable.add(thirdCarBox).pad(10).width(300).expand();


        fontSize = 24;
        AutoSizeLabel.AutoSizeLabelStyle labelStyle = new AutoSizeLabel.AutoSizeLabelStyle(GameAssets.getInstance().getUbuntuMediumFont(), Color.WHITE, fontSize);
        Label dateLabel = AutoSizeLabel.createWithStyle("С даты(включительно)", labelStyle);
        dateLabel.setAlignment(Align.left);
        Label durationLabel = AutoSizeLabel.createWithStyle("Длительность в днях", labelStyle);
        durationLabel.setAlignment(Align.left);
        dateField = ChatInput.createChat();
        // The hint shows ShopItem's date pattern, the same pattern selectCar uses to prefill
        // today's date.
        dateField.setHintText(ShopItem.dateFormat.toPattern());
        durationField = ChatInput.createChat();
        Table inputsTable = new Table();
        inputsTable.add(dateLabel).pad(10).row();
        inputsTable.add(dateField).pad(10).width(350).row();
        inputsTable.add(durationLabel).pad(10).row();
        inputsTable.add(durationField).pad(10).width(350);
        Table carContainer = new Table();
        carContainer.add(carBoxTable).pad(10).colspan(2).row();
        carContainer.add(inputsTable).pad(10).colspan(2).row();
        carContainer.add(saveButton).pad(10).width(300).expandX();
        carContainer.add(clearButton).pad(10).width(300).expandX();

        add(carList).grow();
        add(buttonsTable).expand().top();
        add(carContainer).expand().top();

        bindListeners();
    }


    /**
     * Checks run in order: slot checked, car placed, date valid, duration numeric, duration at
     * least 1. The first failure shows its message and leaves the slot untouched; e.g. duration
     * "0" parses but is rejected, while "3" is stored.
     */
    private void onSaveClick(Object o) {
        if (selectedCar == null) {
            showMessage("Слот не выбран!");
            return;
        }
        if (selectedCar.getItem() == null) {
            showMessage("Добавьте авто в слот!");
            return;
        }
        String dateString = dateField.getText();
        if (!ShopItem.isValidDate(dateString)) {
            showMessage("Неправильный формат даты!");
            return;
        }
        // The initial 1 is never used: a parse failure returns, and a successful parse overwrites
        // it.
        int duration = 1;
        try {
            duration = Integer.parseInt(durationField.getText());
        } catch(NumberFormatException e) {
            showMessage("Введите длительность!");
            return;
        }
        if(duration < 1) {
            showMessage("Неправильная длительность (меньше 1)!");
            return;
        }
        // The date text is kept as the slot's code and the day count as its count; toCarDto later
        // reads them back as date and duration.
        selectedCar.setCode(dateString);
        selectedCar.setCount(duration);
        enableButtons(sendButton);
    }

    private void onClearClick(Object o) {
        // Empties the checked slot and the input fields, and enables Send so the cleared state can
        // be submitted.
        if (selectedCar == null) return;
        clearFields();
        enableButtons(sendButton);
        disableButtons(clearButton);
        selectedCar.clearSlot();
    }

    private void onSendClick(Object o) {
        disableButtons(sendButton);
        sendChanges();
    }

    private void clearFields() {
        dateField.setText("");
        durationField.setText("");
    }

    private void onPlaceCarClick(Object o) {
        boolean clear = true;
        // Placing needs both a list pick and a checked slot.
        if (draggedWidget == null || selectedCar == null) return;
        CarRow row = (CarRow)draggedWidget.getWidget();
        int id = row.getCarId();
        // clear stays true only when every slot returns true from isSlotConflict, i.e. no slot
        // holds this id; e.g. id 7 already in the second slot makes that call false and blocks
        // placement.
        clear&= isSlotConflict(firstCarBox, id);
        clear&= isSlotConflict(secondCarBox, id);
        clear&= isSlotConflict(thirdCarBox, id);
        if (clear == false) {
            showMessage("Авто уже в слоте!");
            return;
        }
        disableButtons(addButton);
        enableButtons(clearButton, saveButton);
        // The slot takes the Car from the row, and the row leaves the list so it is not offered
        // again while it sits in a slot.
        selectedCar.setItem(row.getCar());

        carList.removeItem(draggedWidget);
        draggedWidget = null;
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

    private void bindListeners(){
        carList.setSelectionCallback(new SelectList.SelectionCallback() {
            @Override
            public void onSelectionChanged(SelectItem selectedItem) {
                // Add needs both a list pick and a checked slot; selectCar handles the opposite
                // order, when the slot is checked after the pick.
                if (selectedItem != null && selectedCar != null) {
                    enableButtons(SlotEditScreen.this.addButton);
                }
                draggedWidget = selectedItem;
            }

            @Override
            public void onItemBlocked(SelectItem item) {

            }
        });

        firstCarBox.register(this::onFirstCarClick);
        secondCarBox.register(this::onSecondCarClick);
        thirdCarBox.register(this::onThirdCarClick);
        addButton.register(this::onPlaceCarClick);
        clearButton.register(this::onClearClick);
        sendButton.register(this::onSendClick);
        saveButton.register(this::onSaveClick);

    }

    /**
     * Builds one car bank item from a slot: car id, slot index, the saved date string as date and
     * the day count as duration; a slot that is not ready yields null.
     */
    private static CarBankItem toCarDto(ItemButton btn) {
        if(btn.isReady()) {
            return new CarBankItem()
                    .setCarId(btn.getItemId())
                    .setIndex(btn.getSlot())
                    .setDate(btn.getCode())
                    .setDuration(btn.getCount());
        } else return null;
    }

    private void sendChanges() {
        List<CarBankItem> currentList = new ArrayList();

        // isReady is checked first, so toCarDto's null never enters the list; with no ready slot
        // an empty list is sent.
        if(firstCarBox.isReady()) currentList.add(toCarDto(firstCarBox));
        if(secondCarBox.isReady()) currentList.add(toCarDto(secondCarBox));
        if(thirdCarBox.isReady()) currentList.add(toCarDto(thirdCarBox));

        GameApp.getInstance().getUserSession().saveCarBank(currentList,
                new GuardedTask((HubScreen)getStage()));
    }


    // True when the slot is missing, empty or holds a different car.
    private boolean isSlotConflict(ItemButton btn, int id) {
        return btn==null ||
                btn.getItem() == null || btn.getItemId()!=id;
    }

    private void selectCar(ItemButton btn) {
        // An unchecked box ends the selection, disables Clear and empties the inputs; a checked
        // one becomes selectedCar and loads its values into the fields.
        if (!btn.isChecked()) {
            selectedCar = null;
            disableButtons(clearButton);
            clearFields();
            return;
        }

        selectedCar =btn;
        if (draggedWidget != null) {
            enableButtons(addButton);
        }
        // Clear is offered only when the slot holds a car.
        clearButton.setDisabled(selectedCar.getItem()==null);
        // A slot without a saved date gets today's date, formatted with ShopItem's pattern by a
        // new SimpleDateFormat on each call.
        if (selectedCar.getCode() == null) {
            SimpleDateFormat format = new SimpleDateFormat(ShopItem.dateFormat.toPattern());
            Date date = new Date();
            date.setTime(System.currentTimeMillis());
            dateField.setText(format.format(date));
        } else dateField.setText(selectedCar.getCode());
        durationField.setText(String.valueOf(selectedCar.getCount()));
    }

    private void onFirstCarClick(Object ev) {
        selectCar(firstCarBox);
    }

    private void onSecondCarClick(Object ev) {
        selectCar(secondCarBox);
    }

    private void onThirdCarClick(Object ev) {
        selectCar(thirdCarBox);
    }

    @Override
    public void setRefreshListener(Callbacks.ValueCallback<Packet> callback) {
        // Requests the car bank and forwards only a successful response packet to the presenter's
        // callback; other outcomes are left to GuardedTask.
        GameApp.getInstance().getUserSession().requestCarBank(new GuardedTask(gameStage()) {
            @Override
            public void onSuccess(Packet packet) {
                callback.accept(packet);
            }
        });
    }


    @Override
    public void showList(List<CarBankItem> responses) {
        for (CarBankItem dto : responses) {
            int index = dto.getIndex();
            // The item's index picks the box: 0, 1 and 2 map to the three slots, and any other
            // index is skipped. Boxes not named in the list keep their current content.
            switch (index) {
                case 0:
                    firstCarBox.setFromData(dto);
                break;

                case 1:
                    secondCarBox.setFromData(dto); break;
                case 2:
                    thirdCarBox.setFromData(dto); break;
            }
        }
    }

    private void showMessage(String message){
        MessageWindow dialog = MessageWindow.ofMessageFlags(message, true, false);
        dialog.setConfirmListener(dialog::hide);
        dialog.showOnStage(getStage());
    }

    @Override
    public void clearList() {
        carList.clearItems();
        // The TreeSet orders the cars by rank as they are added.
        Set<Car> cars = new TreeSet<>((o1, o2) -> Integer.compare(o1.getRank(), o2.getRank()));
        cars.addAll(SortedEntryIndex.allEntries());
        for (Car car : cars) {
            carList.addItem(CarRow.forCar(car));
        }
        carList.invalidate();
        // Resets every slot, the inputs, the group's check state and both selections. Add, Clear
        // and Send end up disabled, while Save keeps its state.
        firstCarBox.clearSlot();
        secondCarBox.clearSlot();
        thirdCarBox.clearSlot();
        clearFields();
        carGroup.uncheckAll();
        draggedWidget = null;
        selectedCar = null;
        carList.select(null);
        disableButtons(addButton,clearButton,sendButton);
    }


}
