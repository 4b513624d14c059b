/*
 * Builds the program's palette of libGDX Color objects and then gives many of them descriptive
 * names. Each numbered field either parses a hex string through Color.valueOf or reuses the object
 * of an earlier field. With six digits valueOf makes the color opaque; with eight digits the last
 * pair sets alpha. The named constants further down only alias numbered fields, so many names
 * point at one shared, mutable Color instance. Two static blocks at the end fill integer-keyed
 * maps of level colors: the primary map has keys 1 to 10 and the secondary map has keys 1 to 8.
 */
package app;

import com.badlogic.gdx.graphics.Color;

import java.util.HashMap;
import java.util.Map;

/**
 * Has only static members. Java runs the field initializers and the two static blocks in source
 * order when the class is first initialized, so a field may read only the fields declared above
 * it. An exception from any Color.valueOf call, such as a NumberFormatException from a non-hex
 * character, stops class initialization with an ExceptionInInitializerError. After that, every
 * later use of the class fails with NoClassDefFoundError.
 */
public class ColorPalette {

    /**
     * Eight hex digits mean the last pair is alpha. Here 00 gives a = 0/255 = 0, so r, g and b are
     * all 1.0 but the color is fully transparent. Six-digit strings, like the one on the next
     * line, get alpha 1.0, because valueOf uses 255 whenever the string is not exactly eight
     * characters long.
     */
    public static final Color paletteColor001 = Color.valueOf("FFFFFF00");
    /**
     * Each valueOf call returns a new Color. paletteColor200, 300, 348 and 350 parse the same
     * value; the radix-16 parse accepts lowercase digits too. They are equal in value but separate
     * objects, so editing this string changes none of them.
     */
    public static final Color paletteColor002 = Color.valueOf("FFFFFF");
    /**
     * Same string as paletteColor001 but parsed on its own, so the two are distinct objects with
     * identical fully transparent channels.
     */
    public static final Color paletteColor003 = Color.valueOf("FFFFFF00");
    public static final Color paletteColor004 = Color.valueOf("E1E9F0");
    public static final Color paletteColor005 = Color.valueOf("E2E2E2");
    public static final Color paletteColor006 = Color.valueOf("C4C4C4");
    public static final Color paletteColor007 = Color.valueOf("E2E2DC");
    /**
     * Channel math for this entry: E2 = 226 gives r and g of 226/255 ≈ 0.886, DC = 220 gives b ≈
     * 0.863, and 7F = 127 gives a ≈ 0.498. That makes it paletteColor007's RGB at about half
     * opacity, but it is a separate object from that field.
     */
    public static final Color paletteColor008 = Color.valueOf("E2E2DC7F");
    public static final Color paletteColor009 = Color.valueOf("E1EDF4");
    public static final Color paletteColor010 = Color.valueOf("E4E4E4");
    public static final Color paletteColor011 = Color.valueOf("F5F5F5");
    public static final Color paletteColor012 = Color.valueOf("F2F2F2");
    /**
     * 4C = 76 gives alpha ≈ 0.298 here. The next entry's 66 = 102 gives exactly 0.4, and both sit
     * over full-intensity RGB.
     */
    public static final Color paletteColor013 = Color.valueOf("FFFFFF4C");
    public static final Color paletteColor014 = Color.valueOf("FFFFFF66");
    /**
     * Alpha 3D = 61 gives ≈ 0.239. The next entry's 4C gives ≈ 0.298 over a different RGB.
     */
    public static final Color paletteColor015 = Color.valueOf("A4C5E43D");
    public static final Color paletteColor016 = Color.valueOf("DEEFFF4C");
    /**
     * 8DDC3F is parsed again at paletteColor188, and the next entry's A9CC45 again at 194 and 367.
     * Each call makes its own object, so the matches are in value only.
     */
    public static final Color paletteColor017 = Color.valueOf("8DDC3F");
    public static final Color paletteColor018 = Color.valueOf("A9CC45");
    public static final Color paletteColor019 = Color.valueOf("549E1A");
    public static final Color paletteColor020 = Color.valueOf("A7E07B");
    public static final Color paletteColor021 = Color.valueOf("37AA50");
    public static final Color paletteColor022 = Color.valueOf("12882C");
    public static final Color paletteColor023 = Color.valueOf("1E8C36");
    public static final Color paletteColor024 = Color.valueOf("7CC98D");
    public static final Color paletteColor025 = Color.valueOf("2A6D39");
    public static final Color paletteColor026 = Color.valueOf("79CA77");
    public static final Color paletteColor027 = Color.valueOf("006816");
    public static final Color paletteColor028 = Color.valueOf("49D167");
    public static final Color paletteColor029 = Color.valueOf("1F9438");
    public static final Color paletteColor030 = Color.valueOf("BBC0C5");
    public static final Color paletteColor031 = Color.valueOf("778493");
    public static final Color paletteColor032 = Color.valueOf("929DA9");
    public static final Color paletteColor033 = Color.valueOf("7C8F98");
    public static final Color paletteColor034 = Color.valueOf("6B88A7");
    public static final Color paletteColor035 = Color.valueOf("A8BECE");
    public static final Color paletteColor036 = Color.valueOf("768890");
    public static final Color paletteColor037 = Color.valueOf("6F849A");
    public static final Color paletteColor038 = Color.valueOf("7c90a7");
    public static final Color paletteColor039 = Color.valueOf("5D6375");
    public static final Color paletteColor040 = Color.valueOf("606778");
    public static final Color paletteColor041 = Color.valueOf("556C85");
    public static final Color paletteColor042 = Color.valueOf("969EAC");
    public static final Color paletteColor043 = Color.valueOf("485064");
    public static final Color paletteColor044 = Color.valueOf("415B76");
    public static final Color paletteColor045 = Color.valueOf("9AA7B5");
    public static final Color paletteColor046 = Color.valueOf("7A8A9C");
    public static final Color paletteColor047 = Color.valueOf("ABBBCD");
    public static final Color paletteColor048 = Color.valueOf("616470");
    public static final Color paletteColor049 = Color.valueOf("BCC2C8");
    public static final Color paletteColor050 = Color.valueOf("ADB5BD");
    public static final Color paletteColor051 = Color.valueOf("5C606D");
    public static final Color paletteColor052 = Color.valueOf("7A8294");
    public static final Color paletteColor053 = Color.valueOf("D6D7D8");
    public static final Color paletteColor054 = Color.valueOf("936F56");
    public static final Color paletteColor055 = Color.valueOf("8B3A00");
    public static final Color paletteColor056 = Color.valueOf("7E3939");
    public static final Color paletteColor057 = Color.valueOf("D7EFFC");
    public static final Color paletteColor058 = Color.valueOf("E7F3F7"); // white ish
    public static final Color paletteColor059 = Color.valueOf("D6E3EC"); // more blue
    public static final Color paletteColor060 = Color.valueOf("D6E7F1"); // more blue
    public static final Color paletteColor061 = Color.valueOf("E2F0F2"); // more green
    public static final Color paletteColor062 = Color.valueOf("364F67"); // Dark blue
    public static final Color paletteColor063 = Color.valueOf("151B31");
    public static final Color paletteColor064 = Color.valueOf("121C2D");
    public static final Color paletteColor065 = Color.valueOf("212A58");
    public static final Color paletteColor066 = Color.valueOf("1C1D30");
    public static final Color paletteColor067 = Color.valueOf("6C90C5");
    public static final Color paletteColor068 = Color.valueOf("1A2957"); //blue
    /**
     * 82BBDA appears again at paletteColor123, 197 and 358. Each is parsed into its own object, so
     * changing one string leaves the other three unchanged.
     */
    public static final Color paletteColor069 = Color.valueOf("82BBDA"); //whiteish blue
    public static final Color paletteColor070 = Color.valueOf("385A88"); //middle blue
    public static final Color paletteColor071 = Color.valueOf("ACBDD0");
    public static final Color paletteColor072 = Color.valueOf("436393");
    public static final Color paletteColor073 = Color.valueOf("455078"); // not so darka
    public static final Color paletteColor074 = Color.valueOf("1E2D57"); // darkish blue
    public static final Color paletteColor075 = Color.valueOf("283A63"); // more bluish
    public static final Color paletteColor076 = Color.valueOf("334770"); // more bluish
    public static final Color paletteColor077 = Color.valueOf("315D8E"); // more bluish
    /**
     * PANEL_GRADIENT_FROM, paletteColorBase, buttonBackground, slotBackground, infoBarColor and
     * cellFill all alias this object. paletteColor106 parses the same string into a different
     * object that none of those names use.
     */
    public static final Color paletteColor078 = Color.valueOf("415973"); // more bluish
    public static final Color paletteColor079 = Color.valueOf("5CABD7"); // more bluish
    /**
     * The only eight-digit string in this run of fields. 80 = 128 gives alpha ≈ 0.502, so this
     * color is about half transparent while its neighbours are opaque.
     */
    public static final Color paletteColor080 = Color.valueOf("11182980"); // more bluish
    public static final Color paletteColor081 = Color.valueOf("272745"); // more bluish
    public static final Color paletteColor082 = Color.valueOf("323655"); // more bluish
    public static final Color paletteColor083 = Color.valueOf("425785"); // more bluish
    public static final Color paletteColor084 = Color.valueOf("131B3D"); // more bluish
    public static final Color paletteColor085 = Color.valueOf("0C1542"); // more bluish
    public static final Color paletteColor086 = Color.valueOf("233162"); // more bluish
    public static final Color paletteColor087 = Color.valueOf("19244E"); // more bluish
    public static final Color paletteColor088 = Color.valueOf("294984"); // more bluish
    public static final Color paletteColor089 = Color.valueOf("3D6F9E"); // more bluish
    public static final Color paletteColor090 = Color.valueOf("233157"); // more bluish
    public static final Color paletteColor091 = Color.valueOf("485C73"); // more bluish
    public static final Color paletteColor092 = Color.valueOf("556C85"); // more bluish
    public static final Color paletteColor093 = Color.valueOf("8FB2CC"); // more bluish
    public static final Color paletteColor094 = Color.valueOf("B0C1D2"); // more bluish
    public static final Color paletteColor095 = Color.valueOf("67809B"); // more bluish
    public static final Color paletteColor096 = Color.valueOf("A7B9CB"); // more bluish
    public static final Color paletteColor097 = Color.valueOf("889BAE"); // more bluish
    public static final Color paletteColor098 = Color.valueOf("809AB7"); // more bluish
    public static final Color paletteColor099 = Color.valueOf("4B5F77"); // more bluish
    public static final Color paletteColor100 = Color.valueOf("8BA9C0"); // more bluish
    /**
     * CAPTION_TEXT, SUBTITLE_COLOR, ENERGY_LIMIT_COLOR, labelColor, secondaryText,
     * paletteColorDescription and leaveHintColor all alias this object. paletteColor186 holds the
     * same hex in a separate object.
     */
    public static final Color paletteColor101 = Color.valueOf("8A989F");
    public static final Color paletteColor102 = Color.valueOf("A4B5C4");
    public static final Color paletteColor103 = Color.valueOf("6B88A7");
    public static final Color paletteColor104 = Color.valueOf("9BADBE");
    public static final Color paletteColor105 = Color.valueOf("AABBCA");
    /**
     * Parses the same 415973 string as paletteColor078, so the two have equal channels but are
     * distinct objects. Changing either string leaves the other untouched.
     */
    public static final Color paletteColor106 = Color.valueOf("415973"); // similar to 78
    public static final Color paletteColor107 = Color.valueOf("394D65"); // more dark than 106
    /**
     * PANEL_BACKGROUND, PANEL_GRADIENT_TO, panelBackground, dialogBackground and
     * stepperBackgroundColor all alias this object.
     */
    public static final Color paletteColor108 = Color.valueOf("20334A");
    public static final Color paletteColor109 = Color.valueOf("2C394B"); // more dark than 107
    public static final Color paletteColor110 = Color.valueOf("2D3F5E");
    public static final Color paletteColor111 = Color.valueOf("3B495E");
    public static final Color paletteColor112 = Color.valueOf("1F1F31");
    /**
     * 1A = 26 gives alpha ≈ 0.102 over the RGB that paletteColor111 and paletteColor422 parse
     * without an alpha pair.
     */
    public static final Color paletteColor113 = Color.valueOf("3B495E1A");
    public static final Color paletteColor114 = Color.valueOf("D1DFE9");
    public static final Color paletteColor115 = Color.valueOf("C2D4E0");
    public static final Color paletteColor116 = Color.valueOf("8199B1");
    public static final Color paletteColor117 = Color.valueOf("434755");
    public static final Color paletteColor118 = Color.valueOf("5B6577");
    public static final Color paletteColor119 = Color.valueOf("3D4150");
    public static final Color paletteColor120 = Color.valueOf("4D6B82");
    public static final Color paletteColor121 = Color.valueOf("CCE2E9");
    public static final Color paletteColor122 = Color.valueOf("426E86");
    public static final Color paletteColor123 = Color.valueOf("82BBDA");
    /**
     * Alpha 14 = 20 gives ≈ 0.078, the lowest nonzero alpha of the entries so far.
     */
    public static final Color paletteColor124 = Color.valueOf("22AECD14");
    public static final Color paletteColor125 = Color.valueOf("4B4F5E");
    public static final Color paletteColor126 = Color.valueOf("E7EEF2");
    public static final Color paletteColor127 = Color.valueOf("CFD5D9");
    public static final Color paletteColor128 = Color.valueOf("D8DEE2");
    /**
     * 19 = 25 gives alpha ≈ 0.098. READOUT_BACKGROUND aliases this entry, so it is only about a
     * tenth opaque.
     */
    public static final Color paletteColor129 = Color.valueOf("E9E9E919");
    public static final Color paletteColor130 = Color.valueOf("545B99");
    /**
     * SELECTED, ENERGY_COUNT_COLOR, accentText, accentColor, notificationTextColor,
     * suspensionTransform and filterHighlight all alias this object. paletteColor172 and 211 parse
     * the same 79E1DB string into separate objects.
     */
    public static final Color paletteColor131 = Color.valueOf("79E1DB");
    public static final Color paletteColor132 = Color.valueOf("56AAAF");
    public static final Color paletteColor133 = Color.valueOf("4a858e");
    public static final Color paletteColor134 = Color.valueOf("7CCDD4");
    /**
     * 252424 is parsed four times in all: here and at paletteColor196, 357 and 370. That gives
     * four equal but independent objects.
     */
    public static final Color paletteColor135 = Color.valueOf("252424");
    public static final Color paletteColor136 = Color.valueOf("3F4348");


