/*
 * Wraps a network client for the patch server and turns its connection events and three kinds of
 * reply packet, told apart by command id, into calls on one replaceable Listener. The host comes
 * from build config and, in debug builds, is passed through the platform profile's decode before
 * use. A caller sets the listener, calls start to connect, sends requests with send, and calls
 * stop to disconnect. Each callback is skipped while no listener is set.
 */
package app.loading.content;

import app.BuildConfig;
import app.GameApp;
import game.shared.common.commands.Command;
import net.ixvevel.Packet;
import net.ixvevel.PacketFactory;
import app.net.client.Client;
import app.net.client.ClientListener;
import app.net.client.IdPacketListener;

public class PatchConnection {
   
   public static interface Listener {
      public void onVersionResponse(Packet message);
      
      public void onFileChunk(Packet message);
      
      public void onFailure(Exception exc, boolean isConnected);
      
      public void onContainer(Packet message);
      
      public void onConnected();
      
      public void onDisconnected();
   }
   
   private Client client;
   /**
    * Tracks link state from client events, so a failure can report whether the connection was
    * still up when it happened.
    */
   private boolean connected;
   private Listener listener;
   
   
   public PatchConnection(PacketFactory messageFactory) {
    
      String host = BuildConfig.getFallbackHost();
      int port = BuildConfig.getPort();

      client = new Client(host, port, messageFactory, GameApp.getInstance().getStringProvider());
      if (BuildConfig.debugEnabled) {
         System.out.println("before resolve - " + host);
         host = GameApp.getInstance().getPlatformApi().getProfile().decode(host);
         client.setHost(host);
      }

      client.addListener(new ClientListener() {
         
         @Override
         public void onConnecting() {
         }
         
         @Override
         public void onError(Exception exc) {
            if (listener != null) {
               // Passes the current connected flag, which lets the listener tell a failure during
               // a live session from one without a connection.
               listener.onFailure(exc, connected);
            }
         }
         
         @Override
         public void onDisconnected() {
            connected = false;
            if (listener != null) {
               listener.onDisconnected();
            }
         }
         
         @Override
         public void onConnectionChanged(boolean isConnected) {

         }
         
         @Override
         public void onConnected() {
            connected = true;
            if (listener != null) {
               listener.onConnected();
            }
         }
      });
      
      // An exception thrown by the listener is printed and swallowed here and in the other two
      // packet handlers, so it does not propagate into the client.
      client.addIdListener(new IdPacketListener(Command.checkVersion) {
         
         @Override
         public void execute(Packet packet) {
            try {
               if (listener != null) {
                  listener.onVersionResponse(packet);
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      });

      client.addIdListener(new IdPacketListener(Command.getPatchContainer) {
         
         @Override
         public void execute(Packet packet) {
            try {
               if (listener != null) {
                  listener.onContainer(packet);
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
            
         }
      });

      
      client.addIdListener(new IdPacketListener(Command.getPatchFile) {
         
         @Override
         public void execute(Packet packet) {
            try {
               if (listener != null)
                  listener.onFileChunk(packet);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      });


   }
   
   public void start() {
      client.connect();
   }
   
   public void stop() {
      client.disconnect();
   }
   
   public void send(Packet packet) {
      client.sendFlush(packet);
   }
   
   /**
    * May be called before start; events that arrive while the listener is null are dropped.
    */
   public void setListener(Listener listener) {
      this.listener = listener;
   }
   
}
