/*
 * Batches quads into one mesh whose vertices carry a position, a packed tint and two coordinate
 * pairs, so a fragment shader can combine a picture with a mask. draw appends four vertices to a
 * shared float array and flushes when either texture changes or the array is full. The matrix and
 * shader setters flush first, so quads already queued keep the state they were queued under. flush
 * binds both textures, sets blending and the uniforms, uploads the array and renders it as indexed
 * triangles. Calls go begin, any number of draws, then end, with a shader set beforehand.
 */
package mobi.sr.game.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Disposable;

/**
 * Draws quads that sample two textures at once: the image on unit 0 ("u_texture", coordinates
 * a_texCoord0) and a mask region on unit 1 ("u_mask", coordinates a_texCoord1), through the shader
 * set with setShader. Quads are collected between begin and end and drawn in as few calls as the
 * texture changes allow.
 */
@OnGLThread
public class MultiTextureBatch implements Disposable {
    /**
     * Seven floats per vertex: x and y, the tint packed into one float, the picture u and v, then
     * the mask u and v. A quad is therefore 28 floats.
     */
    private static final int VERTEX_SIZE = 2 + 1 + 2 + 2;
    private static final int QUAD_SIZE = 4 * VERTEX_SIZE;

    private final Mesh mesh;
    private final float[] vertices;
    private int idx;

    private final Matrix4 projectionMatrix = new Matrix4();
    private final Matrix4 transformMatrix = new Matrix4();
    private final Matrix4 combinedMatrix = new Matrix4();
    private final Color color = new Color(1, 1, 1, 1);
    /**
     * Kept packed so that putVertex writes the tint as a single float; setColor refreshes both
     * fields together.
     */
    private float colorPacked = Color.WHITE_FLOAT_BITS;

    private ShaderProgram shader;
    private Texture lastTexture;
    private Texture lastMask;
    private boolean drawing;

    /**
     * @param size the most quads one draw call holds
     */
    public MultiTextureBatch(int size) {
        // Four vertices and six indices per quad. With size 100 the mesh holds 400 vertices and
        // 600 indices, and the array holds 2800 floats.
        mesh = new Mesh(Mesh.VertexDataType.VertexArray, false, size * 4, size * 6,
                new VertexAttribute(VertexAttributes.Usage.Position, 2, ShaderProgram.POSITION_ATTRIBUTE),
                new VertexAttribute(VertexAttributes.Usage.ColorPacked, 4, ShaderProgram.COLOR_ATTRIBUTE),
                new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, ShaderProgram.TEXCOORD_ATTRIBUTE + "0"),
                new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, ShaderProgram.TEXCOORD_ATTRIBUTE + "1"));
        vertices = new float[size * QUAD_SIZE];

        short[] indices = new short[size * 6];
        // Each quad's corners j to j+3 become the triangles (j, j+1, j+2) and (j+2, j+3, j),
        // matching the corner order that draw writes.
        for (int i = 0, j = 0; i < indices.length; i += 6, j += 4) {
            indices[i] = (short) j;
            indices[i + 1] = (short) (j + 1);
            indices[i + 2] = (short) (j + 2);
            indices[i + 3] = (short) (j + 2);
            indices[i + 4] = (short) (j + 3);
            indices[i + 5] = (short) j;
        }
        mesh.setIndices(indices);
        // A pixel projection for the screen size read once here; it changes only through
        // setProjectionMatrix.
        projectionMatrix.setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    public void setProjectionMatrix(Matrix4 projection) {
        if (drawing) {
            flush();
        }
        projectionMatrix.set(projection);
    }

    public void setTransformMatrix(Matrix4 transform) {
        if (drawing) {
            flush();
        }
        transformMatrix.set(transform);
    }

    public void setShader(ShaderProgram shader) {
        if (drawing) {
            flush();
        }
        this.shader = shader;
    }

    /**
     * No flush is needed, because the tint is written into each vertex and so applies only to
     * quads drawn after this call.
     */
    public void setColor(Color tint) {
        color.set(tint);
        colorPacked = color.toFloatBits();
    }

    public void begin() {
        if (drawing) {
            throw new IllegalStateException("MultiTextureBatch.end must be called before begin.");
        }
        if (shader == null) {
            throw new IllegalStateException("MultiTextureBatch needs a shader before begin.");
        }
        // Depth writes stay off while the batch draws, and end turns them back on.
        Gdx.gl.glDepthMask(false);
        drawing = true;
    }

    /**
     * Draws the picture region over the rectangle, masked by the mask region.
     */
    public void draw(TextureRegion picture, TextureRegion mask, float x, float y, float width, float height) {
        if (!drawing) {
            throw new IllegalStateException("MultiTextureBatch.begin must be called before draw.");
        }
        // The first draw after begin always lands here, since end clears lastTexture; flush
        // returns at once when nothing is queued. Once 100 quads fill a size-100 batch, idx is
        // 2800 and the next draw flushes before it writes.
        if (picture.getTexture() != lastTexture || mask.getTexture() != lastMask || idx == vertices.length) {
            flush();
            lastTexture = picture.getTexture();
            lastMask = mask.getTexture();
        }
        float x2 = x + width;
        float y2 = y + height;
        // The bottom edge y takes V2 and the top edge y2 takes V, because texture v grows downward
        // while y grows upward, so the region shows upright.
        float pu = picture.getU(), pv = picture.getV2(), pu2 = picture.getU2(), pv2 = picture.getV();
        float mu = mask.getU(), mv = mask.getV2(), mu2 = mask.getU2(), mv2 = mask.getV();
        putVertex(x, y, pu, pv, mu, mv);
        putVertex(x, y2, pu, pv2, mu, mv2);
        putVertex(x2, y2, pu2, pv2, mu2, mv2);
        putVertex(x2, y, pu2, pv, mu2, mv);
    }

    private void putVertex(float x, float y, float u, float v, float u2, float v2) {
        float[] vs = vertices;
        vs[idx++] = x;
        vs[idx++] = y;
        vs[idx++] = colorPacked;
        vs[idx++] = u;
        vs[idx++] = v;
        vs[idx++] = u2;
        vs[idx++] = v2;
    }

    public void end() {
        if (!drawing) {
            throw new IllegalStateException("MultiTextureBatch.begin must be called before end.");
        }
        flush();
        drawing = false;
        // Cleared so that the first draw after the next begin sets both textures again.
        lastTexture = null;
        lastMask = null;
        Gdx.gl.glDepthMask(true);
    }

    private void flush() {
        if (idx == 0) {
            return;
        }
        // idx always holds whole quads, since draw writes four vertices at a time.
        int quads = idx / QUAD_SIZE;
        combinedMatrix.set(projectionMatrix).mul(transformMatrix);

        // Texture.bind(unit) makes that unit active, so binding unit 0 last leaves unit 0 active
        // for other rendering.
        lastMask.bind(1);
        lastTexture.bind(0);

        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        // The program is bound before the uniform setters, because they act on the bound program.
        shader.bind();
        shader.setUniformMatrix("u_projTrans", combinedMatrix);
        shader.setUniformi("u_texture", 0);
        shader.setUniformi("u_mask", 1);

        mesh.setVertices(vertices, 0, idx);
        mesh.render(shader, GL20.GL_TRIANGLES, 0, quads * 6);
        idx = 0;
    }

    @Override
    public void dispose() {
        // Only the mesh is owned here; the shader and the textures belong to the caller.
        mesh.dispose();
    }
}