    /**
     * YELLOW_LAMP_COLOR, EMAIL_WARNING_COLOR and moneyInputColor reach this entry by aliasing.
     * paletteColor190 repeats the string in its own object.
     */
    public static final Color paletteColor137 = Color.valueOf("FDCF52");

    public static final Color paletteColor138 = Color.valueOf("4D2805");
    public static final Color paletteColor139 = Color.valueOf("FFE794");
    public static final Color paletteColor140 = Color.valueOf("6F5125");
    public static final Color paletteColor141 = Color.valueOf("EFB950");
    public static final Color paletteColor142 = Color.valueOf("EDB844");
    public static final Color paletteColor143 = Color.valueOf("FFDD6A");

    public static final Color paletteColor144 = Color.valueOf("B45200");
    public static final Color paletteColor145 = Color.valueOf("E08D2A");
    public static final Color paletteColor146 = Color.valueOf("D8A06D");

    public static final Color paletteColor147 = Color.valueOf("FF7259");
    public static final Color paletteColor148 = Color.valueOf("E26139");
    public static final Color paletteColor149 = Color.valueOf("F55D7A");
    /**
     * RED_LAMP_COLOR, EMAIL_ERROR_COLOR, worseValueColor and errorTextColor all alias this object.
     */
    public static final Color paletteColor150 = Color.valueOf("FF7171");
    public static final Color paletteColor151 = Color.valueOf("FFBBB1");
    public static final Color paletteColor152 = Color.valueOf("BB5454");
    public static final Color paletteColor153 = Color.valueOf("D76E6E");
    public static final Color paletteColor154 = Color.valueOf("E4626A");
    public static final Color paletteColor155 = Color.valueOf("FFCCCF");
    public static final Color paletteColor156 = Color.valueOf("DF4D56");
    /**
     * attentionBackgroundColor aliases this entry, and attentionTextColor pairs it with
     * paletteColor002.
     */
    public static final Color paletteColor157 = Color.valueOf("D83939");
    public static final Color paletteColor158 = Color.valueOf("C02E4A");
    public static final Color paletteColor159 = Color.valueOf("FF625A");
    public static final Color paletteColor160 = Color.valueOf("F85A7B");
    public static final Color paletteColor161 = Color.valueOf("CB2346");
    public static final Color paletteColor162 = Color.valueOf("D44B58");

