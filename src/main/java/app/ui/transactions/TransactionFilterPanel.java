/*
 * Hidden panel where the user picks transaction types and an optional date range, then builds a
 * transaction filter and hands it to a history callback. The constructor lays out an "all" item, a
 * reset item and one checkable item per listed transaction type, plus two date fields that default
 * to yesterday and today. Setting the callback attaches the apply handler. That handler parses the
 * dates into fromTime and toTime, requests history with buildFilter and fades the panel out. show
 * and hide fade the panel in and out and switch touch input.
 */
package app.ui.transactions;

import app.ColorPalette;
import app.GameAssets;
import app.chat.counter.TransactionFilter;
import app.chat.counter.TransactionType;
import app.transaction.text.ChatInput;
import app.ui.loot.VisibleClickListener;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.TextButton;
import app.vinyl.filter.item.TextFilterItem;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.utils.Array;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TransactionFilterPanel extends Table {

    private final TransactionFilter filter;
    private final ChatInput fromField;
    private final ChatInput toField;
    private final TextFilterItem allButton;
    private final TextFilterItem resetButton;
    private final TextButton applyButton;
    private ButtonGroup<TextFilterItem> typeGroup;
    private final TextFilterItem dateToggle;
    private final DateFormat dateFormat;
    private TransactionHistoryScreen.HistoryCallback callback;
    private long fromTime;
    private long toTime;
    private HideListener hideListener;
    private long walletId;

    public TransactionFilterPanel(long walletId) {
        TextureAtlas common = GameAssets.getInstance().getCommonAtlas();

        this.walletId = walletId;
        this.filter = new TransactionFilter();

        setSize(1200, 900);

        setVisible(false);

        Widget background = new SafeImage(common.findRegion("button_adjustment"));
        background.setFillParent(true);

        dateFormat = new SimpleDateFormat("dd.MM.yyyy");
        Date date = new Date();
        fromField = ChatInput.createChat();
        toField = ChatInput.createChat();
        // Subtracting 86,400,000 ms (one day) defaults the start field to yesterday, while the end
        // field below gets today.
        date.setTime(System.currentTimeMillis() - 24 * 60 * 60 * 1000);
        fromField.setText(dateFormat.format(date));
        date.setTime(System.currentTimeMillis());
        toField.setText(dateFormat.format(date));

        AutoSizeLabel.AutoSizeLabelStyle labelStyle = new AutoSizeLabel.AutoSizeLabelStyle(GameAssets.getInstance().getUbuntuMediumFont(), Color.WHITE, 28f);
        AutoSizeLabel fromLbl = AutoSizeLabel.createWithStyle("С", labelStyle);
        AutoSizeLabel toLbl = AutoSizeLabel.createWithStyle("По", labelStyle);

        applyButton = TextButton.newColoredButton(ColorPalette.paletteColor041, "Применить", 32f);

        Table leftTable = new Table();
        allButton = new TextFilterItem(GameAssets.getInstance().getString("L_ALL_SORTER_ALL"), -1);
        leftTable.add(allButton).width(650).left().row();
        allButton.register((ClickEventListener) this::onAllSelected);

        resetButton = new TextFilterItem("Сбросить", -1);
        leftTable.add(resetButton).width(650).left().row();
        resetButton.register((ClickEventListener) this::onResetSelected);

        typeGroup = new ButtonGroup<>();
        // A minimum of zero lets the reset item clear every type. The maximum is raised to the
        // button count after the loop, so any subset can be checked.
        typeGroup.setMinCheckCount(0);

        for (TransactionType type : TransactionType.values()) {
            // Types with the none label or an empty label get no item.
            if (type.label.equals("L_NONE_TRANSACTION_TYPE") || type.label.isEmpty())
                continue;

            // The item id is the type's ordinal, which collectSelectedTypes turns back into a type
            // through fromIndex.
            TextFilterItem button = new TextFilterItem(GameAssets.getInstance().getString(type.label), type.ordinal());

            button.register((ClickEventListener) this::onTypeSelected);
            typeGroup.add(button);
            leftTable.add(button).left().width(650).row();
        }
        typeGroup.setMaxCheckCount(typeGroup.getButtons().size);

        Table dateTable = new Table();
        dateTable.add(fromLbl);
        dateTable.add(fromField).width(400).pad(5).row();
        dateTable.add(toLbl);
        dateTable.add(toField).width(400).pad(5);
        // The date fields stay hidden until the date toggle is checked.
        dateTable.setVisible(false);

        dateToggle = new TextFilterItem("Фильтр по датам", -1);
        dateToggle.setChecked(false);
        dateToggle.addListener(new VisibleClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                dateTable.setVisible(dateToggle.isChecked());
            }
        });

        ScrollPane pane = new ScrollPane(leftTable);

        Table leftContainer = new Table();
        Table rightContainer = new Table();
        Table container = new Table();

        leftContainer.add(pane).left().expand();
        rightContainer.add(dateToggle).padLeft(50).width(400).left().row();
        rightContainer.add(dateTable).padLeft(50).left().row();
        rightContainer.add().expand().row();
        rightContainer.add(applyButton).width(200).bottom();
        container.add(leftContainer).grow();
        container.add(rightContainer).grow();

        addActor(background);
        add(container).grow();

        // Starting with "all" checked and syncing marks every type item as checked, so the first
        // filter carries no type restriction.
        allButton.setChecked(true);
        syncTypeSelection();
    }

    private void onTypeSelected(Object o) {
        // Picking a single type unchecks both the all and reset items.
        resetButton.setChecked(false);
        allButton.setChecked(false);
    }

    private void syncTypeSelection() {
        // This only acts when "all" is checked; unchecking "all" leaves the type items as they
        // are.
        if (allButton.isChecked()) {
            for (TextFilterItem b : typeGroup.getButtons()) {
                b.setChecked(true);
            }
            resetButton.setChecked(false);
        }
    }

    private void setupApplyListener() {
        applyButton.addListener(new VisibleClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Without a callback the click does nothing, not even date parsing.
                if (callback == null)
                    return;

                String fromEnter = fromField.getText();
                String toEnter = toField.getText();

                // DateFormat.parse with a ParsePosition returns null on unparsable text instead of
                // throwing, so a bad date ends the apply quietly.
                Date from = dateFormat.parse(fromEnter, new ParsePosition(0));
                if (from == null)
                    return;
                long fromDate = from.getTime();
                Date to = dateFormat.parse(toEnter, new ParsePosition(0));
                if (to == null)
                    return;
                long toDate = to.getTime();

                // Rewrites both fields with the parsed dates in dd.MM.yyyy form, so the text shown
                // matches what was parsed.
                to.setTime(fromDate);
                fromField.setText(dateFormat.format(to));
                to.setTime(toDate);
                toField.setText(dateFormat.format(to));

                // set to selected range
                fromTime = fromDate;
                // Adding one day moves the end to the midnight after the chosen day, so the whole
                // end day is included. Both times are stored even when the check below then skips
                // the request.
                toTime = 24 * 60 * 60 * 1000L + toDate;
                // Equal dates pass this check and give a single-day range.
                if (fromDate > toDate)
                    return;

                callback.requestHistory(walletId, TransactionFilterPanel.this.buildFilter(), -1, false);
                TransactionFilterPanel.this.hide();
            }
        });
    }

    private Array<TransactionType> collectSelectedTypes() {
        Array<TransactionType> types = new Array<>();
        // An empty array comes back both when nothing and when everything is checked. For example,
        // with six type items, two checked yields two types, while six checked yields none.
        int checkedCount = typeGroup.getAllChecked().size;
        if (checkedCount == 0 || checkedCount == typeGroup.getButtons().size)
            return types;

        for (TextFilterItem b : typeGroup.getAllChecked()) {
            types.add(TransactionType.fromIndex(b.getId()));
        }
        return types;
    }

    private void onAllSelected(Object o) {
        syncTypeSelection();
    }

    private void onResetSelected(Object o) {
        if (resetButton.isChecked()) {
            // Checking reset unchecks every type and "all"; unchecking reset changes nothing.
            typeGroup.uncheckAll();
            allButton.setChecked(false);
        }
    }

    public void setWalletId(long walletId) {
        this.walletId = walletId;
    }

    public void setHideListener(HideListener listener) {
        this.hideListener = listener;
    }

    public void setCallback(TransactionHistoryScreen.HistoryCallback callback) {
        this.callback = callback;
        // The apply listener is attached here, so the apply button does nothing until a callback
        // is set.
        setupApplyListener();
    }
    
    public void hide() {
        if (hideListener != null)
            hideListener.onHide();

        // Touch is disabled at once so the fading panel takes no input. Visibility is cleared only
        // after the 0.2 s fade ends.
        setTouchable(Touchable.disabled);
        addAction(Actions.sequence(Actions.fadeOut(0.2f, Interpolation.sine), Actions.visible(false)));
    }

    public TransactionFilter buildFilter() {
        // Without the date toggle, the limit is set to the same value as the offset.
        if (!dateToggle.isChecked())
            toTime = fromTime;

        filter.withOffset(fromTime)
                .withLimit(toTime)
                .withTypes(collectSelectedTypes());

        // Returns null instead of the filter when the filter reports itself empty. The same filter
        // instance is overwritten on every call.
        return filter.isEmpty() ? null : filter;
    }

    public void show() {
        setVisible(true);
        // Input stays disabled during the fade-in and is enabled only by the last action in the
        // sequence.
        setTouchable(Touchable.disabled);
        addAction(Actions.sequence(
                Actions.fadeIn(0.2f, Interpolation.sine),
                Actions.touchable(Touchable.enabled)
        ));
    }

    public interface HideListener {
        void onHide();
    }
}
