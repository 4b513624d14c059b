/*
 * Navigation stack for BaseScreen instances. The top screen is current and enabled, and every
 * screen below it is disabled, so only the top one reacts to back events. A push pauses the
 * previous screen and either hides it or, for an overlay newcomer, only stops its touches. The new
 * screen is then shown after a 0.2 s delay through ScreenTransitions, and pops reverse this. Each
 * visible change posts an audio pause or resume request according to the new top screen.
 */
package app.core.game.screen.menu;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import events.PauseRequest;
import app.GameApp;
import app.ui.widgets2.Callback;

import java.util.Stack;

public class ScreenStack implements NavigationHost {
  private final Stack<BaseScreen> screens = new Stack<>();

  private boolean isStackEmpty() { return screens.isEmpty(); }

/**
 * Runs after pushOver's show transition. The previous screen leaves the stack, so the new one
 * replaces it rather than covering it. The previous screen is made invisible when the new one is
 * an overlay; otherwise it was already hidden.
 */
private void hideReplaced(final BaseScreen replaceable, final BaseScreen neu) {
      screens.remove(replaceable);

      if (replaceable == neu) return;

                  if (replaceable != null && neu.isOverlay()) {
                      replaceable.setVisible(false);
                  }
  }

  private void postMusicEvent(final BaseScreen screen) {
      // A null screen, which means an empty stack, resumes audio.
      PauseRequest pauseRequest;
      if (screen != null && screen.shouldPauseAudio()) {
          pauseRequest = new PauseRequest(PauseRequest.PauseAction.PAUSE);
      } else {
          pauseRequest = new PauseRequest(PauseRequest.PauseAction.RESUME);
      }
      GameApp.getInstance().getEventBus().post(pauseRequest).now();
  }

  /**
   * Both the popped screen and the new top are re-enabled.
   */
  private BaseScreen popScreen() {
        final BaseScreen screen = screens.pop();
        screen.setDisabled(false);

        if (!isStackEmpty()) {
            getCurrent().setDisabled(false);
        }

        return screen;
      }

  /**
   * The old top is disabled before the new screen is pushed, because getCurrent reads whichever
   * screen is on top.
   */
  private void pushScreen(final BaseScreen screen) {
      if (!screens.isEmpty()) {
          getCurrent().setDisabled(true);
      }

      screen.setDisabled(false);
      screens.push(screen);
  }

  public void replaceAll(final BaseScreen newScreen) {
      if (newScreen.isBlocked()) return;

      if (isStackEmpty()) {
          pushAndHidePrevious(newScreen);
      } else {
          // Only the top screen is paused and hidden; clear drops the rest without either call.
          final BaseScreen previousScreen = popScreen();
          previousScreen.onPause();
          previousScreen.hide();
          screens.clear();

          pushScreen(newScreen);
          newScreen.setNavigator(this);
          newScreen.attachToStage();
          newScreen.toFront();

          // hideAction carries no callback; through ShowScreenAction it calls showAnimated on the
          // new screen after the 0.2 s delay.
          newScreen.addAction(Actions.sequence(Actions.delay(0.2f), ScreenTransitions.hideAction()));
          postMusicEvent(newScreen);
      }
  }

  /**
   * Returns the same result as getCurrent.
   */
  public BaseScreen getTop() {
      return screens.isEmpty() ? null : screens.peek();
  }

    public int size() { return screens.size(); }
    public BaseScreen getCurrent() { return screens.isEmpty() ? null : screens.peek(); }

  /**
   * Only records the screen and its navigator: the screen is not attached, brought to the front,
   * shown or given an audio event.
   */
  public void pushSilently(final BaseScreen newScreen) {
      if (newScreen.isBlocked()) return;

      pushScreen(newScreen);
      newScreen.setNavigator(this);
  }

  public void pushOver(final BaseScreen newScreen) {
      if (newScreen.isBlocked()) return;

      final BaseScreen previousScreen = getCurrent();

      if (!isStackEmpty()) {
          previousScreen.onPause();

          if (!newScreen.isOverlay()) {
              previousScreen.hide();
          } else {
              previousScreen.setTouchable(Touchable.disabled);
          }
      }

      pushScreen(newScreen);
      newScreen.setNavigator(this);
      newScreen.attachToStage();
      newScreen.toFront();

      newScreen.addAction(Actions.sequence(Actions.delay(0.2f), ScreenTransitions.showAction(() -> hideReplaced(previousScreen, newScreen))));

      postMusicEvent(newScreen);
  }

  public boolean pop() {
      return popCount(1);
  }

  public boolean popCount(int count) {
      return popCountWith(count, null);
  }

    public boolean popCountWith(int count, final Callback callback) {
      // count may exceed size; popping stops once the stack is empty, since Stack.pop on an empty
      // stack throws EmptyStackException.
      if (count < 0) { throw new IllegalArgumentException("count must be >= 0"); }
      if (count == 0) { return false; }
      if (isStackEmpty()) return false;

      // Only the top screen is paused and animated out, and the callback runs when its hide
      // finishes. Screens removed by the loop below get neither call.
      final BaseScreen previousScreen = popScreen();

      previousScreen.onPause();
      previousScreen.hideAnimated(callback);

      --count;
      while (count > 0 && !isStackEmpty()) {
          popScreen();
          --count;
      }

      // Popping the last screen resumes audio and returns false; popCount(5) on three screens ends
      // here.
      if (isStackEmpty()) {
          postMusicEvent(null);
          return false;
      }

      final BaseScreen currentScreen = getCurrent();
      currentScreen.attachToStage();
      currentScreen.setNavigator(this);
      currentScreen.toFront();

      // After a full-screen pop, the new top had been hidden, so it is faded back in. After an
      // overlay pop, it was only touch-disabled or made invisible, so both are restored at once.
      if (!previousScreen.isOverlay()) {
          currentScreen.addAction(Actions.sequence(Actions.delay(0.2f), ScreenTransitions.hideAction()));
      } else {
          currentScreen.setTouchable(Touchable.childrenOnly);
          currentScreen.setVisible(true);
      }

      postMusicEvent(getCurrent());
      return true;
  }

    /**
     * Unlike pushOver, this leaves the previous screen in the stack beneath the new one.
     */
    public void pushAndHidePrevious(final BaseScreen newScreen) {
        if (newScreen.isBlocked()) { return; }

        final BaseScreen previousScreen = getCurrent();
      if (!isStackEmpty()) {
          previousScreen.onPause();

          if (!newScreen.isOverlay()) {
              previousScreen.hide();
          } else {
              previousScreen.setTouchable(Touchable.disabled);
          }
      }

      pushScreen(newScreen);
      newScreen.setNavigator(this);
      newScreen.attachToStage();
      newScreen.toFront();

      newScreen.addAction(Actions.sequence(Actions.delay(0.2f),
              ScreenTransitions.showAction(() -> {
                  if (previousScreen != null && newScreen.isOverlay()) {
                      previousScreen.setVisible(false);
                  }
              })));

      postMusicEvent(newScreen);
    }

}