    /**
     * 85 = 133 gives alpha ≈ 0.522, so this entry is roughly half opaque.
     */
    public static final Color paletteColor163 = Color.valueOf("F23C3E85");

    public static final Color paletteColor164 = Color.valueOf("8B9194");
    /**
     * DYNO_GRID_EVEN_CELL uses this entry and DYNO_GRID_ODD_CELL uses the next. Both end in 40 =
     * 64, alpha ≈ 0.251, so the alternating cells differ only in RGB.
     */
    public static final Color paletteColor165 = Color.valueOf("595E6740");
    public static final Color paletteColor166 = Color.valueOf("40425640");
    public static final Color paletteColor167 = Color.valueOf("60636F");
    /**
     * Ends in 00, so alpha is 0 and DYNO_GRID_VERTICAL_LINE, which aliases it, is fully
     * transparent whatever its RGB. DYNO_GRID_HORIZONTAL_LINE uses the opaque entry just above.
     */
    public static final Color paletteColor168 = Color.valueOf("394B6500");

    // Orange
    public static final Color paletteColor169 = Color.valueOf("EDB84450");
    /**
     * Same RGB as the line above, which adds alpha 50 = 80 ≈ 0.314. DYNO_TORQUE and
     * DYNO_TORQUE_LEGEND_COLOR alias this opaque entry, while DYNO_SPARE_CURVE aliases the
     * translucent one. paletteColor142 also parses EDB844, as a separate object.
     */
    public static final Color paletteColor170 = Color.valueOf("EDB844");

    // Teal
    public static final Color paletteColor171 = Color.valueOf("79E1DB50");
    /**
     * Follows the pattern of the pair above. DYNO_POWER and DYNO_HP_LEGEND_COLOR alias this opaque
     * entry, and DYNO_RESERVE_CURVE aliases the alpha ≈ 0.314 version just before it.
     * paletteColor131 and 211 hold the same RGB in other objects.
     */
    public static final Color paletteColor172 = Color.valueOf("79E1DB");


    public static final Color paletteColor173 = Color.valueOf("fff8ce");

    public static final Color paletteColor174 = Color.valueOf("ff021c");

    /**
     * 38 = 56 gives alpha ≈ 0.220 over 7C90A7, the RGB that paletteColor038 parses as an opaque
     * color.
     */
    public static final Color paletteColor175 = Color.valueOf("7C90A738"); // BLUE !

