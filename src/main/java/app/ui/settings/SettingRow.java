/*
 * Base row of the settings panel: a right-aligned name label, a type-specific editor, a send
 * button and an info button. Subclasses supply the editor through createWidget and turn its
 * current value into a new Attribute through createSetting. Pressing send shows the stage overlay,
 * sends that attribute through the user session's updateSetting, and hides the overlay again when
 * the request finishes; the info button shows the setting's description. Rows must sit on a
 * HubScreen, since getStage casts to it.
 */
package app.ui.settings;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.attributes.Attribute;
import app.error.GameException;
import app.game.core.GuardedTask;
import app.stage.HubScreen;
import app.ui.button.BaseButton;
import app.ui.dialog.error.BaseErrorWindow;
import app.ui.factory.ButtonFactory;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.ScaledWidget;
import app.ui.widgets2.ScalingContainer;
import net.ixvevel.Packet;

public abstract class SettingRow<A, T extends Actor> extends Table
{
    /**
     * The attribute as loaded; subclasses read its name, description and current value, and
     * createSetting builds a fresh attribute instead of changing this one.
     */
    protected Attribute setting;
    protected final T widget;
    protected BaseButton applyButton;
    protected BaseButton infoButton;

    public SettingRow(Attribute setting)
    {
        this.setting = setting;
        // createWidget runs inside this constructor, before subclass fields exist, so
        // implementations may rely only on setting, which is assigned just above.
        widget = createWidget();

        Label label =
            AutoSizeLabel.createWithColor(setting.getName() + ":",
                    GameAssets.getInstance().getRubikRegularFont(),
                ColorPalette.paletteColor057, 27f);
        label.setAlignment(Align.right);
        ScalingContainer labelContainer = new ScaledWidget(label);
        labelContainer.setAlign(Align.right);

        applyButton = ButtonFactory.createYellowTextButton("Отправить\nизменение");
        infoButton = ButtonFactory.createInfoButton();

        // Columns: label fixed at 400 wide, editor growing horizontally, send button 300 wide,
        // info button 100 square, each followed by 20 of right padding.
        defaults().padRight(20f);
        add(labelContainer).expand().width(400f).right();
        add(widget).growX();
        add(applyButton).width(300f);
        add(infoButton).size(100f);

        bindButtons();
    }

    /**
     * createSetting is evaluated before the request is made, so a GameException from it or from
     * updateSetting is caught below, where the overlay is hidden and the error reported.
     */
    private void saveSetting(Object event)
    {
        try
        {
            // The overlay stays up while the request is pending and is hidden by the task's finish
            // callback.
            getStage().showOverlay(null);
            GameApp.getInstance().getUserSession().updateSetting(createSetting(), new GuardedTask(this.getStage())
            {
                @Override
                public void finish(Packet packet)
                {
                    super.finish(packet);
                    // Hides the overlay even when the request ends without reaching onSuccess.
                    SettingRow.this.getStage().hideOverlay();
                }

                @Override
                public void onSuccess(Packet packet) throws Exception
                {
                    super.onSuccess(packet);
                    // On success a confirmation message is shown on this row's stage before the
                    // overlay is hidden.
                    BaseErrorWindow.showMessage("Данные успешно обновлены", SettingRow.this.getStage());
                    SettingRow.this.getStage().hideOverlay();
                }
            });
        }
        catch (GameException e)
        {
            getStage().hideOverlay();
            getStage().reportError(e);
        }
    }

    private void showInfo(Object event)
    {
        BaseErrorWindow.showMessage(setting.getDescription(), this.getStage());
    }

    /**
     * Protected so a subclass can bind the buttons differently; it is called once, at the end of
     * the constructor.
     */
    protected void bindButtons()
    {
        applyButton.register((ClickEventListener) this::saveSetting);
        infoButton.register((ClickEventListener) this::showInfo);
    }

    protected abstract T createWidget();

    protected abstract Attribute createSetting();

    /**
     * Narrows the return type so HubScreen overlay and error methods are callable without a cast;
     * on any other stage type this cast throws.
     */
    @Override
    public HubScreen getStage()
    {
        return (HubScreen) super.getStage();
    }
}
