/*
 * A neuron preset to the linear activation, so output equals net input.
 */
package app.neural;

public class LinearNeuron extends Neuron {
  public LinearNeuron() {
    super();
    setActivation(Activation.LINEAR);
  }
}