    public static final Color paletteColor176 = Color.valueOf("f4f9fd"); // BLUE white!
    public static final Color paletteColor177 = Color.valueOf("d8f0fc"); // blue white
    public static final Color paletteColor178 = Color.valueOf("fc6d34"); // orange
    public static final Color paletteColor179 = Color.valueOf("b8cdf5"); // blue
    public static final Color paletteColor180 = Color.valueOf("74BEF4"); // blue
    /**
     * Holds the very object created for paletteColor057 instead of parsing a new one. So this
     * name, 057 and every field later chained to either see any change made to that one Color. The
     * referenced field must sit above this line, because reading a later static field by simple
     * name in an initializer does not compile.
     */
    public static final Color paletteColor181 = paletteColor057; // white blue
    public static final Color paletteColor182 = Color.valueOf("7D9DBA"); // blue grey
    public static final Color paletteColor183 = Color.valueOf("FE8752");
    public static final Color paletteColor184 = Color.valueOf("DD8BF2");
    public static final Color paletteColor185 = Color.valueOf("EB7575");
    public static final Color paletteColor186 = Color.valueOf("8A989F"); // blue greg
    public static final Color paletteColor187 = Color.valueOf("c2d1f6"); // blue
    public static final Color paletteColor188 = Color.valueOf("8DDC3F"); // green
    public static final Color paletteColor189 = Color.valueOf("E08D2A"); // orange
    public static final Color paletteColor190 = Color.valueOf("FDCF52"); //orange

    public static final Color paletteColor191 = Color.valueOf("9EB9D1"); // Almost white
    public static final Color paletteColor192 = Color.valueOf("57C8E1"); // BLUE3
    /**
     * Another alias of paletteColor007, which also backs MAIN_TEXT, DIALOG_TEXT_COLOR and more
     * than a dozen other names, so all of them share one object.
     */
    public static final Color paletteColor193 = paletteColor007;
    public static final Color paletteColor194 = Color.valueOf("A9CC45"); // green
    public static final Color paletteColor195 = Color.valueOf("3C95C5"); // Blue4
    public static final Color paletteColor196 = Color.valueOf("252424"); // black
    public static final Color paletteColor197 = Color.valueOf("82BBDA"); // Blue
    public static final Color paletteColor198 = Color.valueOf("7D9DBA"); // Blue2
    /**
     * A two-step alias: 199 takes 181, which itself took 057, so this also resolves to the
     * paletteColor057 object. paletteColor214 below adds one more step to the chain.
     */
    public static final Color paletteColor199 = paletteColor181;
    public static final Color paletteColor200 = Color.valueOf("FFFFFF");
    public static final Color paletteColor201 = Color.valueOf("445978"); // like blue
    public static final Color paletteColor202 = Color.valueOf("0D1847"); // like blue
    public static final Color paletteColor203 = Color.valueOf("344873"); //like blue
    public static final Color paletteColor204 = Color.valueOf("4B6397"); //like blue
    public static final Color paletteColor205 = Color.valueOf("8DC1F0"); //like blue
    public static final Color paletteColor206 = Color.valueOf("fad267"); // orange
    public static final Color paletteColor207 = Color.valueOf("c9fb98"); // green
    public static final Color paletteColor208 = Color.valueOf("ecbff8"); // light pink
    public static final Color paletteColor209 = Color.valueOf("c2d1f6"); //blue
    public static final Color paletteColor210 = Color.valueOf("fe8752");
    public static final Color paletteColor211 = Color.valueOf("79E1DB"); // green blue

