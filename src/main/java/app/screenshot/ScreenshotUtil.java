/*
 * Saves the pixels of the current GL viewport as a PNG at an absolute path, adding the .png
 * extension when it is missing, and flips the rows so the image is upright. It also provides a
 * clear to transparent black, and at class load it builds a table of packed white colours for
 * every alpha step.
 */
package app.screenshot;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ScreenUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public final class ScreenshotUtil
{
    private static final float[] alphaFloatBits = new float[256];

    static
    {
        Color tempColor = new Color();
        tempColor.r = tempColor.g = tempColor.b = 1;
        // Index a holds white at alpha a / 255, so index 0 is fully transparent and index 255 is
        // opaque.
        for (int a = 0; a < 256; a++)
        {
            tempColor.a = a / 255f;
            alphaFloatBits[a] = tempColor.toFloatBits();
        }
    }

    public static void saveScreenshot(String name, boolean silentMode)
    {
        if (name == null)
            throw new IllegalArgumentException("fileName cannot be null");

        // The check is case-sensitive: "shot" becomes "shot.png", and "shot.PNG" also becomes
        // "shot.PNG.png".
        if (!name.endsWith(".png"))
            name += ".png";

        FileHandle dest = Gdx.files.absolute(name);

        // GL_VIEWPORT writes four ints (x, y, width, height) into this 16-int buffer of direct
        // native-order memory.
        IntBuffer viewportBuffer = ByteBuffer.allocateDirect(16 * Integer.SIZE / Byte.SIZE)
                .order(ByteOrder.nativeOrder()).asIntBuffer();

        Gdx.gl.glGetIntegerv(GL20.GL_VIEWPORT, viewportBuffer);
        int x = viewportBuffer.get(0);
        int y = viewportBuffer.get(1);
        int w = viewportBuffer.get(2);
        int h = viewportBuffer.get(3);
        Pixmap pixmap = ScreenUtils.getFrameBufferPixmap(x, y, w, h);
        // The pixmap's native memory is released even when writing throws.
        try
        {
            writePng(dest, pixmap);
        }
        finally
        {
            pixmap.dispose();
        }

        // silentMode suppresses only the console message, not the save itself.
        if (!silentMode)
            System.out.println(String.format("FrameBuffer (%d, %d, %d, %d) saved to \"%s\"", x, y, w, h, name));
    }

    public static void clearScreen()
    {
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
    }

    static public void writePng(FileHandle file, Pixmap pixmap)
    {
        try
        {
            // The initial buffer allows 1.5 bytes per pixel, so a 1920x1080 pixmap starts with
            // 3110400 bytes.
            PixmapIO.PNG writer = new PixmapIO.PNG((int) (pixmap.getWidth() * pixmap.getHeight() * 1.5f));
            try
            {
                // GL framebuffer rows start at the bottom, so flipping makes the saved image
                // upright.
                writer.setFlipY(true);
                writer.write(file, pixmap);
            }
            finally
            {
                writer.dispose();
            }
        }
        catch (IOException ex)
        {
            // The IOException is rethrown unchecked, with the file named in the message.
            throw new GdxRuntimeException("Error writing PNG: " + file, ex);
        }
    }
}
