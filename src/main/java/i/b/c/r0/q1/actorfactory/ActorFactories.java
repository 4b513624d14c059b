/*
 * Lazily builds one shared holder that creates a plain and a scaled widget factory together on the
 * first getInstance call.
 */
package i.b.c.r0.q1.actorfactory;

public class ActorFactories
{
    private static ActorFactories instance;

    private ActorFactory defaultFactory;

    private ActorFactory scaledFactory;


    private ActorFactories()
    {
        defaultFactory = new DefaultActorFactory();
        scaledFactory = new ScaledActorFactory();
    }


    public static ActorFactories getInstance()
    {
        // Later calls return the same holder and so the same two factory objects.
        if(instance == null)
        {
            instance = new ActorFactories();
        }
        return instance;
    }


    public ActorFactory getDefaultFactory()
    {
        return defaultFactory;
    }


    public ActorFactory getScaledFactory()
    {
        return scaledFactory;
    }
}