    public static final Color paletteColor212 = Color.valueOf("f8cf6e"); // orange
    public static final Color paletteColor213 = Color.valueOf("57C8E1"); // BLUE 3
    /**
     * Resolves through 199 and 181 to paletteColor057's object.
     */
    public static final Color paletteColor214 = paletteColor199;
    public static final Color paletteColor215 = Color.valueOf("90D64B"); // green
    public static final Color paletteColor216 = Color.valueOf("5CABD7"); //Blue5
    public static final Color paletteColor217 = Color.valueOf("5CABD766");
    public static final Color paletteColor218 = Color.valueOf("D0EFFF");
    public static final Color paletteColor219 = Color.valueOf("4a5261");
    public static final Color paletteColor220 = Color.valueOf("e4eafa");
    /**
     * Same e4eafa string as paletteColor220 directly above, parsed into a second object.
     */
    public static final Color paletteColor221 = Color.valueOf("e4eafa");
    public static final Color paletteColor222 = Color.valueOf("69fcae");
    public static final Color paletteColor223 = Color.valueOf("8fc2ff");
    public static final Color paletteColor224 = Color.valueOf("e970e1");
    public static final Color paletteColor225 = Color.valueOf("dbeffa");
    public static final Color paletteColor226 = Color.valueOf("262f3e");
    public static final Color paletteColor227 = Color.valueOf("fe8752");
    public static final Color paletteColor228 = Color.valueOf("415785");
    public static final Color paletteColor229 = Color.valueOf("FF8553");
    public static final Color paletteColor230 = Color.valueOf("95554E");
    public static final Color paletteColor231 = Color.valueOf("526B9F");
    public static final Color paletteColor232 = Color.valueOf("1E265E40");
    /**
     * 22 = 34 gives alpha ≈ 0.133 over 545B99, the RGB of paletteColor130. paletteColor266 and 316
     * reuse that RGB with alphas 28 and 09.
     */
    public static final Color paletteColor233 = Color.valueOf("545B9922");
    public static final Color paletteColor234 = Color.valueOf("E55B52");
    public static final Color paletteColor235 = Color.valueOf("FC7C73");
    public static final Color paletteColor236 = Color.valueOf("293768");
    public static final Color paletteColor237 = Color.valueOf("A5ABB9");
    public static final Color paletteColor238 = Color.valueOf("538297");
    public static final Color paletteColor239 = Color.valueOf("538297");
    public static final Color paletteColor240 = Color.valueOf("FFB6F9");
    public static final Color paletteColor241 = Color.valueOf("8643DC");
    public static final Color paletteColor242 = Color.valueOf("C89DFF");
    public static final Color paletteColor243 = Color.valueOf("f6f9fe"); // almost white blue
    public static final Color paletteColor244 = Color.valueOf("939aa4"); // blue grey
    public static final Color paletteColor245 = Color.valueOf("91abd0"); // almost blue grey
    public static final Color paletteColor246 = Color.valueOf("d7edfb"); // almost blue white
    public static final Color paletteColor247 = Color.valueOf("7c88a1"); // blue grey dark
    public static final Color paletteColor248 = Color.valueOf("8da9ce"); // almost white blue
    public static final Color paletteColor249 = Color.valueOf("d0ecff"); //white blue
    public static final Color paletteColor250 = Color.valueOf("4f4637"); // almost black brown
    public static final Color paletteColor251 = Color.valueOf("fc6f4f"); // almost orange
    public static final Color paletteColor252 = Color.valueOf("a9f95a"); // Green
    public static final Color paletteColor253 = Color.valueOf("f5f967"); // yellow
    public static final Color paletteColor254 = Color.valueOf("90a9ce"); // almost blue 2
    public static final Color paletteColor255 = Color.valueOf("d2e9f9"); // ligh blue
    public static final Color paletteColor256 = Color.valueOf("a8f65a"); // almost green
    public static final Color paletteColor257 = Color.valueOf("c0f99e"); // green 2
    public static final Color paletteColor258 = Color.valueOf("279D41"); // green 3
    public static final Color paletteColor259 = Color.valueOf("BB5454"); // dark red
    public static final Color paletteColor260 = Color.valueOf("8da9ce"); // blue almost white
    public static final Color paletteColor261 = Color.valueOf("b5c9ec"); // blue almost white 2
    /**
     * Direct alias of paletteColor057, as are 181 and 336.
     */
    public static final Color paletteColor262 = paletteColor057;
    public static final Color paletteColor263 = Color.valueOf("324D7D"); // blue 3
    /**
     * 80 = 128 gives alpha ≈ 0.502 over the RGB that paletteColor281 later parses as opaque.
     */
    public static final Color paletteColor264 = Color.valueOf("0F0E1C80"); // black
    public static final Color paletteColor265 = Color.valueOf("769FD0"); // blue 2
    public static final Color paletteColor266 = Color.valueOf("545B9928"); // blue
    public static final Color paletteColor267 = Color.valueOf("415785"); // blue
    public static final Color paletteColor268 = Color.valueOf("AEE0FF"); // almost white blue
    public static final Color paletteColor269 = Color.valueOf("939aa4"); // almost blue grey
    public static final Color paletteColor270 = Color.valueOf("89c7fa"); // blue3
    public static final Color paletteColor271 = Color.valueOf("d8f0fc"); // blue light 3
    public static final Color paletteColor272 = Color.valueOf("90a9ce"); // blue 2
    public static final Color paletteColor273 = Color.valueOf("939aa4");
    public static final Color paletteColor274 = Color.valueOf("aef678");
    public static final Color paletteColor275 = Color.valueOf("fd876b"); // orange
    public static final Color paletteColor276 = Color.valueOf("ffe059"); // yellow
    public static final Color paletteColor277 = Color.valueOf("697592"); // blue grey
    public static final Color paletteColor278 = Color.valueOf("D1ECFF"); // white blue
    public static final Color paletteColor279 = Color.valueOf("FF6E53"); // orange 2
    public static final Color paletteColor280 = Color.valueOf("fb6f4e"); //orange 3
    public static final Color paletteColor281 = Color.valueOf("0F0E1C"); //black 2
    public static final Color paletteColor282 = Color.valueOf("26374D"); //blue 4
    public static final Color paletteColor283 = Color.valueOf("2E445C"); //blue 5
    public static final Color paletteColor284 = Color.valueOf("1A263A"); //blue 6
    public static final Color paletteColor285 = Color.valueOf("1E2C43"); //blue 7
    public static final Color paletteColor286 = Color.valueOf("C2B467");
    public static final Color paletteColor287 = Color.valueOf("192633");
    public static final Color paletteColor288 = Color.valueOf("333D55");
    public static final Color paletteColor289 = Color.valueOf("202D42");
    public static final Color paletteColor290 = Color.valueOf("172134");
    public static final Color paletteColor291 = Color.valueOf("242B35");
    public static final Color paletteColor292 = Color.valueOf("0F1A4B");
    public static final Color paletteColor293 = Color.valueOf("1E2D57");
    public static final Color paletteColor294 = Color.valueOf("334770");
    /**
     * The second direct alias of paletteColor007, after 193. Both share that object with
     * MAIN_TEXT.
     */
    public static final Color paletteColor295 = paletteColor007;
    public static final Color paletteColor296 = Color.valueOf("5CABD7");
    public static final Color paletteColor297 = Color.valueOf("0D1846");
    public static final Color paletteColor298 = Color.valueOf("FFCF27");
    /**
     * 5CABD7 is parsed at paletteColor079, 216, 296 and here, making four separate objects. Only
     * 217 adds an alpha pair to it: 66, which gives 0.4.
     */
    public static final Color paletteColor299 = Color.valueOf("5CABD7");
    public static final Color paletteColor300 = Color.valueOf("ffffff");
    public static final Color paletteColor301 = Color.valueOf("525e48"); // dark green
    public static final Color paletteColor302 = Color.valueOf("f7d6e9");
    public static final Color paletteColor303 = Color.valueOf("8f6831"); // brown
    public static final Color paletteColor304 = Color.valueOf("ddf3fe");
    public static final Color paletteColor305 = Color.valueOf("3a3e4a");
    public static final Color paletteColor306 = Color.valueOf("f9f3a9");
    public static final Color paletteColor307 = Color.valueOf("d0e6e4");
    public static final Color paletteColor308 = Color.valueOf("f8d5e9");
    public static final Color paletteColor309 = Color.valueOf("d8eefc"); //white blue
    public static final Color paletteColor310 = Color.valueOf("415785");
    public static final Color paletteColor311 = Color.valueOf("3D5771");
    public static final Color paletteColor312 = Color.valueOf("11111980"); // blueg
    public static final Color paletteColor313 = Color.valueOf("385A88");
    /**
     * 28 = 40 gives alpha ≈ 0.157 over paletteColor073's 455078 RGB.
     */
    public static final Color paletteColor314 = Color.valueOf("45507828"); // blueg
    public static final Color paletteColor315 = Color.valueOf("212A58"); // dark blue 3
    /**
     * Alpha 09 = 9 gives ≈ 0.035, the smallest nonzero alpha among the numbered fields.
     */
    public static final Color paletteColor316 = Color.valueOf("545B9909"); //almost white blue
    public static final Color paletteColor317 = Color.valueOf("161525"); // almost back
    public static final Color paletteColor318 = Color.valueOf("6497B7");
    public static final Color paletteColor319 = Color.valueOf("FFEB9C"); // yellow light
    public static final Color paletteColor320 = Color.valueOf("F3BA64"); // orange light
    public static final Color paletteColor321 = Color.valueOf("819852"); // green light
    public static final Color paletteColor322 = Color.valueOf("FFEFD7"); //ligh orange
    public static final Color paletteColor323 = Color.valueOf("20396E"); // blue 8
    public static final Color paletteColor324 = Color.valueOf("333D55"); // blue 9
    public static final Color paletteColor325 = Color.valueOf("25345B"); // blue 10
    public static final Color paletteColor326 = Color.valueOf("202A38"); // blue 11
    public static final Color paletteColor327 = Color.valueOf("6F0305"); // Red 2
    public static final Color paletteColor328 = Color.valueOf("262F5D"); //blue 12
    public static final Color paletteColor329 = Color.valueOf("201E3B"); // blue 13
    public static final Color paletteColor330 = Color.valueOf("193F4B"); // blue 14
    public static final Color paletteColor331 = Color.valueOf("2E6377"); //blue 15
    public static final Color paletteColor332 = Color.valueOf("113150"); // blue 16
    public static final Color paletteColor333 = Color.valueOf("C04927"); // red 3
    public static final Color paletteColor334 = Color.valueOf("103434"); // green 2
    public static final Color paletteColor335 = Color.valueOf("212446"); // blue 17
    /**
     * Aliases paletteColor057. paletteColor354 and 362 below chain through this field, so all
     * three share that object.
     */
    public static final Color paletteColor336 = paletteColor057;
    public static final Color paletteColor337 = Color.valueOf("778C49"); // green 3
    public static final Color paletteColor338 = Color.valueOf("9CAE54"); // green light
    public static final Color paletteColor339 = Color.valueOf("F4FFD4"); // yellow light
    public static final Color paletteColor340 = Color.valueOf("AEC24A"); // yellow
    public static final Color paletteColor341 = Color.valueOf("467A9A"); // blue grew
    public static final Color paletteColor342 = Color.valueOf("4D94AA"); //blue grew 2
    public static final Color paletteColor343 = Color.valueOf("8BD8EA"); // blue 18
    public static final Color paletteColor344 = Color.valueOf("5AA6BE"); // blue 19
    public static final Color paletteColor345 = Color.valueOf("3C84B0"); // blue 20
    public static final Color paletteColor346 = Color.valueOf("0F1533"); //black
    public static final Color paletteColor347 = Color.valueOf("8AC6E7"); // blue 20
    public static final Color paletteColor348 = Color.valueOf("ffffff"); // White
    public static final Color paletteColor349 = Color.valueOf("b4f9be"); // green light almost white
    public static final Color paletteColor350 = Color.valueOf("ffffff"); // White
    public static final Color paletteColor351 = Color.valueOf("f9d079"); //light orange
    public static final Color paletteColor352 = Color.valueOf("ffcf54"); // orange light 2
    public static final Color paletteColor353 = Color.valueOf("6dccff"); // blue light 2
    /**
     * Two-step alias through 336 to paletteColor057's object.
     */
    public static final Color paletteColor354 = paletteColor336;
    public static final Color paletteColor355 = Color.valueOf("FF7259"); // orange light 3
    public static final Color paletteColor356 = Color.valueOf("314582"); // dark blue 2
    public static final Color paletteColor357 = Color.valueOf("252424"); // almost totally black
    public static final Color paletteColor358 = Color.valueOf("82BBDA"); // blue 11
    public static final Color paletteColor359 = Color.valueOf("959595"); // gray white
    public static final Color paletteColor360 = Color.valueOf("e24f39");
    public static final Color paletteColor361 = Color.valueOf("ff7259"); // ligh orange
    /**
     * Three-step chain: 354, then 336, then paletteColor057. Pointing 336 at another field would
     * change what both 354 and this field hold.
     */
    public static final Color paletteColor362 = paletteColor354;
    public static final Color paletteColor363 = Color.valueOf("123B51"); //blue grey
    public static final Color paletteColor364 = Color.valueOf("9FD42D"); //green
    public static final Color paletteColor365 = Color.valueOf("2F4376"); // dark blue 3
    public static final Color paletteColor366 = Color.valueOf("AAD72A"); //green
    public static final Color paletteColor367 = Color.valueOf("A9CC45"); // green shii
    public static final Color paletteColor368 = Color.valueOf("34CEFF"); // blue light 1
    public static final Color paletteColor369 = Color.valueOf("101E4E"); //blue 6
    public static final Color paletteColor370 = Color.valueOf("252424"); // almost totally black
    public static final Color paletteColor371 = Color.valueOf("367BA9"); // blue like
    public static final Color paletteColor372 = Color.valueOf("7DD3FF"); // blue like 2
    public static final Color paletteColor373 = Color.valueOf("235289"); // blue like 3
    public static final Color paletteColor374 = Color.valueOf("8E40BE"); // purple
    public static final Color paletteColor375 = Color.valueOf("C075EE"); //purple
    public static final Color paletteColor376 = Color.valueOf("7439A8"); // dark purple
    public static final Color paletteColor377 = Color.valueOf("DF934B"); // orange
    public static final Color paletteColor378 = Color.valueOf("F5A860"); // orange almost white
    public static final Color paletteColor379 = Color.valueOf("8A644D"); // dark orange
    public static final Color paletteColor380 = Color.valueOf("EFC042"); // yellow orange
    public static final Color paletteColor381 = Color.valueOf("667B9B"); // grey blue
    public static final Color paletteColor382 = Color.valueOf("1A2957"); // blue
    public static final Color paletteColor383 = Color.valueOf("CAB924"); // dark Yellow
    public static final Color paletteColor384 = Color.valueOf("F5A860"); // orange almost white
    public static final Color paletteColor385 = Color.valueOf("8A644D"); // dark orange
    public static final Color paletteColor386 = Color.valueOf("E13434"); //red
    /**
     * paletteColor378, 384 and this field each parse F5A860, and 379, 385 and 388 each parse
     * 8A644D. That gives three equal-valued but separate objects for each string.
     */
    public static final Color paletteColor387 = Color.valueOf("F5A860"); // orange almost white
    public static final Color paletteColor388 = Color.valueOf("8A644D"); // dark orange
    public static final Color paletteColor389 = Color.valueOf("7DD3FF"); // blue like almost white
    public static final Color paletteColor390 = Color.valueOf("AAD72A"); // green like
    public static final Color paletteColor391 = Color.valueOf("152468"); // dark blue 4
    public static final Color paletteColor392 = Color.valueOf("16317B"); // dark blue 5
    public static final Color paletteColor393 = Color.valueOf("101E50"); // blue 4
    public static final Color paletteColor394 = Color.valueOf("AAD72A"); //green
    public static final Color paletteColor395 = Color.valueOf("FFE177"); // yellow
    public static final Color paletteColor396 = Color.valueOf("FFCF52"); // orange yellow
    public static final Color paletteColor397 = Color.valueOf("679CBE"); // blue
    public static final Color paletteColor398 = Color.valueOf("1a2030");
    public static final Color paletteColor399 = Color.valueOf("b8cdf5"); // blue
    public static final Color paletteColor400 = Color.valueOf("212735"); // blue + black
    public static final Color paletteColor401 = Color.valueOf("A3E293"); //green
    public static final Color paletteColor402 = Color.valueOf("637083"); // bluish grey
    public static final Color paletteColor403 = Color.valueOf("354357"); // dark blueish grey
    /**
     * 80 gives alpha ≈ 0.502. dimBackground aliases this entry.
     */
    public static final Color paletteColor404 = Color.valueOf("1e1e1e80");
    public static final Color paletteColor405 = Color.valueOf("223668");  // blueish 2
    /**
     * This entry and the next three end in 30 = 48, alpha ≈ 0.188, so they share one level of
     * translucency and differ only in RGB.
     */
    public static final Color paletteColor406 = Color.valueOf("3F778430"); // blue
    public static final Color paletteColor407 = Color.valueOf("44877730"); // green
    public static final Color paletteColor408 = Color.valueOf("589E7430"); // green 2
    public static final Color paletteColor409 = Color.valueOf("96C27430");
    /**
     * 37 = 55 gives alpha ≈ 0.216 over 334770, the RGB of paletteColor076 and 294.
     */
    public static final Color paletteColor410 = Color.valueOf("33477037");
    public static final Color paletteColor411 = Color.valueOf("92A2B2");
    public static final Color paletteColor412 = Color.valueOf("485D76");
    public static final Color paletteColor413 = Color.valueOf("637487");
    public static final Color paletteColor414 = Color.valueOf("F5F5F5");
    public static final Color paletteColor415 = Color.valueOf("A8BECE");
    public static final Color paletteColor416 = Color.valueOf("C4D2DC");
    public static final Color paletteColor417 = Color.valueOf("BECDD8");
    public static final Color paletteColor418 = Color.valueOf("A2B2C1");
    public static final Color paletteColor419 = Color.valueOf("A9B9C7");
    public static final Color paletteColor420 = Color.valueOf("5E6A7D");
    public static final Color paletteColor421 = Color.valueOf("485C72");
    public static final Color paletteColor422 = Color.valueOf("3B495E");

