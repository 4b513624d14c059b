/*
 * A libGDX desktop tool that, by default, walks the internal asset tree and tries to load each
 * file by its extension, then checks i18n bundles, the prefixed shader families, the Spine
 * skeletons listed in spine_names.txt and the pfx particle effects. Each failure goes through
 * fail, which counts it and prints it, and a summary line ends the run. With the argument writepfx
 * or writeparty it instead generates particle effect files and exits. main must set the static
 * mode before the application starts, because create reads it.
 */
import com.badlogic.gdx.*;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.backends.lwjgl3.*;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.*;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.particles.*;
import com.badlogic.gdx.graphics.g3d.particles.batches.*;
import com.badlogic.gdx.graphics.g3d.particles.emitters.RegularEmitter;
import com.badlogic.gdx.graphics.g3d.particles.influencers.*;
import com.badlogic.gdx.graphics.g3d.particles.renderers.BillboardRenderer;
import com.badlogic.gdx.graphics.g3d.particles.values.PointSpawnShapeValue;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.*;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Animation;
import java.util.*;

public class Check extends ApplicationAdapter {
    /**
     * Static because main sets it before Lwjgl3Application calls create; any value other than
     * writepfx or writeparty runs the check.
     */
    static String mode;
    /**
     * checked counts attempted loads, and errors counts fail calls, which may come from a thrown
     * exception or from a check that found a bad value.
     */
    int errors = 0, checked = 0;

    /**
     * Neither overload stops the run, so every asset is tried even after a failure.
     */
    void fail(String what, Throwable t) { errors++; System.out.println("FAIL " + what + ": " + t); }
    void fail(String what, String t) { errors++; System.out.println("FAIL " + what + ": " + t); }

    public static void main(String[] a) {
        mode = a.length > 0 ? a[0] : "check";
        Lwjgl3ApplicationConfiguration c = new Lwjgl3ApplicationConfiguration();
        // The window itself is unused, but textures and shaders need the GL context it creates.
        c.setWindowedMode(320, 200);
        new Lwjgl3Application(new Check(), c);
    }

    List<FileHandle> all(FileHandle dir, List<FileHandle> out) {
        // Depth-first recursion; directories are never added, only the files under them.
        for (FileHandle f : dir.list()) { if (f.isDirectory()) all(f, out); else out.add(f); }
        return out;
    }

