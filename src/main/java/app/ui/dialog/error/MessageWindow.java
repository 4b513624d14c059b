/*
 * Plain informational dialogs with one OK button at medium size. The static factories build a
 * padded, wrapped, centred label from text or a string key, and some of them hide the title. The
 * public constructor instead stacks a title line over a message label that it keeps, so setMessage
 * can change that text later.
 */
package app.ui.dialog.error;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.GameAssets;
import app.stage.BaseStage;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.window.BaseWindow;

public class MessageWindow extends BaseErrorWindow {
    /**
     * Assigned only by the four-argument constructor; windows from the static factories leave it
     * null.
     */
    private AutoSizeLabel label;

    private MessageWindow(String title, String buttonLabel) {
        super(title, buttonLabel);
        useMediumSize();
        useCompactFooter();
    }

    private static Table buildContent(String message, boolean centered, boolean resolve) {
        Table table = new Table();

        // resolve looks the message up with getString, the general string table, not the
        // error-message table used by the error windows.
        String content = resolve ? GameAssets.getInstance().getString(message) : message;
        AutoSizeLabel label = AutoSizeLabel.createWithStyle(content, BaseWindow.defaultLabelStyle());
        label.setWrap(true);
        label.setAlignment(Align.center);

        table.pad(50f);
        table.add(label).grow();

        return table;
    }

    public static MessageWindow ofTitledMessage(String title, String message, boolean messageIsKey) {
        MessageWindow window = new MessageWindow(title, BaseWindow.DialogButton.OK.getLabelKey());
        window.setContent(buildContent(message, messageIsKey, true));
        return window;
    }

    public static MessageWindow ofTitledMessageFlags(String title, String message, boolean needCut, boolean needResolve) {
        MessageWindow window = new MessageWindow(title, BaseWindow.DialogButton.OK.getLabelKey());
        window.setContent(buildContent(message, needCut, needResolve));
        return window;
    }

    public static MessageWindow ofMessage(String message, boolean messageIsKey) {
        MessageWindow window = (MessageWindow) new MessageWindow(null, BaseWindow.DialogButton.OK.getLabelKey()).hideTitle();
        window.setContent(buildContent(message, messageIsKey, true));
        return window;
    }

    public static MessageWindow ofMessageFlags(String message, boolean needCut, boolean needResolve) {
        MessageWindow window = (MessageWindow) new MessageWindow(null, BaseWindow.DialogButton.OK.getLabelKey()).hideTitle();
        window.setContent(buildContent(message, needCut, needResolve));
        return window;
    }

    /**
     * Has no effect on windows made by the factories, because their label stays local to
     * buildContent.
     */
    public void setMessage(String message) {
        if (label != null) label.setText(message);
    }

    /**
     * Treats message as a string key. A null stage shows nothing.
     */
    public static void showMessage2(String message, BaseStage stage) {
        if (stage == null) return;
        MessageWindow window = MessageWindow.ofMessage(message, true);
        window.setConfirmListener(window::hide);
        window.showOnStage(stage);
    }

    public MessageWindow(String title, String titleString, boolean useStringLabel, String messageString) {
        super(title, BaseWindow.DialogButton.OK.getLabelKey());
        useMediumSize();
        useCompactFooter();

        GameAssets.getInstance().getBaseAtlas();
        Table table = new Table();

        // Only the title can be resolved as a key; messageString is always shown as given.
        String titleLabel = useStringLabel ? GameAssets.getInstance().getString(titleString) : titleString;
        AutoSizeLabel titleAutoSizeLabel = AutoSizeLabel.createWithStyle(titleLabel, BaseWindow.defaultLabelStyle());
        label = AutoSizeLabel.createWithStyle(messageString, BaseWindow.defaultLabelStyle());
        label.setWrap(true);
        label.setAlignment(Align.center);

        Table main = new Table();
        main.add(titleAutoSizeLabel).row();
        // The title sits on its own row with the message 40 below it. The 30 top and 190 right
        // padding offset the whole block inside the content area.
        main.add(label).padTop(40f);
        table.add(main).grow().padTop(30f).padRight(190f);

        setContent(table);
    }
}