    // Named colors: each name shares the Color object of the numbered field it stands for.
    public static final Color WHITE = paletteColor002;
    /**
     * MAIN_TEXT, DIALOG_TEXT_COLOR, ENERGY_TEXT_COLOR and the other 007 aliases return one Color.
     * Setting its channels, for example with set(...), recolors everything that uses any of these
     * names at once, while calling cpy() first gives an independent copy.
     */
    public static final Color MAIN_TEXT = paletteColor007;
    public static final Color CAPTION_TEXT = paletteColor101;
    public static final Color HEADER_TEXT = paletteColor057;
    /**
     * Same object as WHITE. attentionTextColor, buttonLabelActive and windowButtonDownColor below
     * also resolve to paletteColor002, not to the other fields that parse the same value.
     */
    public static final Color WARNING_TEXT = paletteColor002;
    public static final Color SELECTED = paletteColor131;
    public static final Color PANEL_BACKGROUND = paletteColor108;
    public static final Color PANEL_GRADIENT_FROM = paletteColor078;
    public static final Color PANEL_GRADIENT_TO = paletteColor108;
    public static final Color TITLE_GRADIENT_FROM = paletteColor089;
    public static final Color TITLE_GRADIENT_TO = paletteColor077;
    public static final Color SUBTITLE_COLOR = paletteColor101;
    public static final Color LEGEND_TITLE = paletteColor009;
    public static final Color DIALOG_TEXT_COLOR = paletteColor007;
    public static final Color EMAIL_TEXT_COLOR = paletteColor007;
    public static final Color EMAIL_WARNING_COLOR = paletteColor137;
    public static final Color EMAIL_ERROR_COLOR = paletteColor150;
    public static final Color ENERGY_TEXT_COLOR = paletteColor007;
    public static final Color ENERGY_COUNT_COLOR = paletteColor131;
    public static final Color ENERGY_LIMIT_COLOR = paletteColor101;
    public static final Color PENALTY_TEXT_COLOR = paletteColor007;
    public static final Color SHOP_LEGEND_TEXT_COLOR = paletteColor136;
    public static final Color DYNO_TEXT_COLOR = paletteColor136;
    /**
     * Torque and power use the opaque members of the two alpha pairs defined further up. The spare
     * and reserve curves below use the matching alpha ≈ 0.314 members with the same RGB.
     */
    public static final Color DYNO_TORQUE = paletteColor170;
    public static final Color DYNO_POWER = paletteColor172;
    public static final Color DYNO_SPARE_CURVE = paletteColor169;
    public static final Color DYNO_RESERVE_CURVE = paletteColor171;
    public static final Color DYNO_TORQUE_LEGEND_COLOR = paletteColor170;
    public static final Color DYNO_HP_LEGEND_COLOR = paletteColor172;
    public static final Color DYNO_GRID_EVEN_CELL = paletteColor165;
    public static final Color DYNO_GRID_ODD_CELL = paletteColor166;
    public static final Color DYNO_GRID_HORIZONTAL_LINE = paletteColor167;
    public static final Color DYNO_GRID_VERTICAL_LINE = paletteColor168;
    /**
     * Alias of paletteColor129, whose alpha is ≈ 0.098.
     */
    public static final Color READOUT_BACKGROUND = paletteColor129;
    public static final Color READOUT_INFO = paletteColor009;
    /**
     * GREEN_LAMP_COLOR shares paletteColor215 with stockMarketPriceUpColor, betterValueColor,
     * activeTimeColor and dollarInputColor.
     */
    public static final Color GREEN_LAMP_COLOR = paletteColor215;
    public static final Color YELLOW_LAMP_COLOR = paletteColor137;
    public static final Color RED_LAMP_COLOR = paletteColor150;

