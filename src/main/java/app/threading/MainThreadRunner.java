package app.threading;

import com.badlogic.gdx.Gdx;

/** Lightweight wrapper for runOnMainThread() */
public class MainThreadRunner {

  /**
   * -1 matches no real thread id, so until captureMainThread() runs every call is posted.
   */
  private static long mainThreadId = -1;

  public static void reset(){
    mainThreadId = -1;
  }

  public static void captureMainThread(){
    mainThreadId = Thread.currentThread().getId();
  }

  public static void runOnMainThread(Runnable runnable){
    // On the captured thread the runnable runs at once. Anywhere else it is queued for the next
    // frame's main-loop pass.
    if(Thread.currentThread().getId() == mainThreadId){
      //Same thread
      runnable.run();
    }else{
      //Need to post to main thread
      Gdx.app.postRunnable(runnable);
    }
  }
}
