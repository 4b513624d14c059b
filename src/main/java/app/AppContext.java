/*
 * Keeps one shared AssetRegistry and AssetCache for the app. Both stay null until their setters
 * run, and each setter returns the context so calls can be chained.
 */
package app;

import app.asset.AssetCache;
import game.assets.AssetRegistry;

public class AppContext {
   private static AppContext instance;

   private AssetRegistry session;
   private AssetCache config;

   private AppContext() {}

   public AssetCache getConfig() {
    return config;
  }

  public AssetRegistry getSession() {
    return session;
  }

  /**
   * Creates the context on the first call, and every later call returns that same object.
   */
  public static AppContext getInstance() {
      if (instance == null) {
          instance = new AppContext();
      }
      return instance;
  }

  public AppContext setConfig(AssetCache config) {
    this.config = config;
    return this;
  }

  public AppContext setSession(AssetRegistry session) {
    this.session = session;
    return this;
  }
}