    /**
     * A second set of aliases into the same numbered fields. For example, plainText, primaryText
     * and MAIN_TEXT are one object, so == between them is true.
     */
    public static final Color plainText = paletteColor007;
    public static final Color primaryText = paletteColor007;
    public static final Color mainTextColor = paletteColor007;
    public static final Color labelTextColor = paletteColor007;
    public static final Color labelColor = paletteColor101;
    public static final Color propertyTextColor = paletteColor007;
    public static final Color secondaryText = paletteColor101;
    /**
     * Unlike secondaryText above, which uses paletteColor101, this name resolves to
     * paletteColor041. That is the object shared with iconColor, separatorColor and the empty-slot
     * names.
     */
    public static final Color secondaryTextColor = paletteColor041;
    public static final Color titleText = paletteColor057;
    public static final Color titleTextColor = paletteColor057;
    public static final Color accentText = paletteColor131;
    public static final Color accentColor = paletteColor131;
    public static final Color rimDiffuse = paletteColor057;
    public static final Color socialLabelColor = paletteColor057;
    public static final Color colorItemName = paletteColor057;
    public static final Color subjectColor = paletteColor057;
    public static final Color notificationTextColor = paletteColor131;
    public static final Color suspensionTransform = paletteColor131;
    public static final Color paletteColorBase = paletteColor078;
    public static final Color paletteColorDescription = paletteColor101;
    public static final Color stockMarketPriceUpColor = paletteColor215;
    public static final Color betterValueColor = paletteColor215;
    public static final Color worseValueColor = paletteColor150;
    public static final Color activeTimeColor = paletteColor215;
    public static final Color errorTextColor = paletteColor150;
    public static final Color banTextColor = paletteColor007;
    public static final Color attentionTextColor = paletteColor002;
    public static final Color attentionBackgroundColor = paletteColor157;
    public static final Color leaveHintColor = paletteColor101;
    public static final Color moneyInputColor = paletteColor137;
    public static final Color dollarInputColor = paletteColor215;
    public static final Color priceTint = paletteColor007;
    public static final Color actionButtonColor = paletteColor041;
    /**
     * buttonLabel, tabButtonDownColor and the up and down window-button font colors all resolve to
     * paletteColor063.
     */
    public static final Color buttonLabel = paletteColor063;
    public static final Color buttonLabelActive = paletteColor002;
    public static final Color buttonBackground = paletteColor078;
    public static final Color tabButtonDownColor = paletteColor063;
    public static final Color iconNormal = paletteColor041;
    public static final Color iconActive = paletteColor057;
    public static final Color iconColor = paletteColor041;
    public static final Color emptyStateIconColor = paletteColor041;
    public static final Color filledSlotText = paletteColor007;
    public static final Color emptySlotText = paletteColor041;
    public static final Color emptySlotTextColor = paletteColor041;
    public static final Color filterText = paletteColor007;
    public static final Color filterHighlight = paletteColor131;
    public static final Color slotBackground = paletteColor078;
    public static final Color panelBackground = paletteColor108;
    public static final Color dialogBackground = paletteColor108;
    /**
     * The only name here that aliases a field numbered in the 400s. paletteColor404's alpha of ≈
     * 0.502 makes it half opaque.
     */
    public static final Color dimBackground = paletteColor404;
    public static final Color infoBarColor = paletteColor078;
    public static final Color cellFill = paletteColor078;
    public static final Color separatorColor = paletteColor041;
    public static final Color stepperBackgroundColor = paletteColor108;
    /**
     * The up, down and disabled window-button fills use paletteColor057, 002 and 182. Their font
     * colors below use 063, 063 and 041.
     */
    public static final Color windowButtonUpColor = paletteColor057;
    public static final Color windowButtonDownColor = paletteColor002;
    /**
     * paletteColor182 and 198 hold the same 7D9DBA value in different objects, and this name uses
     * 182.
     */
    public static final Color windowButtonDisabledColor = paletteColor182;
    public static final Color windowButtonUpFontColor = paletteColor063;
    public static final Color windowButtonDownFontColor = paletteColor063;
    public static final Color windowButtonDisabledFontColor = paletteColor041;



