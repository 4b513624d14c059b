package app.ui.builder;

/**
 * The complaint description the report popups are opened with.
 */
public class DefaultActorBuilder extends ActorBuilder {
}
