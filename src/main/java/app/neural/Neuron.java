/*
 * Holds one neuron's net input and output; activate derives output from input by the chosen
 * function, sigmoid unless changed.
 */
package app.neural;

public class Neuron {
  private Activation activation = Activation.SIGMOID;
  public double netInput;
  public double output;

  public enum Activation {
    LINEAR, SIGMOID, HYPERBOLIC_TANGENT
  }

  private double tanh(double X) {
    double Ex = Math.pow(Math.E, 2 * X);
    // Equals tanh; at X = 0, Ex is 1, giving 0.
    return (Ex - 1) / (Ex + 1);
  }

  private double sigmoid(double X) {
    // At X = 0 this gives 1 / 2 = 0.5.
    return 1 / (Math.pow(Math.E, -X) + 1);
  }

  public void activate() {
    switch (activation) {
      case SIGMOID: {
        this.output = sigmoid(this.netInput);
        break;
      }
      case HYPERBOLIC_TANGENT: {
        this.output = tanh(this.netInput);
        break;
      }
      case LINEAR: {
        this.output = this.netInput;
        break;
      }
    }
  }

  public Neuron setActivation(Activation a) {
    if (a == null) {
      throw new IllegalArgumentException("Neuron: setActivation: activation is null");
    }
    activation = a;
    return this;
  }
}
