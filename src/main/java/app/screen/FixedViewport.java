package app.screen;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.viewport.Viewport;

public class FixedViewport extends Viewport
{
    private static Vector2 tmp = new Vector2();

    public FixedViewport()
    {
        setCamera(new OrthographicCamera());
        setWorldWidth(1920 + 240);
        setWorldHeight(1080);
    }

    public static Vector2 computeWorldSize(int w, int h)
    {
        float worldWidth = 1920 + 240;
        float worldHeight = 1080;

        float aspect = w / (float) h;
        if (aspect > 1.0f)
        {
            // Wide screen
            worldWidth = aspect * 1080;
        }
        else if(aspect < 1.0f)
        {
            // Tall screen
            worldHeight = (1920 + 240) / aspect;
        }

        // Returns the same static vector on every call, so callers must copy it before calling
        // again.
        return tmp.set(worldWidth, worldHeight);
    }

    @Override
    public void update(int screenWidth, int screenHeight, boolean centerCamera)
    {
        float refH = 1080;
        float refW = 1920 + 240;

        float aspec = screenWidth / (float) screenHeight;
        float aspecRev = screenHeight / (float) screenWidth;

        if (aspec > 2)
        {
            // Wide screen
            setWorldWidth(refH * aspec);
            setWorldHeight(refH);
        }
        else if (aspec <= 2)
        {
            // Tall screen
            setWorldWidth(refW);
            setWorldHeight(refW * aspecRev);
        }

        setScreenBounds(0, 0, screenWidth, screenHeight);
        apply(centerCamera);
    }
}
