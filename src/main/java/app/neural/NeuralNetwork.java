/*
 * Runs a layered feed-forward network. The first layer takes raw inputs, and each later layer
 * holds a weight matrix with one row per neuron of the previous layer and one column per own
 * neuron. Layers come from addLayer or from a protobuf Network message through readFrom. Calls go
 * setInputs first, then feedForward, then getOutputs for a copy of the last layer's outputs.
 */
package app.neural;

import com.google.protobuf.InvalidProtocolBufferException;

import app.messages.Messages.Network;
import app.codec.MessageCodec;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class NeuralNetwork implements MessageCodec<Network> {
  /**
   * Fills each slot through the no-argument constructor; a reflection failure is printed, not
   * rethrown, and leaves the remaining slots null.
   */
  public static <T extends Neuron> T[] createNeurons(Class<T> clazz, int count) {
    T[] res = (T[]) Array.newInstance(clazz, count);
    try {
      for (int i = 0; i < res.length; i++) {
        res[i] = clazz.newInstance();
      }
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (InstantiationException e) {
      e.printStackTrace();
    }
    return res;
  }

  private double[][] randomMatrix(int height, int width) {
    double[][] res = new double[height][width];
    for (int r = 0; r < res.length; r++) {
      for (int c = 0; c < res[r].length; c++) {
        // Each weight is uniform in [-1, 1).
        res[r][c] = Math.random() * 2 - 1;
      }
    }
    return res;
  }

  /**
   * Treats first as weights [inputs][neurons] and second as a one-row matrix [1][inputs], giving
   * res[0][r] as the sum over i of first[i][r] * second[0][i]. For example, 2x3 weights times a
   * 1x2 row yield a 1x3 row. Returns null when either is empty or the input count differs from the
   * weight rows.
   */
  private double[][] multiply(double[][] first, double[][] second) {
    if ((second.length > 0) && (first.length > 0)) {
      if (first.length == second[0].length) {
        double[][] res = new double[second.length][first[0].length];
        for (int r = 0; r < res[0].length; r++) {
          for (int c = 0; c < res.length; c++) {
            for (int i = 0; i < first.length; i++) {
              res[c][r] += first[i][r] * second[c][i];
            }
          }
        }
        return res;
      }
    }
    return null;
  }

  /**
   * Index 0 is the input layer; each later layer feeds from the one before it.
   */
  private List<NeuronLayer> layers = new ArrayList<>();
  private double[] outputs;
  private NeuralNetwork subNetwork;

  public static NeuralNetwork fromBytes(byte[] bytes) throws InvalidProtocolBufferException {
    NeuralNetwork result = new NeuralNetwork();
    Network message = Network.parseFrom(bytes);
    result.readFrom(message);
    return result;
  }

  /**
   * The first layer gets no weights. Each later layer gets a random pn x count matrix plus zeroed
   * change matrices of the same size, so 3 inputs followed by 2 neurons give 3x2 weights.
   */
  public <T extends Neuron> NeuronLayer<T> addLayer(Class<T> clazz, int count) {
    T[] neurons = createNeurons(clazz, count);
    NeuronLayer<T> layer = new NeuronLayer<T>().setNeurons(neurons);
    if (layers.size() > 0) {
      int pn = layers.get(layers.size() - 1).getNeurons().length;
      layer.setWeights(randomMatrix(pn, neurons.length));
      layer.setLastChanges(new double[pn][neurons.length]);
      layer.setChanges(new double[pn][neurons.length]);
    }
    layers.add(layer);
    return layer;
  }

  @Override
  public void readFrom(Network message) {
    layers.clear();
    for (int i = 0; i < message.getLayerCount(); i++) {
      layers.add(NeuronLayer.fromData(message.getLayer(i)));
    }
    // Needs at least one layer in the message; with none, get(-1) throws.
    this.outputs = new double[layers.get(layers.size() - 1).getNeurons().length];
    if (message.hasSubNetwork()) {
      try {
        // The nested network is reserialized and parsed recursively; a parse failure is printed,
        // not rethrown.
        subNetwork = fromBytes(message.getSubNetwork().toByteArray());
      } catch (InvalidProtocolBufferException e) {
        e.printStackTrace();
      }
    }
  }

  public double[] getOutputs() {
    return outputs;
  }

  @Override
  public Network parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
    return Network.parseFrom(bytes);
  }

  public NeuralNetwork setInputs(double[] inputs) {
    // With no layers yet, a linear input layer sized to the inputs is created. Inputs longer than
    // an existing first layer throw, and shorter ones leave the remaining neurons unchanged.
    if (layers.size() == 0) {
      addLayer(LinearNeuron.class, inputs.length);
    }
    Neuron[] neurs = layers.get(0).getNeurons();
    for (int i = 0; i < inputs.length; i++) {
      neurs[i].netInput = inputs[i];
      // Activation sets output, which feedForward reads in place of netInput.
      neurs[i].activate();
    }
    return this;
  }

  public NeuralNetwork feedForward() {
    for (int i = 1; i < layers.size(); i++) {
      NeuronLayer pl = layers.get(i - 1);
      NeuronLayer nl = layers.get(i);
      Neuron[] pln = pl.getNeurons();
      Neuron[] nln = nl.getNeurons();
      // Packs the previous layer's outputs as a 1 x n row for multiply.
      double[][] pli = new double[1][pln.length];
      for (int j = 0; j < pln.length; j++) {
        pli[0][j] = pln[j].output;
      }
      double[][] outputs = multiply(nl.getWeights(), pli);
      for (int j = 0; j < nln.length; j++) {
        nln[j].netInput = outputs[0][j];
        nln[j].activate();
      }
      if (i == layers.size() - 1) {
        // Allocated here when layers came from addLayer, since only readFrom sizes it ahead. With
        // a single layer the loop never runs and outputs stay unchanged.
        if (this.outputs == null) {
          this.outputs = new double[nln.length];
        }
        for (int j = 0; j < nln.length; j++) {
          this.outputs[j] = nln[j].output;
        }
      }
    }
    return this;
  }

  @Override
  public String toString() {
    StringBuilder b = new StringBuilder();
    // Starts at 1 because the input layer carries no weights.
    for (int i = 1; i < layers.size(); i++) {
      b.append("Layer ").append(i).append(": ");
      b.append(layers.get(i).toString());
      b.append('\n');
    }
    return b.toString();
  }
}
