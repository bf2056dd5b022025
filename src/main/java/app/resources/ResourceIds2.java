/*
 * Holds attribute arrays and index constants named after them. Each IDS_X array lists attribute id
 * values in ascending order, and each IDS_X_n int names slot n of that array. Index fields without
 * an initializer take Java's default of 0, which is why every _0 field is bare. All fields are
 * public static and not final. They are therefore read at run time and cannot serve as switch case
 * labels, and a write from anywhere changes the value every reader sees. The last block re-exports
 * arrays and indices from R.styleable under plain names.
 */
package app.resources;

/**
 * 样式属性数组及其下标常量
 */
public abstract class ResourceIds2 {
    /**
     * IDS_Attrs7F04023B has five entries, so its index constants run from 0 to 4. They are
     * declared out of order: 3 and 4 come here, while 0, 1 and 2 come much further down.
     */
    public static int IDS_Attrs7F04023B_3 = 3;
    /**
     * No initializer, so this is 0, the first slot of the two-entry IDS_Attrs7F04044B; its other
     * index, _1, follows below.
     */
    public static int IDS_Attrs7F04044B_0;
    /**
     * Slot 0 of the six-entry IDS_Attrs7F040137. Its last slot, 5, is IDS_Attrs7F040137_5.
     */
    public static int IDS_Attrs7F040137_0;
    public static int IDS_Attrs7F04023B_4 = 4;
    public static int IDS_Attrs7F04044B_1 = 1;
    public static int IDS_Attrs7F040137_2 = 2;
    public static int IDS_Attrs7F0403F4_0;
    public static int IDS_Attrs7F040137_3 = 3;
    public static int IDS_Attrs7F0404BF_0;
    public static int IDS_Attrs7F0403F4_1 = 1;
    public static int IDS_Attrs7F04025B_0;
    public static int IDS_Attrs7F040137_4 = 4;
    public static int IDS_Attrs7F0404BF_1 = 1;
    public static int IDS_Attrs7F0403F4_2 = 2;
    public static int IDS_Attrs7F04025B_1 = 1;
    public static int IDS_Attrs7F040137_5 = 5;
    public static int IDS_Attrs7F0404BF_2 = 2;
    public static int IDS_Attrs7F0403F4_3 = 3;
    public static int IDS_Attrs7F04025B_2 = 2;
    public static int IDS_Attrs7F0404BF_3 = 3;
    public static int IDS_Attrs7F0403F4_4 = 4;
    public static int IDS_Attrs7F04025B_3 = 3;
    public static int IDS_Attrs7F040236_0;
    public static int IDS_Attrs7F0403F4_5 = 5;
    public static int IDS_Attrs7F04025B_4 = 4;
    public static int IDS_Attrs7F04016A_0;
    public static int IDS_Attrs7F0403F4_6 = 6;
    public static int IDS_Attrs7F04025B_5 = 5;
    public static int IDS_Attrs7F040046_0;
    public static int IDS_Attrs7F04016A_1 = 1;
    public static int IDS_Attrs7F0403F4_7 = 7;
    public static int IDS_Attrs7F04025B_6 = 6;
    public static int IDS_Attrs7F040046_1 = 1;
    public static int IDS_Attrs7F04016A_2 = 2;
    public static int IDS_Attrs7F0403F4_8 = 8;
    public static int IDS_Attrs7F04025B_7 = 7;
    public static int IDS_Attrs7F040046_2 = 2;
    public static int IDS_Attrs7F04016A_3 = 3;
    public static int IDS_Attrs7F0403F4_9 = 9;
    public static int IDS_Attrs7F04025B_8 = 8;
    public static int IDS_Attrs7F040046_3 = 3;
    public static int IDS_Attrs7F04016A_4 = 4;
    public static int IDS_Attrs7F0403F4_10 = 10;
    public static int IDS_Attrs7F04025B_9 = 9;
    public static int IDS_Attrs7F040046_4 = 4;
    public static int IDS_Attrs7F04016A_5 = 5;
    public static int IDS_Attrs7F0403F4_11 = 11;
    public static int IDS_Attrs7F04025B_10 = 10;
    public static int IDS_Attrs7F040046_5 = 5;
    public static int IDS_Attrs7F04016A_6 = 6;
    public static int IDS_Attrs7F0403F4_12 = 12;
    public static int IDS_Attrs7F04025B_11 = 11;
    public static int IDS_Attrs7F040046_6 = 6;
    public static int IDS_Attrs7F04016A_7 = 7;
    public static int IDS_Attrs7F0403F4_13 = 13;
    public static int IDS_Attrs7F04025B_12 = 12;
    public static int IDS_Attrs7F040046_7 = 7;
    public static int IDS_Attrs7F04016A_8 = 8;
    /**
     * IDS_Attrs7F0403F4 has 15 entries, so 14 is its highest valid index. Reading slot 15 of that
     * array would throw ArrayIndexOutOfBoundsException.
     */
    public static int IDS_Attrs7F0403F4_14 = 14;
    public static int IDS_Attrs7F04025B_13 = 13;
    public static int IDS_Attrs7F040046_8 = 8;
    public static int IDS_Attrs7F04016A_9 = 9;
    public static int IDS_Attrs7F04025B_14 = 14;
    public static int IDS_Attrs7F040046_9 = 9;
    public static int IDS_Attrs7F04016A_10 = 10;
    public static int IDS_Attrs7F0403F8_0;
    public static int IDS_Attrs7F04025B_15 = 15;
    public static int IDS_Attrs7F040046_10 = 10;
    public static int IDS_Attrs7F04016A_11 = 11;
    public static int IDS_Attrs7F0403F8_1 = 1;
    public static int IDS_Attrs7F04025B_16 = 16;
    public static int IDS_Attrs7F04016A_12 = 12;
    public static int IDS_Attrs7F0403F8_2 = 2;
    public static int IDS_Attrs7F04025B_17 = 17;
    public static int IDS_Attrs7F0401BA_0;
    public static int IDS_Attrs7F04016A_13 = 13;
    public static int IDS_Attrs7F0403F8_3 = 3;
    public static int IDS_Attrs7F04025B_18 = 18;
    public static int IDS_Attrs7F0401BA_1 = 1;
    public static int IDS_Attrs7F0403F8_4 = 4;
    public static int IDS_Attrs7F04025B_19 = 19;
    public static int IDS_Attrs7F0401BA_2 = 2;
    public static int IDS_Attrs7F04004E_0;
    public static int IDS_Attrs7F0403F8_5 = 5;
    /**
     * The last slot of the 21-entry IDS_Attrs7F04025B, whose constants run from 0 to 20 across
     * this list.
     */
    public static int IDS_Attrs7F04025B_20 = 20;
    public static int IDS_Attrs7F0401BA_3 = 3;
    public static int IDS_Attrs7F04004E_1 = 1;
    public static int IDS_Attrs7F0403F8_6 = 6;
    public static int IDS_Attrs7F0401BA_4 = 4;
    public static int IDS_Attrs7F04004E_2 = 2;
    public static int IDS_Attrs7F0403F8_7 = 7;
    public static int IDS_Attrs7F04053B_0;
    public static int IDS_Attrs7F0401BA_5 = 5;
    public static int IDS_Attrs7F04004E_3 = 3;
    /**
     * Slot 0 of the two-entry IDS_KeySet1. Groups are interleaved throughout this list, so find a
     * group's constants by their prefix, not by their position in the file.
     */
    public static int IDS_KeySet1_0;
    public static int IDS_Attrs7F0401BA_6 = 6;
    public static int IDS_Attrs7F04004E_4 = 4;
    public static int IDS_Attrs7F040341_0;
    public static int IDS_Attrs7F0403B5_0;
    public static int IDS_KeySet1_1 = 1;
    public static int IDS_Attrs7F0401BA_7 = 7;
    public static int IDS_Attrs7F04004E_5 = 5;
    public static int IDS_Attrs7F0403B5_1 = 1;
    public static int IDS_Attrs7F0401BA_8 = 8;
    public static int IDS_Attrs7F04004E_6 = 6;
    public static int IDS_Attrs0101013F_0;
    public static int IDS_Attrs7F0403B5_2 = 2;
    /**
     * IDS_SampleThemeColors has eight entries, named here by _0 to _7.
     */
    public static int IDS_SampleThemeColors_0;
    public static int IDS_Attrs7F0401BA_9 = 9;
    public static int IDS_Attrs7F04004E_7 = 7;
    public static int IDS_Attrs0101013F_1 = 1;
    public static int IDS_Attrs7F0403B5_3 = 3;
    public static int IDS_SampleThemeColors_1 = 1;
    public static int IDS_Attrs7F0401BA_10 = 10;
    public static int IDS_Attrs7F04004E_8 = 8;
    public static int IDS_Attrs0101013F_2 = 2;
    public static int IDS_Attrs7F0403B5_4 = 4;
    public static int IDS_SampleThemeColors_2 = 2;
    public static int IDS_Attrs7F0401BA_11 = 11;
    public static int IDS_Attrs7F04004E_9 = 9;
    public static int IDS_Attrs0101013F_3 = 3;
    public static int IDS_Attrs7F0403B5_5 = 5;
    public static int IDS_SampleThemeColors_3 = 3;
    public static int IDS_Attrs7F0401BA_12 = 12;
    public static int IDS_Attrs7F04004E_10 = 10;
    public static int IDS_Attrs0101013F_4 = 4;
    public static int IDS_Attrs7F0403B5_6 = 6;
    public static int IDS_SampleThemeColors_4 = 4;
    public static int IDS_Attrs7F0401BA_13 = 13;
    public static int IDS_Attrs7F04004E_11 = 11;
    public static int IDS_Attrs0101013F_5 = 5;
    public static int IDS_Attrs7F0403B5_7 = 7;
    public static int IDS_SampleThemeColors_5 = 5;
    public static int IDS_Attrs7F0401BA_14 = 14;
    public static int IDS_Attrs0101013F_6 = 6;
    public static int IDS_Attrs7F0403B5_8 = 8;
    public static int IDS_SampleThemeColors_6 = 6;
    /**
     * The last of the 16 slots in IDS_Attrs7F0401BA, whose constants run from 0 to 15.
     */
    public static int IDS_Attrs7F0401BA_15 = 15;
    public static int IDS_Attrs0101013F_7 = 7;
    public static int IDS_Attrs7F0403B5_9 = 9;
    public static int IDS_SampleThemeColors_7 = 7;
    public static int IDS_Attrs7F04007C_0;
    public static int IDS_Attrs0101013F_8 = 8;
    public static int IDS_Attrs7F040171_0;
    public static int IDS_Attrs7F04007C_1 = 1;
    public static int IDS_Attrs0101013F_9 = 9;
    public static int IDS_Attrs7F040000_0;
    /**
     * Slot 0 of the two-entry IDS_ActionBar; IDS_ActionBar_1 names the other one.
     */
    public static int IDS_ActionBar_0;
    public static int IDS_Attrs7F040171_1 = 1;
    public static int IDS_Attrs7F04007C_2 = 2;
    public static int IDS_Attrs0101013F_10 = 10;
    public static int IDS_Attrs7F040000_1 = 1;
    public static int IDS_ActionBar_1 = 1;
    public static int IDS_Attrs7F040171_2 = 2;
    public static int IDS_Attrs7F04007C_3 = 3;
    public static int IDS_Attrs0101013F_11 = 11;
    public static int IDS_Attrs7F040000_2 = 2;
    public static int IDS_Attrs7F04007C_4 = 4;
    public static int IDS_Attrs0101013F_12 = 12;
    public static int IDS_Attrs7F040000_3 = 3;
    public static int IDS_Attrs7F040224_0;
    /**
     * Slot 1 of the three-entry IDS_Attrs7F040369, that is, its second value.
     */
    public static int IDS_Attrs7F040369_1 = 1;
    public static int IDS_Attrs7F04007C_5 = 5;
    public static int IDS_Attrs0101013F_13 = 13;
    public static int IDS_Attrs7F04007C_6 = 6;
    public static int IDS_Attrs0101013F_14 = 14;
    public static int IDS_Attrs7F040276_0;
    public static int IDS_Attrs7F0402DD_0;
    public static int IDS_Attrs7F04007C_7 = 7;
    public static int IDS_Attrs7F0402DD_1 = 1;
    public static int IDS_Attrs7F040235_0;
    public static int IDS_Attrs7F04046C_0;
    public static int IDS_Attrs7F0402DD_2 = 2;
    public static int IDS_Attrs7F040051_0;
    public static int IDS_Attrs7F040235_1 = 1;
    public static int IDS_Attrs7F04046C_1 = 1;
    public static int IDS_Attrs7F0402DD_3 = 3;
    public static int IDS_Attrs7F040051_1 = 1;
    /**
     * Slot 3, the fourth of the five entries in IDS_Attrs7F040235.
     */
    public static int IDS_Attrs7F040235_3 = 3;
    public static int IDS_Attrs7F04046C_2 = 2;
    public static int IDS_Attrs7F040051_2 = 2;
    public static int IDS_Attrs7F040235_4 = 4;
    public static int IDS_Attrs7F04046C_3 = 3;
    public static int IDS_Attrs7F04023B_0;
    public static int IDS_Attrs7F040051_3 = 3;
    public static int IDS_Attrs7F04023B_1 = 1;
    public static int IDS_Attrs7F040051_4 = 4;
    public static int IDS_Attrs7F040191_0;
    public static int IDS_Attrs7F0404B8_0;
    public static int IDS_Attrs7F04023B_2 = 2;
    public static int IDS_Attrs7F040051_5 = 5;
    /**
     * The index constants point at positions in these arrays. Inserting or removing an entry
     * shifts every later slot, so the matching _n values must move with it. For example,
     * IDS_KeySet1_1 = 1 reads the second of these two values.
     */
    public static int[] IDS_KeySet1 = {2130969110, 2130969440};
    public static int[] IDS_SampleThemeColors = {2130968926, 2130968928, 2130968929, 2130969328, 2130969329, 2130969330, 2130969523,
            2130969802};
    public static int[] IDS_ActionBar = {2130968756, 2130968847};
    public static int[] IDS_Attrs7F040224 = {2130969124};
    public static int[] IDS_Attrs7F040276 = {2130969206};
    public static int[] IDS_Attrs7F04046C = {2130969708, 2130969709, 2130969711, 2130969716};
    public static int[] IDS_Attrs7F0404B8 = {2130969784};
    public static int[] IDS_Attrs7F040137 = {2130968887, 2130968888, 2130968889, 2130968890, 2130968891, 2130968892};
    public static int[] IDS_Attrs7F040236 = {2130969142};
    /**
     * Eleven entries, named by IDS_Attrs7F040046_0 to _10.
     */
    public static int[] IDS_Attrs7F040046 = {2130968646, 2130969021, 2130969025, 2130969035, 2130969575, 2130969576, 2130969580,
            2130969581, 2130969841, 2130969842, 2130969843};
    public static int[] IDS_Attrs7F0401BA = {2130969018, 2130969019, 2130969020, 2130969026, 2130969027, 2130969028, 2130969029,
            2130969030, 2130969031, 2130969032, 2130969033, 2130969034, 2130969036, 2130969037, 2130969038, 2130969039};
    public static int[] IDS_Attrs7F040171 = {2130968945, 2130968946, 2130968947};
    public static int[] IDS_Attrs7F040369 = {2130969449, 2130969583, 2130969617};
    public static int[] IDS_Attrs7F0402DD = {2130969309, 2130969311, 2130969446, 2130969447};
    public static int[] IDS_Attrs7F04023B = {2130969147, 2130969611, 2130969614, 2130969874, 2130969875};
    public static int[] IDS_Attrs7F0404BF = {2130969791, 2130969792, 2130969798, 2130969801};
    /**
     * Fourteen entries over two lines; IDS_Attrs7F04016A_13 names the last one.
     */
    public static int[] IDS_Attrs7F04016A = {2130968938, 2130968943, 2130969133, 2130969136, 2130969352, 2130969582, 2130969641,
            2130969736, 2130969742, 2130969745, 2130969746, 2130969747, 2130969879, 2130969880};
    public static int[] IDS_Attrs7F04004E = {2130968654, 2130968919, 2130968987, 2130968993, 2130968994, 2130968995, 2130969144,
            2130969307, 2130969514, 2130969567, 2130969612, 2130969613};
    /**
     * Fourteen entries, slots 0 to 13, in ascending order like every array here.
     */
    public static int[] IDS_Attrs7F0402BB = {2130969275, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284,
            2130969285, 2130969287, 2130969289, 2130969291, 2130969293, 2130969298, 2130969299};
    public static int[] IDS_Attrs7F04007C = {2130968700, 2130968701, 2130968888, 2130969302, 2130969303, 2130969548, 2130969549,
            2130969873};
    public static int[] IDS_Attrs7F040051 = {2130968657, 2130969477, 2130969521, 2130969677, 2130969825, 2130969914};
    public static int[] IDS_Attrs7F0403E9 = {2130969577, 2130969578, 2130969579};
    public static int[] IDS_Attrs7F0403F4 = {2130969588, 2130969589, 2130969590, 2130969591, 2130969593, 2130969594, 2130969595,
            2130969597, 2130969599, 2130969600, 2130969602, 2130969604, 2130969606, 2130969608, 2130969610};
    public static int[] IDS_Attrs7F0403F8 = {2130969592, 2130969596, 2130969598, 2130969601, 2130969603, 2130969605, 2130969607,
            2130969609};
    public static int[] IDS_Attrs7F040341 = {2130969409};
    /**
     * The first two values are far smaller than the rest, yet the ascending order holds across all
     * 15 entries, which IDS_Attrs0101013F_0 to _14 index.
     */
    public static int[] IDS_Attrs0101013F = {16843071, 16843072, 2130968866, 2130969628, 2130969629, 2130969630, 2130969631,
            2130969632, 2130969633, 2130969634, 2130969635, 2130969636, 2130969637, 2130969638, 2130969639};
    public static int[] IDS_Attrs7F040235 = {2130969141, 2130969333, 2130969570, 2130969660, 2130969900};
    public static int[] IDS_Attrs7F040191 = {2130968977};
    public static int[] IDS_Attrs7F04044B = {2130969675, 2130969676};
    /**
     * Twenty-one consecutive values over three lines, indexed from 0 to 20.
     */
    public static int[] IDS_Attrs7F04025B = {2130969179, 2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185,
            2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192, 2130969193, 2130969194,
            2130969195, 2130969196, 2130969197, 2130969198, 2130969199};
    public static int[] IDS_Attrs7F04053B = {2130969915};
    /**
     * Ten consecutive values, indexed by IDS_Attrs7F0403B5_0 to _9.
     */
    public static int[] IDS_Attrs7F0403B5 = {2130969525, 2130969526, 2130969527, 2130969528, 2130969529, 2130969530, 2130969531,
            2130969532, 2130969533, 2130969534};
    /**
     * Four entries, indexed by IDS_Attrs7F040000_0 to _3.
     */
    public static int[] IDS_Attrs7F040000 = {2130968576, 2130968577, 2130969390, 2130969399};
    /**
     * This field refers to the very array in R.styleable, not to a copy, so writing an element
     * through either name changes both.
     */
    public static int[] CornerFrameLayout = R.styleable.CornerFrameLayout;
    /**
     * The int values are copied from R.styleable once, when this class is initialized, and keep
     * the same names as there.
     */
    public static int CornerFrameLayout_bottomLeftRadius = R.styleable.CornerFrameLayout_bottomLeftRadius;
    public static int CornerFrameLayout_bottomRightRadius = R.styleable.CornerFrameLayout_bottomRightRadius;
    public static int CornerFrameLayout_radius = R.styleable.CornerFrameLayout_radius;
    public static int CornerFrameLayout_topLeftRadius = R.styleable.CornerFrameLayout_topLeftRadius;
    public static int CornerFrameLayout_topRightRadius = R.styleable.CornerFrameLayout_topRightRadius;
    /**
     * RoundImageView is followed by eight index fields taken from R.styleable under the same
     * names.
     */
    public static int[] RoundImageView = R.styleable.RoundImageView;
    public static int RoundImageView_borderColor = R.styleable.RoundImageView_borderColor;
    public static int RoundImageView_borderWidth = R.styleable.RoundImageView_borderWidth;
    public static int RoundImageView_bottomLeftRadius = R.styleable.RoundImageView_bottomLeftRadius;
    public static int RoundImageView_bottomRightRadius = R.styleable.RoundImageView_bottomRightRadius;
    public static int RoundImageView_radius = R.styleable.RoundImageView_radius;
    public static int RoundImageView_topLeftRadius = R.styleable.RoundImageView_topLeftRadius;
    public static int RoundImageView_topRightRadius = R.styleable.RoundImageView_topRightRadius;
    public static int RoundImageView_type = R.styleable.RoundImageView_type;
    /**
     * SlideCardView re-exports four index fields from R.styleable under the same names.
     */
    public static int[] SlideCardView = R.styleable.SlideCardView;
    public static int SlideCardView_cardMargin = R.styleable.SlideCardView_cardMargin;
    public static int SlideCardView_cardRatio = R.styleable.SlideCardView_cardRatio;
    public static int SlideCardView_fitScreenWidth = R.styleable.SlideCardView_fitScreenWidth;
    public static int SlideCardView_scrollable = R.styleable.SlideCardView_scrollable;
    /**
     * SquareLayout re-exports two index fields from R.styleable under the same names.
     */
    public static int[] SquareLayout = R.styleable.SquareLayout;
    public static int SquareLayout_mode = R.styleable.SquareLayout_mode;
    public static int SquareLayout_ratio = R.styleable.SquareLayout_ratio;
    /**
     * VideoCutRangeView is followed by ten index fields taken from R.styleable under the same
     * names.
     */
    public static int[] VideoCutRangeView = R.styleable.VideoCutRangeView;
    public static int VideoCutRangeView_dot = R.styleable.VideoCutRangeView_dot;
    public static int VideoCutRangeView_dotSize = R.styleable.VideoCutRangeView_dotSize;
    public static int VideoCutRangeView_dotSpacing = R.styleable.VideoCutRangeView_dotSpacing;
    public static int VideoCutRangeView_endHandle = R.styleable.VideoCutRangeView_endHandle;
    public static int VideoCutRangeView_maskColor = R.styleable.VideoCutRangeView_maskColor;
    public static int VideoCutRangeView_progressColor = R.styleable.VideoCutRangeView_progressColor;
    public static int VideoCutRangeView_progressStrokeWidth = R.styleable.VideoCutRangeView_progressStrokeWidth;
    public static int VideoCutRangeView_selectionColor = R.styleable.VideoCutRangeView_selectionColor;
    public static int VideoCutRangeView_selectionStrokeWidth = R.styleable.VideoCutRangeView_selectionStrokeWidth;
    /**
     * The last re-exported index. An attribute added to R.styleable gets no field here unless one
     * is written in by hand.
     */
    public static int VideoCutRangeView_startHandle = R.styleable.VideoCutRangeView_startHandle;
}
