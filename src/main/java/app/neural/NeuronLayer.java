/*
 * Holds one layer's neurons and its incoming weights, rows for the previous layer's neurons and
 * columns for its own, plus two change matrices. getDna flattens the weights and setDna writes
 * them back in the same order. readFrom rebuilds a layer from a protobuf Layer message: neuron
 * count, kind, activation, weight size and flattened weights.
 */
package app.neural;

import com.google.protobuf.InvalidProtocolBufferException;

import app.messages.Messages.Layer;
import app.codec.MessageCodec;

import java.util.Arrays;

public class NeuronLayer<T extends Neuron> implements MessageCodec<Layer> {
  private T[] neurons;
  private double[][] weights;
  private double[][] lastChanges;
  private double[][] changes;

  public static NeuronLayer fromData(Layer message) {
    NeuronLayer layer = new NeuronLayer();
    layer.readFrom(message);
    return layer;
  }

  /**
   * @return - all weights from all neurons in layer
   */
  public double[] getDna() {
    if (weights == null) {
      // Input layers have no weights, so they give an empty array.
      return new double[0];
    }
    double[] DNA = new double[weights.length * weights[0].length];
    for (int r = 0; r < weights[0].length; r++) {
      for (int c = 0; c < weights.length; c++) {
        // Each neuron's incoming weights sit together: weights[c][r] goes to r * rows + c, so with
        // 2 rows weights[1][2] lands at 5.
        DNA[r * weights.length + c] = weights[c][r];
      }
    }
    return DNA;
  }

  /**
   * Inverse of getDna; weights must already be allocated and DNA must hold at least rows * columns
   * values.
   */
  public void setDna(double[] DNA) {
    for (int r = 0; r < weights[0].length; r++) {
      for (int c = 0; c < weights.length; c++) {
        weights[c][r] = DNA[r * weights.length + c];
      }
    }
  }

  @Override
  public void readFrom(Layer message) {
    Layer.Type type = message.getType();
    // The message's index field supplies the neuron count.
    int size = message.getIndex();
    switch (type) {
      case INPUT:
        // Input layers use linear neurons, while hidden and output layers use the default neuron.
        this.setNeurons((T[]) NeuralNetwork.createNeurons(LinearNeuron.class, size));
        break;
      case OUTPUT:
      case HIDDEN:
        this.setNeurons((T[]) NeuralNetwork.createNeurons(Neuron.class, size));
        break;
    }
    // The index is an ordinal into Neuron.Activation and overrides the per-kind default; an index
    // past the last constant throws.
    setActivation(Neuron.Activation.values()[message.getActivationIndex()]);
    // Weights and change matrices are allocated only when rows is positive, and setDna below needs
    // them.
    if (message.getRows() > 0) {
      setWeights(new double[message.getRows()][message.getColumns()]);
      setLastChanges(new double[message.getRows()][message.getColumns()]);
      setChanges(new double[message.getRows()][message.getColumns()]);
    }
    double[] dna = new double[message.getDataCount()];
    for (int i = 0; i < message.getDataCount(); i++) {
      dna[i] = message.getData(i);
    }
    // With no data, the allocated weights stay zero.
    if (dna.length > 0) {
      setDna(dna);
    }
  }

  public T[] getNeurons() {
    return neurons;
  }

  public double[][] getWeights() {
    return weights;
  }

  @Override
  public Layer parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
    return Layer.parseFrom(bytes);
  }

  /**
   * Neurons must be set first, since every neuron in the array gets the activation.
   */
  public NeuronLayer<T> setActivation(Neuron.Activation activation) {
    for (T neuron : neurons) {
      neuron.setActivation(activation);
    }
    return this;
  }

  public NeuronLayer<T> setLastChanges(double[][] changes) {
    lastChanges = changes;
    return this;
  }

  public NeuronLayer<T> setChanges(double[][] changes) {
    this.changes = changes;
    return this;
  }

  public NeuronLayer setNeurons(T[] neurons) {
    this.neurons = neurons;
    return this;
  }

  public NeuronLayer<T> setWeights(double[][] weights) {
    this.weights = weights;
    return this;
  }

  @Override
  public String toString() {
    return "NeuronLayer{DNA = " + Arrays.toString(getDna()) + "}";
  }
}
