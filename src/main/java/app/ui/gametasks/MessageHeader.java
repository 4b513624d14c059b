/*
 * Draws the header bar of a mail message with a centered timer panel. setMessage shows the timer
 * only when the message's class is exactly BlitzTasks, so subclasses of BlitzTasks and other
 * TaskList types hide it.
 */
package app.ui.gametasks;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.GameAssets;
import app.race.tasks.BlitzTasks;
import app.race.tasks.TaskList;
import app.ui.completion.TimerPanel;

public class MessageHeader extends Table {

    private final TimerPanel timerPanel;

    public MessageHeader() {
        GameAssets game = GameAssets.getInstance();

        setBackground(new NinePatchDrawable(game.getCommonAtlas().createPatch("bg_mail_message_header")));
        timerPanel = new TimerPanel();
        add(timerPanel).center();

    }

    public void setMessage(TaskList message) {
        timerPanel.setVisible(message.getClass() == BlitzTasks.class);
    }
}
