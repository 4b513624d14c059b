package app.ui.loot;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.StageBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ScreenUtils;

import app.GameApp;
import app.stage.BaseStage;
import app.store.io.ImageExporter;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * Holds the captured pixmap until dispose. take must run before writeTo, toBytes or saveToFile,
 * or they throw IllegalStateException.
 */
public class Screenshot implements Disposable {
    private float scale = 1f;
    /**
     * If this is null, captured pixels keep their own alpha.
     */
    private Color background = Color.BLACK;
    private Pixmap screenshot;
    private FrameBuffer frameBuffer;
    private Actor actor;


    /**
     * Creates new instance of screenshot.
     * @param actor The actor that is to be captured. Should be on a stage, that is a descendant of SRStageBase.
     * @return Returns newly created instance without captured data.
     */
    public static Screenshot of(Actor actor) {
        return new Screenshot(actor);
    }

    private Screenshot(Actor actor) {
        this.actor = actor;
    }

    private void checkHasData() throws IllegalStateException {
        if (this.screenshot == null) throw new IllegalStateException("Has no data for the screenshot to send. Probably, should be invoked take() before usage.");
    }

    public Screenshot setBackground(Color color) {
        this.background = color;
        return this;
    }

    @Override
    public void dispose() {
        this.actor = null;
        if (this.frameBuffer != null) {
            this.frameBuffer.dispose();
            this.frameBuffer = null;
        }
        if (this.screenshot != null) {
            this.screenshot.dispose();
            this.screenshot = null;
        }
    }

    /**
     * The bytes, that are used to save or send the image, encoded by the platform's image exporter.
     * @return Returns array of bytes, representing captured screenshot.
     */
    public byte[] toPngBytes() {
        return this.toBytes(GameApp.getInstance().getPlatformApi().getImageExporter());
    }

    /**
     * The bytes, that are used to save or send the image.
     * @param exporter The exporter that encodes the image.
     * @return Returns array of bytes, representing captured screenshot encoded by the exporter passed.
     */
    public byte[] toBytes(ImageExporter exporter) {
        var stream = new ByteArrayOutputStream();
        this.writeTo(exporter, stream);
        return stream.toByteArray();
    }

    /**
     * Save the screenshot as a file.
     * @param exporter The exporter that writes the file.
     * @return Returns this instance.
     */
    public Screenshot saveToFile(ImageExporter exporter) {
        this.checkHasData();
        FileHandle dir = Gdx.files.local("images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Always the same name, so each save overwrites the previous file.
        FileHandle file = dir.child("photo.png");
        exporter.save(file, this.screenshot);
        exporter.load(file);
        return this;
    }

    /**
     * Write screenshot to some output stream.
     * @param exporter The exporter that encodes the image.
     * @param stream The stream to write data to.
     * @return Returns this instance.
     */
    public Screenshot writeTo(ImageExporter exporter, OutputStream stream) {
        this.checkHasData();
        exporter.write(stream, this.screenshot);
        return this;
    }

    // Draws the actor into an off-screen frame buffer and captures its area as a pixmap
    public Screenshot take() {
        if (actor == null) throw new IllegalStateException("The actor can't be null");
        if (actor.getStage() == null || !(actor.getStage() instanceof BaseStage)) throw new IllegalStateException("The actor must be on the stage and the stage must be descendant of SRStageBase");
        BaseStage stage = (BaseStage) actor.getStage();

        final float width = stage.getWidth();
        final float height = stage.getHeight();

        // The blend functions are saved here and restored at the end of the capture.
        var batch = (StageBatch) stage.getBatch();
        int srcFunc = batch.getBlendSrcFunc();
        int dstFunc = batch.getBlendDstFunc();

        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        // Drawing must not be in progress when the buffer is bound. It is ended here and resumed
        // afterwards only if it was running.
        boolean isBatching = batch.isDrawing();
        if (isBatching) {
            batch.end();
        }
        // The buffer is sized to the whole stage because the actor draws at stage coordinates.
        // Only the actor's rectangle is read back.
        frameBuffer = stage.createFrameBuffer(Pixmap.Format.RGBA8888, (int) width, (int) height);

        var frameBufferStack = GameApp.getInstance().getFrameBufferStack();

        // Going through the stack pauses any outer buffer and resumes it on pop.
        frameBufferStack.push(frameBuffer);
        batch.begin();
        // The second argument of draw is parent alpha, so a scale of 1 draws fully opaque.
        actor.draw(batch, this.scale);
        batch.end();

        // The previous capture is freed before it is replaced.
        if (screenshot != null) screenshot.dispose();

        Vector2 position = new Vector2();
        actor.localToStageCoordinates(position);
        // The read must happen while the buffer is still bound, before the pop.
        var buffer = ScreenUtils.getFrameBufferPixmap(
                (int) position.x,
                (int) position.y,
                (int) actor.getWidth(),
                (int) actor.getHeight()
        );

        // With a background set, the capture is drawn over a solid fill so transparent pixels take
        // that colour. The temporary pixmap is then freed.
        if(background == null) {
            screenshot = buffer;
        } else {
            screenshot = new Pixmap(buffer.getWidth(), buffer.getHeight(), Pixmap.Format.RGBA8888);
            screenshot.setColor(background);
            screenshot.fillRectangle(0, 0, screenshot.getWidth(), screenshot.getHeight());

            screenshot.drawPixmap(buffer, 0, 0);
            buffer.dispose();
        }

        frameBufferStack.pop();
        stage.releaseFrameBuffer(frameBuffer);
        // The field is cleared so dispose does not also dispose the buffer handed back to the
        // stage.
        frameBuffer = null;

        if (isBatching) {
            batch.begin();
        }
        batch.setBlendFunction(srcFunc, dstFunc);
        return this;
    }
}
