/*
 * Screen that lets the player choose a swap category: a dimmed full-screen backdrop, a title and a
 * horizontal row of category cards. Each time it is attached to the stage it rebuilds the cards
 * from the active car and leaves only the back button in the button bar. Clicking a card passes
 * that category's slot type and the category to the registered listener.
 */
package app.ui.garage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.stage.HubScreen;
import app.ui.menu.ButtonId;
import app.ui.menu.MainMenu;
import app.core.game.screen.menu.BaseScreen;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.game.logic.car.Car;
import game.car.parts.SlotType;

public class SwapCategoryPanel extends BaseScreen {
  private Listener listener;
  private HorizontalGroup cardRow;

  public SwapCategoryPanel(HubScreen hubScreen) {
    super(hubScreen);
    SafeImage dimBackground = new SafeImage(new ShaderDrawable(Color.valueOf("1F1F31")));
    dimBackground.getColor().a = 0.75f;
    dimBackground.setFillParent(true);
    // Index 0 puts the backdrop behind every child the base screen has already added.
    addActorAt(0, dimBackground);

    AutoSizeLabel title = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_SWAP_CATEGORY_CHOOSE"),
            GameAssets.getInstance().getRubikSemiboldItalicFont(), ColorPalette.paletteColor007, 34);
    cardRow = new HorizontalGroup();
    cardRow.space(30);
    cardRow.top();

    contentTable.add(title).padBottom(65).row();
    contentTable.add(cardRow).growY().top();
  }

  private void notifyListener(SlotType from, SwapCategory category, Object o) {
    // A null listener means clicks are dropped.
    Listener lis = listener;
    if (lis != null) {
      lis.onSlotSelected(from, category);
    }
  }

  @Override
  public void attachToStage() {
    super.attachToStage();
    Car car = GameApp.getInstance().getUser().getGarage().getActiveCar();
    populateCards(car);
    MainMenu buttonBar = getStage().getButtonBar();
    buttonBar.clearAll();
    buttonBar.showScreenButton(ButtonId.BACK);
  }

  public void setListener(Listener listener) {
    // The same object is also registered as the base screen's callbacks.
    super.setCallbacks(listener);
    this.listener = listener;
  }

  public void populateCards(Car car) {
    // Clearing first lets this run on every attach without duplicating cards.
    cardRow.clear();
    for (SwapCategory swapCategory : SwapCategory.values()) {
      SlotType slotType;
      int installed;
      // Each branch sets both the slot and the installed count, taken from a different difference
      // counter of the car's paint binding; ENGINE falls to the default branch. The car must be
      // non-null, because every branch calls getPaintBinding.
      switch (swapCategory.getItemType()) {
        case IT_DRIVE_TRACTION:
          slotType = SlotType.DRIVE_TRACTION_SLOT;
          installed = car.getPaintBinding().countFirstSetDifferences();
          break;
        case IT_MASS_BALANCE:
          slotType = SlotType.MASS_BALANCE_SLOT;
          installed = car.getPaintBinding().countThirdSetDifferences();
          break;
        case IT_SAFETY_CAGE:
          slotType = SlotType.SAFETY_CAGE_SLOT;
          installed = car.getPaintBinding().countFourthSetDifferences();
          break;
        default:
          slotType = SlotType.ENGINE_SLOT;
          installed = car.getPaintBinding().countSecondSetDifferences();
          break;
      }
      SoundButton card = new SwapCategoryCard(swapCategory, installed);
      // The lambda captures this iteration's slot and category, so each card reports its own pair.
      card.register((ClickEventListener) o -> notifyListener(slotType, swapCategory, o));
      cardRow.addActor(card);
    }
  }

  public interface Listener extends BaseScreen.ScreenCallbacks {
    void onSlotSelected(SlotType slot, SwapCategory swapCategory);
  }
}
