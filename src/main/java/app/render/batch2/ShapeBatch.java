/*
 * Sets up GPU resources for drawing triangles in 2D screen space: a mesh sized for a fixed number
 * of triangles, a sequential index buffer, a CPU-side vertex array, a screen-sized orthographic
 * projection and the decal shader from GameAssets. Blend settings default to standard alpha
 * blending. dispose frees the mesh, and frees the shader only when this batch owns it.
 */
package app.render.batch2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Polygon;

import app.GameAssets;

public class ShapeBatch {
    private final Matrix4 transform = new Matrix4();
    private final Matrix4 projection = new Matrix4();
    private final Matrix4 combined = new Matrix4();
    /**
     * Holds 7 floats per vertex and three vertices per triangle.
     */
    final float[] vertices;
    private final ShaderProgram shader;
    private final float[] scratchA;
    private final float[] scratchB;
    private final Polygon polygon;
    private final Polygon clippedPolygon;
    private final Polygon tempPolygon;
    private final EarClippingTriangulator triangulator;
    private final Color color;
    int vertexCount = 0;
    boolean drawing = false;
    public int texture;
    float vertexColor;
    private Mesh mesh;
    private boolean ownsShader;
    private boolean blendingEnabled = false;
    private int srcFunc = GL20.GL_SRC_ALPHA;
    private int dstFunc = GL20.GL_ONE_MINUS_SRC_ALPHA;
    private int srcFuncAlpha = GL20.GL_SRC_ALPHA;
    private int dstFuncAlpha = GL20.GL_ONE_MINUS_SRC_ALPHA;

    public ShapeBatch(int shapesPerBatch) {
        // White packed into one float, matching the packed color attribute.
        vertexColor = Color.WHITE.toFloatBits();
        texture = 0;
        // Each triangle takes three vertices and three indices, e.g. 100 triangles need 300 of
        // each.
        if (shapesPerBatch > 5460) {
            throw new IllegalArgumentException(
                    "Can't have more than 5460 tringles per batch: " + shapesPerBatch);
        } else {
            Mesh.VertexDataType vertexDataType = Mesh.VertexDataType.VertexArray;
            // Uses a VBO with a VAO when GL ES 3 is available, and plain vertex arrays otherwise.
            if (Gdx.gl30 != null) {
                vertexDataType = Mesh.VertexDataType.VertexBufferObjectWithVAO;
            }

            // In libGDX, usage 1 is position and usage 4 is packed color, so color takes one
            // float: 2 + 1 + 2 + 2 gives the 7-float stride of vertices.
            this.mesh = new Mesh(vertexDataType,
                    false,
                    shapesPerBatch * 3,
                    shapesPerBatch * 3,
                    new VertexAttribute(1, 2, "a_position"),
                    new VertexAttribute(4, 4, "a_color"),
                    new VertexAttribute(
                            Usage.TextureCoordinates,
                            2,
                            "a_texCoord0"),
                    new VertexAttribute(
                            Usage.TextureCoordinates,
                            2,
                            "a_texCoord1"));
            // Maps pixel coordinates with the origin at the bottom left, using the screen size at
            // construction.
            this.projection.setToOrtho2D(0.0F,
                    0.0F,
                    (float) Gdx.graphics.getWidth(),
                    (float) Gdx.graphics.getHeight());
            this.vertices = new float[shapesPerBatch * 7 * 3];
            short[] indices = new short[shapesPerBatch * 3];

            // Indices run 0, 1, 2, ..., so each vertex is used once and no vertex is shared
            // between triangles.
            for (int i = 0; i < indices.length; ++i) {
                indices[i] = (short) i;
            }

            this.mesh.setIndices(indices);
            this.shader = GameAssets.getInstance().getDecalShader();
            this.scratchA = new float[8];
            this.scratchB = new float[8];
            this.polygon = new Polygon();
            this.clippedPolygon = new Polygon();
            this.tempPolygon = new Polygon();
            this.triangulator = new EarClippingTriangulator();
            this.color = new Color();
        }
    }

    public void dispose() {
        this.mesh.dispose();
        // The shader is disposed only when ownsShader is set; the decal shader here comes from
        // GameAssets.
        if (this.ownsShader && this.shader != null) {
            this.shader.dispose();
        }

    }
}
