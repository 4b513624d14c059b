/*
 * Empty class with only a no-argument constructor; it holds no state.
 */
package i.b.c.r0.q1.marker;

public class Marker
{
    public Marker()
    {

    }
}
