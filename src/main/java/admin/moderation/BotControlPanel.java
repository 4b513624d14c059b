/*
 * Builds a two-button table that asks the user session to reboot or hard-reset the bots. Each
 * request's callback is a GuardedTask bound to the hub screen passed to the constructor. The
 * reboot path disables both buttons until its success callback turns them back on.
 */
package admin.moderation;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import net.ixvevel.Packet;
import app.GameApp;
import app.stage.HubScreen;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.TextButton;
import app.game.core.GuardedTask;

public class BotControlPanel extends Table {
	/**
	 * Owner screen passed to every GuardedTask this panel creates.
	 */
	private HubScreen stage;
	private TextButton rebootButton;
	private TextButton hardResetButton;
	
	public BotControlPanel(HubScreen ref) {
		this.stage = ref;
		
		rebootButton = TextButton.newBlueButton("Reboot all bots", 26f);
		rebootButton.register((ClickEventListener)obj -> onRebootClicked(obj));
		
		hardResetButton = TextButton.newBlueButton("Hard Reset all bots", 26f);
		hardResetButton.register((ClickEventListener)obj -> onHardResetClicked(obj));

		add(rebootButton).row();
		add(hardResetButton).row();
	}
	
	/**
	 * Unlike rebootBots, this path does not disable the buttons first. Its success callback still
	 * re-enables both.
	 */
	private void killBot() {
		GameApp.getInstance().getUserSession().killBot(new GuardedTask(stage) {
			@Override
			public void onSuccess(Packet reply) {
				System.out.println("killed telegram bot");
				hardResetButton.setDisabled(false);
				rebootButton.setDisabled(false);
			}
		});
	}
	
	private void onRebootClicked(Object obj) {
		rebootBots();
	}
	
	private void onHardResetClicked(Object obj) {
		killBot();
	}

	/**
	 * Both buttons are disabled before the request is sent. Only the success callback below
	 * re-enables them, so they stay disabled if it never runs.
	 */
	private void rebootBots() {
		hardResetButton.setDisabled(true);
		rebootButton.setDisabled(true);
		GameApp.getInstance().getUserSession().rebootBots(new GuardedTask(stage) {
			@Override
			public void onSuccess(Packet reply) {
				System.out.println("rebooted telegram bot");
				hardResetButton.setDisabled(false);
				rebootButton.setDisabled(false);
			}
		});
	}
}
