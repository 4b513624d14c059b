/*
 * Static helpers that read a named field of a libGDX JSON tree. Each one looks up fieldName on
 * root, then either walks that node's children through a ChildHandler or copies its float members
 * into an object the caller supplies, changing that object in place.
 */
package app.json;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.JsonValue;

public class JsonGdxParsers {

    /**
     * Follows the child and next chain in document order and calls the handler once per child, so
     * an empty array or object produces no calls. A missing field makes get return null, and
     * reading list.child then throws NullPointerException.
     */
    public static void forEachChild(JsonValue root, String fieldName, ChildHandler childHandler) {
        JsonValue list = root.get(fieldName);
        JsonValue child = list.child;

        while (child != null) {
            childHandler.handleChild(child);
            child = child.next;
        }
    }

    /**
     * Components are copied as stored, with no clamping to the 0 to 1 range.
     */
    public static void readColor(JsonValue root, String fieldName, Color holder) {
        JsonValue node = root.get(fieldName);

        holder.r = node.getFloat("r");
        holder.g = node.getFloat("g");
        holder.b = node.getFloat("b");
        holder.a = node.getFloat("a");
    }

    /**
     * Keys M00 to M33 name row and column entries, and Matrix4's index constants place each one in
     * its column-major slot in val. A matrix written row by row in JSON therefore lands correctly,
     * but all 16 keys must be present.
     */
    public static void readMatrix4(JsonValue root, String fieldName, Matrix4 holder) {
        JsonValue node = root.get(fieldName);

        holder.val[Matrix4.M00] = node.getFloat("M00");
        holder.val[Matrix4.M01] = node.getFloat("M01");
        holder.val[Matrix4.M02] = node.getFloat("M02");
        holder.val[Matrix4.M03] = node.getFloat("M03");
        holder.val[Matrix4.M10] = node.getFloat("M10");
        holder.val[Matrix4.M11] = node.getFloat("M11");
        holder.val[Matrix4.M12] = node.getFloat("M12");
        holder.val[Matrix4.M13] = node.getFloat("M13");
        holder.val[Matrix4.M20] = node.getFloat("M20");
        holder.val[Matrix4.M21] = node.getFloat("M21");
        holder.val[Matrix4.M22] = node.getFloat("M22");
        holder.val[Matrix4.M23] = node.getFloat("M23");
        holder.val[Matrix4.M30] = node.getFloat("M30");
        holder.val[Matrix4.M31] = node.getFloat("M31");
        holder.val[Matrix4.M32] = node.getFloat("M32");
        holder.val[Matrix4.M33] = node.getFloat("M33");

    }

    public static void readVector3(JsonValue root, String fieldName, Vector3 holder) {
        JsonValue node = root.get(fieldName);

        holder.x = node.getFloat("x");
        holder.y = node.getFloat("y");
        holder.z = node.getFloat("z");
    }

}
