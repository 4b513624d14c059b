/*
 * Fixed title and text pair returned by the help factories.
 */
package i.b.c.r0.help;

public class HelpTextPair implements HelpContent {
    private String text;
    private String title;

    /**
     * Title comes first and text second, the reverse of the field order.
     */
    public HelpTextPair(String title, String text) {
        this.title = title;
        this.text = text;
    }

    @Override
    public String getText() {
        return this.text;
    }

    @Override
    public String getTitle() {
        return this.title;
    }
}