    @Override public void create() {
        if (mode.equals("writepfx")) { writePfx(); Gdx.app.exit(); return; }
        if (mode.equals("writeparty")) { writeParty(); Gdx.app.exit(); return; }
        List<FileHandle> files = all(Gdx.files.internal("."), new ArrayList<>());
        Map<String, TextureAtlas> atlases = new TreeMap<>();
        for (FileHandle f : files) {
            // Strips a leading "./" so the prefix tests and atlas keys match, e.g.
            // "./atlas/Race.pack" becomes "atlas/Race.pack".
            String p = f.path().replaceFirst("^\\./", "");
            String ext = f.extension();
            try {
                checked++;
                // Atlases are kept by path because the Spine check later fetches
                // spine/garage/garage_animations.pack from this map.
                if (ext.equals("pack") || ext.equals("atlas")) {
                    atlases.put(p, new TextureAtlas(f));
                } else if (ext.equals("fnt")) {
                    BitmapFont.BitmapFontData d = new BitmapFont.BitmapFontData(f, false);
                    Array<TextureRegion> r = new Array<>();
                    // Page image paths from the font file are resolved as internal paths exactly
                    // as written.
                    for (String ip : d.getImagePaths()) r.add(new TextureRegion(new Texture(Gdx.files.internal(ip))));
                    new DistanceFieldFont(d, r, false);
                } else if (p.endsWith(".glsl.vs") || p.endsWith(".glsl.vert")) {
                    // These two compile only with the prefix added by the later loop, so a bare
                    // compile here would fail.
                    if (p.contains("UberShader") || p.contains("PostEffects")) continue;
                    // Pairs foo.glsl.vs with foo.glsl.fs and foo.glsl.vert with foo.glsl.frag; a
                    // missing partner throws and is reported under the vertex file's path.
                    String fs = p.endsWith(".vs") ? p.replaceAll("\\.vs$", ".fs") : p.replaceAll("\\.vert$", ".frag");
                    shader(p, f.readString(), Gdx.files.internal(fs).readString());
                } else if (ext.equals("mp3") || ext.equals("ogg") || ext.equals("wav")) {
                    // Each file is opened both as Sound and as Music and disposed at once, so it
                    // must decode both ways.
                    Gdx.audio.newSound(f).dispose();
                    Gdx.audio.newMusic(f).dispose();
                } else if ((ext.equals("jpg") || ext.equals("png")) && !p.startsWith("atlas/") && !p.startsWith("spine/") && !p.startsWith("fonts/")) {
                    Texture t = new Texture(f);
                    // A zero width counts as a failure even though no exception was thrown.
                    if (t.getWidth() == 0) fail(p, "empty");
                    t.dispose();
                } else if (ext.equals("properties")) {
                    
                    ObjectMap<String, String> m = new ObjectMap<>();
                    // Parsed only to see that it reads as UTF-8 properties; the map is discarded.
                    PropertiesUtils.load(m, f.reader("UTF-8"));
                } else if (ext.equals("data") || ext.equals("json") && !p.startsWith("spine/")) {
                    new JsonReader().parse(f);
                } else { checked--; }
            } catch (Throwable t) { fail(p, t); }
        }
        // i18n bundles as the game loads them
        for (String b : new String[]{"errors", "base_strings", "default_keymap", "strings", "names", "help", "tutorials"}) {
            // Each bundle is loaded from its base name with the en locale.
            try { checked++; I18NBundle.createBundle(Gdx.files.internal("assets_ext/i18n/" + b), new Locale("en")); } catch (Throwable t) { fail("bundle " + b, t); }
        }
        // uber and post effects shaders with the prefix the game puts in front
        String[] prefixes = {"#version 100\n", "#version 100\n#define positionFlag\n#define normalFlag\n#define diffuseColorFlag\n#define diffuseTextureFlag\n#define lightingFlag\n#define numDirectionalLights 2\n#define blendedFlag\n#define alphaTestFlag\n"};
        for (String pre : prefixes) {
            shader("UberShaderBase " + pre.length(), pre + Gdx.files.internal("shaders/UberShaderBase.glsl.vert").readString(), pre + Gdx.files.internal("shaders/UberShaderBase.glsl.frag").readString());
            // PostEffects also gets VignetteFlag after the prefix.
            shader("PostEffects " + pre.length(), pre + "#define VignetteFlag\n" + Gdx.files.internal("assets_ext/shaders/PostEffectsShaderBase.glsl.vert").readString(), pre + "#define VignetteFlag\n" + Gdx.files.internal("assets_ext/shaders/PostEffectsShaderBase.glsl.frag").readString());
        }
        // spine skeletons with their atlases, and every animation
        for (String line : Gdx.files.internal("../assets-src/spine_names.txt").readString().split("\n")) {
            if (!line.startsWith("scene ")) continue;
            String scene = line.substring(6);
            try {
                checked++;
                // Every scene is read against this one atlas.
                TextureAtlas atlas = atlases.get("spine/garage/garage_animations.pack");
                SkeletonData sd = new SkeletonJson(atlas).readSkeletonData(new JsonReader().parse(Gdx.files.internal("spine/" + scene + ".json")));
                Skeleton sk = new Skeleton(sd);
                AnimationState st = new AnimationState(new AnimationStateData(sd));
                for (Animation an : sd.getAnimations()) {
                    st.setAnimation(0, an, false);
                    // Each animation in turn replaces the last on track 0 and is advanced 0.1 s
                    // and applied, so a bad timeline fails here.
                    st.update(0.1f); st.apply(sk); sk.updateWorldTransform();
                }
                // These bone, slot and animation names must exist; their absence is a failure
                // without an exception.
                if (sd.findBone("adapt_up") == null || sd.findSlot("reward_1") == null || sd.findAnimation("attention_glow") == null) fail(scene, "names missing");
            } catch (Throwable t) { fail("spine " + scene, t); }
        }
        // particle effects as app.assets.ParticleLoader reads them
        for (FileHandle f : Gdx.files.internal("pfx").list("pfx")) {
            // A fresh manager per effect, disposed in finally, so assets from one effect never
            // satisfy another's dependencies.
            AssetManager m = new AssetManager(new InternalFileHandleResolver());
            try {
                checked++;
                ResourceData<ParticleEffect> data = new Json().fromJson(ResourceData.class, f);
                // Dependencies named in the file are queued, and finishLoading blocks until they
                // exist, which resource.load needs.
                for (Object o : data.getAssets()) { ResourceData.AssetData ad = (ResourceData.AssetData) o; m.load(ad.filename, ad.type); }
                m.finishLoading();
                data.resource.load(m, data);
                Array<ParticleBatch<?>> batches = new Array<>();
                BillboardParticleBatch bb = new BillboardParticleBatch();
                batches.add(bb);
                // The batch pulls its saved data from the same ResourceData and must be set before
                // the effect is copied.
                bb.load(m, data);
                data.resource.setBatch(batches);
                // A copy is started and advanced once to exercise the effect at runtime, not just
                // its parsing.
                ParticleEffect copy = data.resource.copy(); copy.init(); copy.start(); copy.update(0.1f);
            } catch (Throwable t) { fail("pfx " + f.path(), t); t.printStackTrace(System.out); } finally { m.dispose(); }
        }
        // checked does not include the prefixed shader compiles, though their failures add to
        // errors.
        System.out.println("checked " + checked + " files, " + errors + " failed, " + atlases.size() + " atlases");
        Gdx.app.exit();
    }

    void shader(String name, String vs, String fs) {
        // Static flag, cleared so that setting uniforms the shader lacks does not throw.
        ShaderProgram.pedantic = false;
        ShaderProgram sp = new ShaderProgram(vs, fs);
        // A compile error is reported with the driver log instead of throwing.
        if (!sp.isCompiled()) fail("shader " + name, sp.getLog());
        sp.dispose();
    }

