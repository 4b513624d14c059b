/*
 * A panel with three buttons. One asks the user session to send statistics by mail. The other two
 * each send a number from their input field and save the server's string reply as a CSV file
 * through the platform API. Each numeric request checks its field first, shows an overlay and
 * clears the field once the request is sent. The reply handler saves the data, reports any error
 * and hides the overlay. The dialog must sit on a HubScreen, since getStage casts to it.
 */
package app.stats.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameApp;
import app.stage.BaseStage;
import app.stage.HubScreen;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.TextButton;
import app.transaction.text.ChatInput;
import app.ui.dialog.error.ErrorWindow;
import app.game.core.GuardedTask;
import app.util.StringUtils;
import net.ixvevel.Packet;

import java.nio.charset.StandardCharsets;

public class StatsRequestDialog extends Table {
    /**
     * countField supplies the day count for the economy request, and monthField the month for the
     * championship request.
     */
    private ChatInput countField;
    private ChatInput monthField;
    private final TextButton statsButton;
    private final TextButton economyButton;
    private final TextButton championshipButton;

    /**
     * Lays out the mail request button with its info line, then the form with the two numeric
     * requests beside their inputs, and binds the clicks last, once all buttons exist.
     */
    public StatsRequestDialog() {
        setBackground(new ShaderDrawable(ColorPalette.paletteColor404));
        pad(25.0f);

        statsButton = TextButton.newColoredButton(Color.BLACK, "Запросить статистику", 26.0f);
        AutoSizeLabel infoLabel = AutoSizeLabel.createWithText("Система пришлёт письмо с собранной статистикой");
        economyButton = TextButton.newColoredButton(Color.BLACK, "Запросить статистику по экономике", 26.0f);
        championshipButton = TextButton.newColoredButton(Color.BLACK, "Запросить статистику по чемпионату", 26.0f);

        Table topRow = new Table();
        topRow.add(statsButton).pad(10.0f).width(700.0f);
        topRow.add(infoLabel);
        add(topRow).left().padLeft(50.0f).padTop(50.0f).row();

        add(buildForm()).left().padLeft(50.0f).padTop(50.0f);

        bindButtons();
    }

    private void bindButtons() {

        // The mail request needs no input and shows no overlay.
        statsButton.register((ClickEventListener) o -> GameApp.getInstance().getUserSession().requestStatsByMail());

        economyButton.register((ClickEventListener) o -> requestEconomyStats(o));
        championshipButton.register((ClickEventListener) o -> requestChampionshipStats(o));
    }

    private Table buildForm() {
        Table form = new Table();

        countField = ChatInput.createChat();
        countField.setHintText("Колличество дней");

        monthField = ChatInput.createChat();
        monthField.setHintText("Номер месяца");

        form.add(economyButton).left().pad(10.0f).width(700.0f);
        form.add(countField).expandY().center().width(700.0f).row();

        form.add(championshipButton).left().pad(10.0f).width(700.0f);
        form.add(monthField).expandY().center().width(700.0f).row();

        return form;
    }

    /**
     * Returns true when Integer.parseInt accepts the text. Otherwise it shows an error window on
     * the stage and returns false. Empty text and text with spaces both fail, so the error window
     * shows for them too.
     */
    private boolean isNumber(String text) {
        try {
            Integer.parseInt(text);
            return true;
        } catch (Exception ex) {
            ErrorWindow dialog = ErrorWindow.ofMessageFlags("Необходимо ввести число", true, false);
            dialog.setConfirmListener(dialog::hide);
            dialog.showOnStage(getStage());
            return false;
        }
    }

    /**
     * Invalid text is cleared and nothing is sent. Valid text goes out as the day count.
     */
    private void requestEconomyStats(Object event) {

        if (!isNumber(countField.getText())) {
            countField.clearText();
            return;
        }

        BaseStage stage = getStage();
        // The overlay stays until the reply handler hides it.
        stage.showOverlay(null);
        /*
         * Запрашиваем статистику по экономике
         * приходит ответом в виде строки, которую нужно разложить в новый файл
         */
        GameApp.getInstance().getUserSession().requestEconomyStats(
                StringUtils.parseIntOrDefault(countField.getText(), 8),
                new GuardedTask(stage) {
                    // Reads one string from the reply and saves it under the name EconomyStatistic
                    // with extension csv as UTF-8 bytes. The finally block hides the overlay even
                    // when reading or saving throws.
                    @Override
                    public void onSuccess(Packet packet) {
                        try {
                            String data = packet.readString();
                            GameApp
                                    .getInstance()
                                    .getPlatformApi()
                                    .saveFile("EconomyStatistic",
                                            "csv",
                                            data.getBytes(StandardCharsets.UTF_8));
                        } catch (Exception ex) {
                            owner.reportError(ex);
                        } finally {
                            owner.hideOverlay();
                        }
                    }
                }
        );
        // The field is cleared as soon as the request is sent, not when the reply arrives.
        countField.clearText();
    }

    private void requestChampionshipStats(Object event) {

        if (!isNumber(monthField.getText())
                && StringUtils.parseIntOrZero(monthField.getText()) < 12) {
            monthField.clearText();
            return;
        }
        // Only months 1 to 12 pass. For example, 0 or 13 shows the error window and clears the
        // field, and 5 goes on to the request.
        int month = StringUtils.parseIntOrZero(monthField.getText());
        if (month < 1 || month > 12) {
            ErrorWindow dialog = ErrorWindow.ofMessageFlags("Нужно ввести номер месяца от 1 до 12", true, false);
            dialog.setConfirmListener(dialog::hide);
            dialog.showOnStage(getStage());
            monthField.clearText();
            return;
        }

        BaseStage stage = getStage();
        stage.showOverlay(null);
        /*
         * Запрашиваем статистику по Чемпионату
         * приходит ответом в виде строки, которую нужно разложить в новый файл
         */
        GameApp.getInstance().getUserSession().requestChampionshipStats(
                StringUtils.parseIntOrZero(monthField.getText()),
                new GuardedTask(stage) {
                    // Handles the reply the same way as the economy request but saves it under the
                    // name ChampionshipStatistic.
                    @Override
                    public void onSuccess(Packet packet) {
                        try {
                            String data = packet.readString();
                            GameApp
                                    .getInstance()
                                    .getPlatformApi()
                                    .saveFile(
                                        "ChampionshipStatistic",
                                        "csv",
                                        data.getBytes(StandardCharsets.UTF_8)
                                    );
                        } catch (Exception ex) {
                            owner.reportError(ex);
                        } finally {
                            owner.hideOverlay();
                        }
                    }
                }
        );
        monthField.clearText();
    }

    @Override
    public HubScreen getStage() {
        return (HubScreen) super.getStage();
    }
}
