/*
 * Gives each qualification tier a pair of colours, dark and light. The lookup works by matching
 * constant names with Qualification.
 */
package app.qualification;

import com.badlogic.gdx.graphics.Color;

public enum QualificationTheme {
    NONE(Color.valueOf("556A83"), Color.valueOf("C0D1DF")),
    QUALIFICATION_0(Color.valueOf("556A83"), Color.valueOf("C0D1DF")),
    QUALIFICATION_1(Color.valueOf("2E7571"), Color.valueOf("7EC99C")),
    QUALIFICATION_2(Color.valueOf("3F4472"), Color.valueOf("7DB1CE")),
    QUALIFICATION_3(Color.valueOf("44307D"), Color.valueOf("A099CC")),
    QUALIFICATION_4(Color.valueOf("CE8754"), Color.valueOf("EDCF67")),
    QUALIFICATION_5(Color.valueOf("B2523C"), Color.valueOf("DF955F"));

    public final Color darkColor;
    public final Color lightColor;
    
    QualificationTheme(Color darkColor, Color lightColor) {
        this.darkColor = darkColor;
        this.lightColor = lightColor;
    }
    
    /**
     * Looks up this enum by the qualification's name, so the two enums must keep identical
     * constant names. An unmatched name makes valueOf throw IllegalArgumentException, and a null
     * argument throws NullPointerException.
     */
    public static Color lightColorOf(Qualification qualification) {
        return valueOf(qualification.name()).lightColor;
    }
    
    public static Color darkColorOf(Qualification qualification) {
        return valueOf(qualification.name()).darkColor;
    }
}
