/*
 * Names three chart metrics: dyno, torque and speed, with no data.
 */
package app.car2;

public enum ChartMetric {
   DYNO,
   TORQUE,
   SPEED
}