    /**
     * Declared as HashMap, while secondaryLevelColors is typed as Map. Being final only fixes the
     * reference: the static block below fills the map, and it stays open to put and remove through
     * this public field.
     */
    public static final HashMap<Integer, Color> primaryLevelColors;
    static {

        // Assigned inside the static block, which Java runs after all the fields above. The map is
        // therefore fully filled before class initialization completes and before any other class
        // can read it.
        primaryLevelColors = new HashMap<>();

        // Keys run from 1 to 10 with no gaps. HashMap.get returns null for any other key, such as
        // 0 or 11, and also for a long or other non-Integer key, because the keys are boxed
        // Integers. Each value is a new Color that no numbered field shares.
        primaryLevelColors.put(1, Color.valueOf("900d42")); // PINK
        primaryLevelColors.put(2, Color.valueOf("214948")); // GREEN
        primaryLevelColors.put(3, Color.valueOf("3f1366")); // PURPLE
        primaryLevelColors.put(4, Color.valueOf("8d604a")); // ORANGE
        primaryLevelColors.put(5, Color.valueOf("1e2a15")); // BLACK
        primaryLevelColors.put(6, Color.valueOf("281868")); // BLUE
        primaryLevelColors.put(7, Color.valueOf("440c17")); // RED
        primaryLevelColors.put(8, Color.valueOf("2e0f57")); // DARK PURPLE
        primaryLevelColors.put(9, Color.valueOf("5e5e1f")); // DARK YELLOW
        // Putting a key that is already present would replace the earlier value, so adding a level
        // means choosing an unused key, here 11 or above.
        primaryLevelColors.put(10, Color.valueOf("093c41")); // DARK GREEN

    }

    /**
     * Typed as the Map interface. It is filled by the second static block, which runs after the
     * first because it comes later in the source.
     */
    public static final Map<Integer, Color> secondaryLevelColors;
    static {

        secondaryLevelColors = new HashMap<>();

        // Only keys 1 to 8 are present, two fewer than in primaryLevelColors. So get(9) or get(10)
        // returns null here even though the primary map has those levels.
        secondaryLevelColors.put(1, Color.valueOf("d5c8bd")); // LIGTH WHITE PINK
        secondaryLevelColors.put(2, Color.valueOf("bccb48")); // LIGHT GREEN
        secondaryLevelColors.put(3, Color.valueOf("4faed0")); // LIGTH BLUE
        secondaryLevelColors.put(4, Color.valueOf("885be2")); // LIGHT PURPLE
        secondaryLevelColors.put(5, Color.valueOf("f6cc5d")); // LIGHT ORANGE
        secondaryLevelColors.put(6, Color.valueOf("f29a36")); // LIGHT YELLOW
        secondaryLevelColors.put(7, Color.valueOf("cd532f")); // LIGHT RED
        // HashMap does not promise insertion order, so code that iterates these entries should not
        // rely on seeing keys 1 through 8 in sequence.
        secondaryLevelColors.put(8, Color.valueOf("4c4d5c")); // LIGHT SILVER

    }




}
