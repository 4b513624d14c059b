/*
 * Three warning states in declared order: OFF, YELLOW, RED.
 */
package app.car.tuning;

public enum WarningLevel {
   OFF,
   YELLOW,
   RED;
}
