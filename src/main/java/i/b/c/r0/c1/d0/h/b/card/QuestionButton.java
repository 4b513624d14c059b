/*
 * Wraps ImageStateButton behind a static factory; the private constructor makes newInstance the
 * only way to create one.
 */
package i.b.c.r0.c1.d0.h.b.card;

import app.core.game.screen.ImageStateButton.ImageStateStyle;

import app.core.game.screen.ImageStateButton;

public class QuestionButton extends ImageStateButton {

    private QuestionButton(ImageStateStyle style) {
        super(style);
    }

    public static QuestionButton newInstance(ImageStateStyle style) {
        return new QuestionButton(style);
    }
}
