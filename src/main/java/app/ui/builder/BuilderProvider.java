package app.ui.builder;

import app.messages.ComplaintProtos;
import app.paint.scene.PaintSettings;

/**
 * What a complaint needs to know about its subject: the subject, the reason and the reported paint.
 */
public interface BuilderProvider<T> {

    ComplaintProtos.ComplaintSubject getStyle();

    ComplaintProtos.ComplaintReason getKind();

    PaintSettings getCallback();
}
