/*
 * Title and body text of one help entry, which factories copy into the tooltip they build.
 */
package i.b.c.r0.help;

public interface HelpContent {
    String getText();

    String getTitle();
}
