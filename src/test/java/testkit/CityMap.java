package testkit;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import app.AssetFileResolver;
import app.GameApp;
import app.GameAssets;
import app.assets.FontLoader;
import app.assets.ShaderLoader;
import app.audio2.ManagedSound;
import app.core.game.screen.menu.ZoomMapScreen;
import app.screen.GameStage;
import app.screen2.BaseParticleScreen;
import app.screen2.MapScreen;
import app.stage.BaseStage;
import app.stage.MapStage;
import app.ui.loading.LoadingWidget;
import app.ui.widgets2.TrackedScrollPane;
import i.b.c.r0.b1.variants.Variant;
import mobi.briderix.sr.desktop.DesktopFiles;

import java.io.File;
import java.nio.IntBuffer;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

/**
 * The city map (MapStage) as it handles the event a building posts when it is tapped
 * (MapLocationsGroup), made without its constructor since there is no GL here to draw the map with.
 */
public final class CityMap {

    private CityMap() {
    }

    /** Posts the building's event to the map as a tap does and returns the screen the map switches to. */
    public static BaseParticleScreen tap(Session session, Variant building) throws Exception {
        MapStage map = allocate(MapStage.class);
        ZoomMapScreen view = allocate(ZoomMapScreen.class);
        set(ZoomMapScreen.class, view, "scrollPane", new TrackedScrollPane(null));
        set(MapStage.class, map, "cloudStage", view);
        return post(session, map, building, () -> set(GameStage.class, map, "screen", new MapScreen(session.game())));
    }

    /**
     * Posts an event to a handler (a stage or screen made without its constructor) as its button does, where the
     * screen it switches to can be made, and returns that screen.
     */
    public static BaseParticleScreen post(Session session, Object handler, Object event, Session.Action setUp) throws Exception {
        return post(session, handler, event, setUp, () -> true);
    }

    /** As above, where the screen is switched to on a later reply: the GL and assets stay until switched holds. */
    public static BaseParticleScreen post(Session session, Object handler, Object event, Session.Action setUp,
            Session.Condition switched) throws Exception {
        Files files = Gdx.files;
        try {
            postEvent(session, handler, event, setUp);
            session.until(switched);
        } finally {
            session.onRenderThread(() -> {
                GameAssets.setInstance(null);
                Gdx.files = files;
                Gdx.gl = Gdx.gl20 = null;
            });
        }
        return session.switchedTo();
    }

    private static void postEvent(Session session, Object handler, Object event, Session.Action setUp) throws Exception {
        session.onRenderThread(() -> {
            // the screens name their assets as they are made
            GameAssets assets = useAssetsFolder();
            // the shader create() loads that a car's preview (the car shop's) takes
            assets.loadAssetWithParams("shaders/SelectedDecalShader.glsl", ShaderProgram.class, new ShaderLoader.ShaderParameters(false));
            setUp.run();
            session.game().getEventBus().subscribe(handler);
            session.game().getEventBus().post(event).now();
            session.game().getEventBus().unsubscribe(handler);
        });
    }

    /**
     * The assets folder as the desktop start reads it and a GL that draws nothing, where every object, shader and
     * frame buffer is made; returns new assets, set as GameAssets' instance.
     */
    public static GameAssets useAssetsFolder() {
        Gdx.files = new DesktopFiles(new File("assets").getAbsoluteFile());
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(CityMap.class.getClassLoader(), new Class<?>[] {GL20.class},
                (proxy, method, args) -> {
                    for (Object arg : args == null ? new Object[0] : args) {
                        if (arg instanceof IntBuffer) {
                            ((IntBuffer) arg).put(0, 1);
                        }
                    }
                    Class<?> result = method.getReturnType();
                    if (method.getName().equals("glCheckFramebufferStatus")) {
                        return GL20.GL_FRAMEBUFFER_COMPLETE;
                    }
                    if (result == String.class) {
                        return "";
                    }
                    return result == int.class ? 1 : result == boolean.class ? false : result.isPrimitive() && result != void.class ? Array.get(Array.newInstance(result, 1), 0) : null;
                });
        GameAssets assets = new GameAssets(new AssetFileResolver());
        GameAssets.setInstance(assets);
        return assets;
    }

    /**
     * useAssetsFolder's assets as the game's (GameApp's resourceManager), with what the garage's screens draw with
     * loaded: their fonts, shaders and button sound.
     */
    public static GameAssets useGameAssets(GameApp game) throws ReflectiveOperationException {
        GameAssets assets = useAssetsFolder();
        set(GameApp.class, game, "resourceManager", assets);
        for (String font : new String[] {"ubuntu-regular", "ubuntu-medium", "rubik-regular", "rubik-medium", "rubik-bold", "rubik-semibolditalic"}) {
            assets.loadAssetWithParams("fonts/" + font + ".fnt", DistanceFieldFont.class, new FontLoader.FontParameters(4.5f));
        }
        for (String shader : new String[] {"round_angles", "round_angles_gradient", "round_custom_angles"}) {
            assets.loadAsset("shaders/" + shader + ".glsl", ShaderProgram.class);
        }
        assets.loadAsset("sounds/gnrl_button_click_v3.mp3", ManagedSound.class);
        return assets;
    }

    public static <T> T allocate(Class<T> type) throws ReflectiveOperationException {
        Field field = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        field.setAccessible(true);
        Object unsafe = field.get(null);
        return type.cast(unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, type));
    }

    /**
     * Gives a stage made by allocate what its widgets and dialogs ask of it: the event subscribers,
     * a root, a viewport, the loading overlay and the background.
     */
    public static void setUpStage(BaseStage stage) throws ReflectiveOperationException {
        set(BaseStage.class, stage, "subscribers", new com.badlogic.gdx.utils.Array<>());
        set(Stage.class, stage, "pointerOverActors", new Actor[20]);
        Group root = new Group();
        set(Actor.class, root, "stage", stage);
        set(Stage.class, stage, "root", root);
        set(Stage.class, stage, "viewport", new ScreenViewport());
        set(BaseStage.class, stage, "overlay", new LoadingWidget());
        set(GameStage.class, stage, "background", new Image());
    }

    private static void set(Class<?> owner, Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
