package app.vehicle.wheel2;

// класс плавного изменения значения с разными скоростями роста и падения
public class SmoothedValue {

  private double value = 0;      // текущее сглаженное значение
  private double target = 0;     // целевое значение
  private double riseRate;      // скорость роста
  private double fallRate;      // скорость падения

  /**
   * Конструктор класса
   *
   * @param riseRate скорость роста к целевому значению
   * @param fallRate скорость падения к целевому значению
   */
  public SmoothedValue(float riseRate, float fallRate) {
    this.riseRate = riseRate;
    this.fallRate = fallRate;
  }

  /**
   * Возвращает текущее значение, усечённое до целого
   */
  public int getIntValue() {
    // Truncates toward zero, so 99.9 reads as 99 and -0.5 reads as 0.
    return (int) value;
  }

  /**
   * Возвращает текущее значение с плавающей точкой
   */
  public float getValue() {
    return (float) value;
  }

  /**
   * Устанавливает новое целевое значение
   */
  public void setTarget(double newTarget) {
    this.target = newTarget;
  }

  /**
   * Обновляет значение на основе текущей разности и времени кадра. Значение плавно приближается к
   * целевому
   *
   * @param delta время с последнего обновления
   */
  public void step(float delta) {
    double dif = target - value;
    // Each step covers rate × delta of the remaining gap. With rate 10 and delta 0.016 that is
    // 16%, so a value at 0 heading for 100 goes to 16 and then 29.44. Falling uses fallRate and
    // rising uses riseRate.
    double change = dif * (((dif < 0) ? fallRate : riseRate) * delta);
    if (value != target) {
      value += change;
    }
  }
}
