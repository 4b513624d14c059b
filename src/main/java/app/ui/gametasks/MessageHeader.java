package app.ui.gametasks;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import app.GameAssets;
import app.race.tasks.BlitzTasks;
import app.race.tasks.TaskList;
import app.ui.completion.TimerPanel;

public class MessageHeader extends Table {

    private final TimerPanel messageIcon;

    public MessageHeader() {
        GameAssets game = GameAssets.getInstance();

        setBackground(new NinePatchDrawable(game.getCommonAtlas().createPatch("bg_mail_message_header")));
        messageIcon = new TimerPanel();
        add(messageIcon).center();

    }

    public void setMessage(TaskList message) {
        // Exact class match: subclasses of BlitzTasks do not show the timer. message must not be
        // null.
        messageIcon.setVisible(message.getClass() == BlitzTasks.class);
    }
}
