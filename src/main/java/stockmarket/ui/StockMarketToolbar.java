/*
 * Bottom toolbar with a refresh button, a period dropdown, and buy and sell buttons, each
 * forwarding to one ToolbarListener. Period labels are built from Period.values() in enum order.
 * The dropdown index handler and selectPeriod instead use a fixed mapping of 0, 1, 2 to PERIOD_12,
 * PERIOD_24, PERIOD_48, so the two agree only while the enum lists those constants first, in that
 * order. Each click handler does nothing until setListener has been called.
 */
package stockmarket.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

import app.ColorPalette;
import app.GameAssets;
import app.market2.Period;
import app.ui.button.BaseButton;
import app.ui.style.ColorStateStyle;
import ui.dropdown.DropDown;
import ui.dropdown.DropDownStyle;
import app.ui.factory.ButtonFactory;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SoundButton;

public class StockMarketToolbar extends Table {
  private ToolbarListener listener;
  private BaseButton buyButton;
  private BaseButton sellButton;
  private BaseButton refreshButton;
  private DropDown periodSelector;
  private Array<String> periodLabels;

  public StockMarketToolbar() {
    // The atlas supplies the refresh icon; createIconButton loads it again for the button
    // backgrounds.
    TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/UIElements.pack");

    this.buyButton =
        ButtonFactory.createTextButton(GameAssets.getInstance().getString("L_STOCKMARKET_BUY"), 31f);
    this.sellButton =
        ButtonFactory.createSizedYellowTextButton(GameAssets.getInstance().getString("L_STOCKMARKET_SELL"), 31f);
    DropDownStyle selectorStyle = DropDownStyle.createWithIcon(500f, 100f);
    selectorStyle.fontSize = 29;
    selectorStyle.font = GameAssets.getInstance().getRubikMediumFont();
    // List items take the selector's item width, so the open list lines up with the closed
    // selector.
    DropDownStyle selectorListStyle = DropDownStyle.createPlain(selectorStyle.itemWidth, 100f);
    selectorListStyle.fontSize = 29;
    selectorListStyle.padding = 0f;
    selectorListStyle.bottomPadding = 0f;
    // List entries get no hover background.
    selectorListStyle.overBackground = null;
    selectorListStyle.fontColor = ColorPalette.paletteColor108;
    selectorListStyle.font = GameAssets.getInstance().getRubikMediumFont();
    this.refreshButton =
        createIconButton(new TextureRegionDrawable(atlas.findRegion("icon_rotate_right")));
    this.periodSelector = new DropDown(selectorStyle, selectorListStyle);
    this.periodLabels = buildPeriodLabels();
    periodSelector.setItems(periodLabels);
    // Guards get(0) against an empty Period enum; the first label stays selected until
    // selectPeriod changes it.
    if (periodLabels.size > 0) {
      periodSelector.selectByText(periodLabels.get(0));
    }

    add(refreshButton).size(100f).spaceRight(20f);
    add(periodSelector).height(100f);
    // An empty expanding cell pushes buy and sell to the right edge.
    add().expand();
    add(buyButton).width(336f).spaceRight(20f);
    add(sellButton).width(336f);

    bindActions();
  }

  private void bindActions() {
    buyButton.register((ClickEventListener) event -> onBuyClicked(event));
    sellButton.register((ClickEventListener) event -> onSellClicked(event));
    // The change listener receives the selected item index, which onPeriodChanged maps to a
    // Period.
    periodSelector.setChangeListener(index -> onPeriodChanged(index));
    refreshButton.register((ClickEventListener) event -> onRefreshClicked(event));
  }

  private BaseButton createIconButton(Drawable drawable) {
    TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/UIElements.pack");
    Image image = new Image(drawable);
    SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
    style.up = new NinePatchDrawable(atlas.createPatch("white_action_button_up"));
    style.down = new NinePatchDrawable(atlas.createPatch("white_action_button_down"));

    BaseButton button = BaseButton.create(style);
    button.setContent(image);
    // Tints the icon by button state, with separate default, pressed and disabled colors.
    button.applyFeature(
        new ColorStateStyle().setDefaultColor(ColorPalette.paletteColor041)
            .setDownColor(ColorPalette.paletteColor007).setDisabledColor(ColorPalette.paletteColor101));

    return button;
  }

  private Array<String> buildPeriodLabels() {
    Array<String> labels = new Array<>();
    Period[] periods = Period.values();
    for (int i = 0; i < periods.length; i++) {
      // Each key is L_STOCKMARKET_ plus the period's toString, for example L_STOCKMARKET_PERIOD_24
      // when toString gives the constant name.
      labels.add(GameAssets.getInstance().getString("L_STOCKMARKET_" + periods[i].toString()));
    }

    return labels;
  }

  private void onBuyClicked(Object event) {
    if (listener != null) {
      listener.onBuy();
    }
  }

  private void onSellClicked(Object event) {
    if (listener != null) {
      listener.onSell();
    }
  }

  private void onPeriodChanged(int index) {
    // Any index outside 0 to 2 falls back to PERIOD_12; for example, index 1 sends PERIOD_24.
    Period period = Period.PERIOD_12;
    switch (index) {
      case 0:
        period = Period.PERIOD_12;
        break;
      case 1:
        period = Period.PERIOD_24;
        break;
      case 2:
        period = Period.PERIOD_48;
        break;
    }
    // No filtering happens here; StockMarketScreen ignores a period equal to its current one.
    if (listener != null) {
      listener.onPeriodChanged(period);
    }
  }

  private void onRefreshClicked(Object event) {
    if (listener != null) {
      listener.onRefresh();
    }
  }

  public void setTradeEnabled(boolean enabled) {
    // Hides the buttons rather than disabling them; StockMarketScreen shows them only while a
    // chart is set.
    buyButton.setVisible(enabled);
    sellButton.setVisible(enabled);
  }

  public StockMarketToolbar setListener(ToolbarListener listener) {
    this.listener = listener;
    return this;
  }

  public void selectPeriod(Period period) {
    // Labels are picked by position, which assumes the label order PERIOD_12, PERIOD_24,
    // PERIOD_48; a period not listed here leaves the selection unchanged.
    switch (period) {
      case PERIOD_12:
        periodSelector.selectByText(periodLabels.get(0));
        break;
      case PERIOD_24:
        periodSelector.selectByText(periodLabels.get(1));
        break;
      case PERIOD_48:
        periodSelector.selectByText(periodLabels.get(2));
        break;
    }
  }

  /**
   * Callback-интерфейс для панели инструментов.
   */
  public interface ToolbarListener {
    void onBuy();

    void onSell();

    void onRefresh();

    /**
     * Receives the period mapped from the dropdown index, which is PERIOD_12 for an unknown index.
     */
    void onPeriodChanged(Period period);
  }
}
