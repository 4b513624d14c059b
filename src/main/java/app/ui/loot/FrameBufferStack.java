/*
 * Nests frame buffer rendering so only the top buffer is bound: push suspends the current buffer
 * and begins the new one, and pop ends the top and resumes the one below it.
 */
package app.ui.loot;

import com.badlogic.gdx.graphics.glutils.FrameBuffer;

import java.util.Stack;

public class FrameBufferStack {
    private Stack<FrameBuffer> frames = new Stack<>();

    public void push(FrameBuffer fb) {
        if (!frames.isEmpty()) frames.peek().end(); // пауза родителя
        frames.push(fb).begin();                  // старт дочернего
    }

    public void pop() {
        frames.pop().end();                       // завершили себя
        if (!frames.isEmpty())
            frames.peek().begin();                // возобновили родителя
    }
}
