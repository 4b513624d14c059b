/*
 * Shows a row made of a tinted timer icon, a header label and a time label that displays the
 * user's idle time as hours, minutes and seconds. A Countdown advanced from act calls refresh
 * through its callback. refresh first runs the optional Updater hook and then reads the idle time
 * again. Making the panel visible refreshes it and starts the countdown, and hiding it stops the
 * countdown.
 */
package app.ui.completion;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.game.core.GameUtils;
import app.ui.loot.Countdown;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

public class TimerPanel extends Table {

  public interface Updater {

    public void update();
  }

  private Updater updater;

  private final Countdown timer;

  private final SafeImage icon;

  private final AutoSizeLabel headerLabel;

  private final AutoSizeLabel timeLabel;

  public TimerPanel() {

    GameAssets assets = GameAssets.getInstance();

    // The countdown is built with 1f and receives the frame deltas passed to act; its callback is
    // the only path from the countdown to refresh.
    timer = new Countdown(1f);
    timer.setCallback(this::onTimerTick);

    icon = new SafeImage(assets.getCommonAtlas().findRegion("timer_icon"));

    Color color = ColorPalette.paletteColor007;
    icon.setColor(color);

    add(icon).width(30f).height(34f).padRight(20f);

    headerLabel =
      AutoSizeLabel.createWithColor(
        assets.getString("GAME_TASKS_HEADER_TIMER"),
        assets.getRubikMediumFont(),
        color,
        24f
      );

    add(headerLabel).padRight(20f);

    timeLabel =
      AutoSizeLabel.createEmptyWithColor(
        assets.getRubikMediumFont(),
        ColorPalette.paletteColor131,
        22f
      );

    // The fixed 130-unit width keeps the row from shifting when the formatted time changes length.
    add(timeLabel).left().width(130f);

    refresh();
  }

  private void onTimerTick(Countdown countdown) {
    refresh();
  }

  private void refresh() {

    // called from the constructor before the label exists
    if (timeLabel == null) {
      return;
    }

    // The updater runs before the idle time is read, so anything it changes is already in place
    // when the label text is set.
    if (null != updater) {
      updater.update();
    }

    long time = GameApp.getInstance().getUser().getIdleTime();

    timeLabel.setText(GameUtils.formatElapsedHms(time));
  }

  @Override
  public void act(float dt) {
    super.act(dt);

    // The countdown advances only through this call, so it moves only while the stage acts on this
    // panel.
    timer.update(dt);
  }

  public void setUpdater(Updater updater) {
    this.updater = updater;
  }

  @Override
  public void setVisible(boolean vis) {
    super.setVisible(vis);

    if (vis) {
      // Refreshing before starting shows the current time immediately instead of waiting for the
      // first tick.
      refresh();
      timer.start();
    } else {
      timer.stop();
    }
  }
}