    void writeParty() {
        // 2D particle effects for weather/ParticleWeatherEffect: one emitter, its image a region of atlas/Race.pack
        String[][] effects = {{"rain_effect", "rain_drop.png", "270", "600"}, {"snow_effect", "snow_flake.png", "265", "120"}};
        for (String[] e : effects) {
            com.badlogic.gdx.graphics.g2d.ParticleEmitter em = new com.badlogic.gdx.graphics.g2d.ParticleEmitter();
            em.setName(e[0]);
            em.setMinParticleCount(0);
            em.setMaxParticleCount(200);
            em.setContinuous(true);
            em.getDuration().setLow(1000);
            em.getEmission().setHigh(80);
            em.getEmission().setActive(true);
            em.getLife().setHigh(2000);
            em.getLife().setActive(true);
            em.getXScale().setHigh(8);
            em.getXScale().setActive(true);
            em.getVelocity().setActive(true);
            em.getVelocity().setHigh(Float.parseFloat(e[3]));
            em.getAngle().setActive(true);
            em.getAngle().setHigh(Float.parseFloat(e[2]));
            // Particles spawn along a 1600-wide line.
            em.getSpawnShape().setShape(com.badlogic.gdx.graphics.g2d.ParticleEmitter.SpawnShape.line);
            em.getSpawnWidth().setHigh(1600);
            em.getSpawnWidth().setActive(true);
            em.getTransparency().setHigh(1);
            em.getTransparency().setActive(true);
            em.getTint().setColors(new float[]{0.85f, 0.9f, 1f});
            // The image name is looked up as a region of atlas/Race.pack when the file is
            // reloaded.
            em.setImagePaths(new Array<>(new String[]{e[1]}));
            com.badlogic.gdx.graphics.g2d.ParticleEffect effect = new com.badlogic.gdx.graphics.g2d.ParticleEffect();
            effect.getEmitters().add(em);
            // Written to local storage; writer(false) overwrites instead of appending.
            try (java.io.Writer w = Gdx.files.local("assets_ext/effects/" + e[0] + ".party").writer(false)) {
                effect.save(w);
            } catch (Exception ex) { throw new RuntimeException(ex); }
            com.badlogic.gdx.graphics.g2d.ParticleEffect back = new com.badlogic.gdx.graphics.g2d.ParticleEffect();
            // The round trip reloads the saved file with the atlas, so a bad file or missing
            // region throws and ends this mode.
            back.load(Gdx.files.local("assets_ext/effects/" + e[0] + ".party"), new TextureAtlas(Gdx.files.internal("atlas/Race.pack")));
            back.start(); back.update(0.1f);
        }
        System.out.println("party written");
    }

    /**
     * Wraps checked exceptions so the failure surfaces as a RuntimeException.
     */
    void writePfx() { try { writePfx2(); } catch (Exception e) { throw new RuntimeException(e); } }
    void writePfx2() throws Exception {
        AssetManager m = new AssetManager(new InternalFileHandleResolver());
        m.load("pfx/particle.png", Texture.class);
        m.finishLoading();
        Texture tex = m.get("pfx/particle.png", Texture.class);
        // Each row holds effect name and emission rate.
        String[][] effects = {{"smoke", "8"}, {"smoke_engine", "6"}, {"smoke_arc", "8"}, {"sparks", "20"}};
        for (String[] e : effects) {
            BillboardParticleBatch batch = new BillboardParticleBatch();
            batch.setTexture(tex);
            RegularEmitter emitter = new RegularEmitter();
            emitter.getEmission().setHigh(Float.parseFloat(e[1]));
            emitter.getLife().setHigh(1000);
            emitter.getDuration().setLow(1000);
            emitter.setContinuous(true);
            ColorInfluencer.Single color = new ColorInfluencer.Single();
            color.colorValue.setColors(new float[]{0.8f, 0.8f, 0.8f});
            // Alpha falls from 1 to 0 across each particle's life, following timeline 0 to 1 and
            // scaling 1 to 0.
            color.alphaValue.setHigh(1f, 0f); color.alphaValue.setTimeline(new float[]{0, 1}); color.alphaValue.setScaling(new float[]{1, 0});
            ScaleInfluencer scale = new ScaleInfluencer();
            scale.value.setHigh(0.5f);
            ParticleController controller = new ParticleController(e[0], emitter, new BillboardRenderer(batch),
                    new RegionInfluencer.Single(tex), new SpawnInfluencer(new PointSpawnShapeValue()), scale, color);
            ParticleEffect effect = new ParticleEffect(controller);
            Array<ParticleBatch<?>> batches = new Array<>();
            batches.add(batch);
            // The effect is saved with the batch list and manager m, from which the batch's
            // texture is referenced.
            new ParticleEffectLoader(new InternalFileHandleResolver()).save(effect,
                    new ParticleEffectLoader.ParticleEffectSaveParameter(Gdx.files.local("pfx/" + e[0] + ".pfx"), m, batches));
        }
        System.out.println("pfx written");
    }
}
