/*
 * Passive view for a PasswordController. It collects a numeric UID and a hash string, hands them
 * to the controller on install, and asks the controller to reset on clear. The controller drives
 * the view back through the PasswordView methods: clearing the inputs, showing errors on the hub
 * screen and toggling the screen's waiting overlay. The panel fills its parent, with a label above
 * each input field and a row of buttons underneath.
 */
package app.ui.devicekey;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.stage.HubScreen;
import app.transaction.text.ChatInput;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SoundButton;
import app.ui.widgets2.TextButton;
import client.password.PasswordController;
import client.password.PasswordView;
import app.error.GameException;

public class DeviceKeyPanel extends Table implements PasswordView {
  private final HubScreen screen;
  private final PasswordController presenter;
  private final ChatInput uidField;
  private final ChatInput hashField;
  private final SoundButton installButton;
  private final SoundButton clearButton;

  public DeviceKeyPanel(HubScreen screen, PasswordController presenter) {
    this.screen = screen;
    this.presenter = presenter;
    presenter.attachView(this);

    this.setFillParent(true);
    this.pad(50F);

    uidField = addField("UID: ", this);
    hashField = addField("HASH: ", this);

    installButton = TextButton.newColoredButton(Color.BLACK, "Установить", 28f);
    clearButton = TextButton.newColoredButton(Color.BLACK, "Очистить", 28f);

    row();

    Table row = new Table();
    // The expanding empty cell between the buttons pushes clear to the left edge and install to
    // the right.
    row.add(clearButton).width(300F).fill().left();
    row.add().expandX();
    row.add(installButton).width(300F).fill().right();
    add(row).growX().padTop(25F).padLeft(25F).padRight(25F);

    bindActions();
  }

  private void bindActions() {
    installButton.register((ClickEventListener) this::onInstall);
    clearButton.register((ClickEventListener) this::onClear);
  }

  private void onInstall(Object event) {
    long uid;
    try {
      // Only the UID is checked here. Blank or non-numeric text such as "12a" shows an expected
      // WRONG_PARAMS error and nothing is submitted. The hash is passed exactly as typed.
      uid = Long.parseLong(uidField.getText());
    } catch (NumberFormatException e) {
      screen.showBattleError(new GameException("WRONG_PARAMS").markExpected());
      return;
    }
    presenter.submit(uid, hashField.getText());
  }

  private void onClear(Object event) {
    presenter.reset();
  }

  @Override
  public void clearInput() {
    uidField.clearText();
    hashField.clearText();
  }

  @Override
  public void showError(GameException e) {
    screen.showBattleError(e);
  }

  /**
   * An empty name adds only the field, with no label. Each call appends its rows to parent and
   * returns the new field.
   */
  protected ChatInput addField(String name, Table parent) {
    if (!name.isEmpty()) {
      AutoSizeLabel label = AutoSizeLabel.createWithColor(name,
          GameAssets.getInstance().getRubikRegularFont(),
          ColorPalette.paletteColor057, 30f);
      parent.add(label).expandX().padLeft(10f).padRight(10f).row();
    }
    ChatInput field = ChatInput.createChat();
    parent.add(field).growX().padLeft(10f).padRight(10f).row();
    return field;
  }

  @Override
  public void hideWaiting() {
    screen.hideOverlay();
  }

  @Override
  public void showWaiting() {
    // Shows the screen's waiting overlay with empty text.
    screen.showOverlay("");
  }

  @Override
  public void close() {
  }
}
