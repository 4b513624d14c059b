/*
 * Records wall-clock start and end times in milliseconds under a name, and keeps the names in
 * insertion order.
 */
package game.tasks;

import java.util.LinkedHashMap;

public class Profiler {
  private static class Timing {
    private long startTime;
    private long endTime;
  }

  private LinkedHashMap<String, Timing> timings;

  public Profiler () {
    this.timings = new LinkedHashMap<String, Profiler.Timing>();
  }

  public void endTiming (String name) {
    // Throws NullPointerException if beginTiming was never called for this name.
    Timing t = this.timings.get(name);
    t.endTime = System.currentTimeMillis();
  }

  public boolean hasTiming (String name) {
    return this.timings.get(name) != null;
  }

  /**
   * Beginning again with the same name replaces the earlier entry.
   */
  public void beginTiming (String name) {
    Timing t = new Timing();
    t.startTime = System.currentTimeMillis();
    this.timings.put(name, t);
  }

}
