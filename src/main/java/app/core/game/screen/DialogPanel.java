/*
 * An image-state button that sizes itself on creation and holds an ActorBuilder which it never
 * adds to itself.
 */
package app.core.game.screen;

import app.core.game.screen.ImageStateButton.ImageStateStyle;

import app.ui.builder.ActorBuilder;

public class DialogPanel extends ImageStateButton {
    private ActorBuilder content;

    public DialogPanel(final ImageStateStyle style) {
        super(style);

        pack();
    }

    public ActorBuilder getContent() {
        return content;
    }

    public void setContent(final ActorBuilder content) {
        this.content = content;
    }
}
