/*
 * Declares a flat table of int ids as public static fields on an abstract holder class with no
 * methods, so callers read them directly as ResIds.resA and so on. The fields are not final, so
 * they are not compile-time constants: each read fetches the current value at run time, and any
 * code may assign a new one that every later reader then sees. Most values fall into 26-wide runs
 * that step by one, alternating a resLow run and a res run with the same suffix.
 */
package app.ids;

// Raw resource ids, kept as plain numbers.
public abstract class ResIds {

    /**
     * Unsuffixed res run: resA is 2131821095 and each next letter adds one, so resZ is 2131821120;
     * it starts one past resLowZ at 2131821094, so it directly follows the unsuffixed resLow run.
     */
    public static int resA = 2131821095;
    public static int resB = 2131821096;
    public static int resC = 2131821097;
    public static int resD = 2131821098;
    public static int resE = 2131821099;
    public static int resF = 2131821100;
    public static int resG = 2131821101;
    public static int resH = 2131821102;
    public static int resI = 2131821103;
    public static int resJ = 2131821104;
    public static int resK = 2131821105;
    public static int resL = 2131821106;
    public static int resM = 2131821107;
    public static int resN = 2131821108;
    public static int resO = 2131821109;
    public static int resP = 2131821110;
    public static int resQ = 2131821111;
    public static int resR = 2131821112;
    public static int resS = 2131821113;
    public static int resT = 2131821114;
    public static int resU = 2131821115;
    public static int resV = 2131821116;
    public static int resW = 2131821117;
    public static int resX = 2131821118;
    public static int resY = 2131821119;
    public static int resZ = 2131821120;

    /**
     * Suffix 0 run, 2131821147 to 2131821172; it begins 26 past resLowA0 (2131821121 + 26 =
     * 2131821147), and the same offset of 26 links each resLow field to the res field with the
     * same letter and suffix from resLowC through resLowZ2.
     */
    public static int resA0 = 2131821147;
    public static int resB0 = 2131821148;
    public static int resC0 = 2131821149;
    public static int resD0 = 2131821150;
    public static int resE0 = 2131821151;
    public static int resF0 = 2131821152;
    public static int resG0 = 2131821153;
    public static int resH0 = 2131821154;
    public static int resI0 = 2131821155;
    public static int resJ0 = 2131821156;
    public static int resK0 = 2131821157;
    public static int resL0 = 2131821158;
    public static int resM0 = 2131821159;
    public static int resN0 = 2131821160;
    public static int resO0 = 2131821161;
    public static int resP0 = 2131821162;
    public static int resQ0 = 2131821163;
    public static int resR0 = 2131821164;
    public static int resS0 = 2131821165;
    public static int resT0 = 2131821166;
    public static int resU0 = 2131821167;
    public static int resV0 = 2131821168;
    public static int resW0 = 2131821169;
    public static int resX0 = 2131821170;
    public static int resY0 = 2131821171;
    public static int resZ0 = 2131821172;

    /**
     * Suffix 1 run, 2131821199 to 2131821224, starting right after resLowZ1 at 2131821198; the gap
     * of 52 from resA0 spans one res run and one resLow run of 26 each.
     */
    public static int resA1 = 2131821199;
    public static int resB1 = 2131821200;
    public static int resC1 = 2131821201;
    public static int resD1 = 2131821202;
    public static int resE1 = 2131821203;
    public static int resF1 = 2131821204;
    public static int resG1 = 2131821205;
    public static int resH1 = 2131821206;
    public static int resI1 = 2131821207;
    public static int resJ1 = 2131821208;
    public static int resK1 = 2131821209;
    public static int resL1 = 2131821210;
    public static int resM1 = 2131821211;
    public static int resN1 = 2131821212;
    public static int resO1 = 2131821213;
    public static int resP1 = 2131821214;
    public static int resQ1 = 2131821215;
    public static int resR1 = 2131821216;
    public static int resS1 = 2131821217;
    public static int resT1 = 2131821218;
    public static int resU1 = 2131821219;
    public static int resV1 = 2131821220;
    public static int resW1 = 2131821221;
    public static int resX1 = 2131821222;
    public static int resY1 = 2131821223;
    public static int resZ1 = 2131821224;

    /**
     * Suffix 2 run, 2131821251 to 2131821276, the last full run of either kind; resLowA3 at
     * 2131821277 continues the count one past resZ2.
     */
    public static int resA2 = 2131821251;
    public static int resB2 = 2131821252;
    public static int resC2 = 2131821253;
    public static int resD2 = 2131821254;
    public static int resE2 = 2131821255;
    public static int resF2 = 2131821256;
    public static int resG2 = 2131821257;
    public static int resH2 = 2131821258;
    public static int resI2 = 2131821259;
    public static int resJ2 = 2131821260;
    public static int resK2 = 2131821261;
    public static int resL2 = 2131821262;
    public static int resM2 = 2131821263;
    public static int resN2 = 2131821264;
    public static int resO2 = 2131821265;
    public static int resP2 = 2131821266;
    public static int resQ2 = 2131821267;
    public static int resR2 = 2131821268;
    public static int resS2 = 2131821269;
    public static int resT2 = 2131821270;
    public static int resU2 = 2131821271;
    public static int resV2 = 2131821272;
    public static int resW2 = 2131821273;
    public static int resX2 = 2131821274;
    public static int resY2 = 2131821275;
    public static int resZ2 = 2131821276;

    /**
     * The first two entries sit well below the rest: resLowA at 2131820573 and resLowB at
     * 2131820609 are 36 apart and do not follow the step-by-one pattern, so working out their
     * values from a letter offset gives wrong numbers for these two.
     */
    public static int resLowA = 2131820573;
    public static int resLowB = 2131820609;
    /**
     * From resLowC the count is contiguous again up to resLowZ at 2131821094, so a letter's
     * distance from C gives its value, e.g. resLowF is 2131821071 + 3 = 2131821074.
     */
    public static int resLowC = 2131821071;
    public static int resLowD = 2131821072;
    public static int resLowE = 2131821073;
    public static int resLowF = 2131821074;
    public static int resLowG = 2131821075;
    public static int resLowH = 2131821076;
    public static int resLowI = 2131821077;
    public static int resLowJ = 2131821078;
    public static int resLowK = 2131821079;
    public static int resLowL = 2131821080;
    public static int resLowM = 2131821081;
    public static int resLowN = 2131821082;
    public static int resLowO = 2131821083;
    public static int resLowP = 2131821084;
    public static int resLowQ = 2131821085;
    public static int resLowR = 2131821086;
    public static int resLowS = 2131821087;
    public static int resLowT = 2131821088;
    public static int resLowU = 2131821089;
    public static int resLowV = 2131821090;
    public static int resLowW = 2131821091;
    public static int resLowX = 2131821092;
    public static int resLowY = 2131821093;
    public static int resLowZ = 2131821094;

    /**
     * Suffix 0 resLow run, 2131821121 to 2131821146, starting one past resZ; it fills the span
     * between the unsuffixed res run and resA0 with no gap on either side.
     */
    public static int resLowA0 = 2131821121;
    public static int resLowB0 = 2131821122;
    public static int resLowC0 = 2131821123;
    public static int resLowD0 = 2131821124;
    public static int resLowE0 = 2131821125;
    public static int resLowF0 = 2131821126;
    public static int resLowG0 = 2131821127;
    public static int resLowH0 = 2131821128;
    public static int resLowI0 = 2131821129;
    public static int resLowJ0 = 2131821130;
    public static int resLowK0 = 2131821131;
    public static int resLowL0 = 2131821132;
    public static int resLowM0 = 2131821133;
    public static int resLowN0 = 2131821134;
    public static int resLowO0 = 2131821135;
    public static int resLowP0 = 2131821136;
    public static int resLowQ0 = 2131821137;
    public static int resLowR0 = 2131821138;
    public static int resLowS0 = 2131821139;
    public static int resLowT0 = 2131821140;
    public static int resLowU0 = 2131821141;
    public static int resLowV0 = 2131821142;
    public static int resLowW0 = 2131821143;
    public static int resLowX0 = 2131821144;
    public static int resLowY0 = 2131821145;
    public static int resLowZ0 = 2131821146;

    /**
     * Suffix 1 resLow run, 2131821173 to 2131821198; resLowA1 is resZ0 + 1 (2131821172 + 1), so
     * the alternation of runs holds here too.
     */
    public static int resLowA1 = 2131821173;
    public static int resLowB1 = 2131821174;
    public static int resLowC1 = 2131821175;
    public static int resLowD1 = 2131821176;
    public static int resLowE1 = 2131821177;
    public static int resLowF1 = 2131821178;
    public static int resLowG1 = 2131821179;
    public static int resLowH1 = 2131821180;
    public static int resLowI1 = 2131821181;
    public static int resLowJ1 = 2131821182;
    public static int resLowK1 = 2131821183;
    public static int resLowL1 = 2131821184;
    public static int resLowM1 = 2131821185;
    public static int resLowN1 = 2131821186;
    public static int resLowO1 = 2131821187;
    public static int resLowP1 = 2131821188;
    public static int resLowQ1 = 2131821189;
    public static int resLowR1 = 2131821190;
    public static int resLowS1 = 2131821191;
    public static int resLowT1 = 2131821192;
    public static int resLowU1 = 2131821193;
    public static int resLowV1 = 2131821194;
    public static int resLowW1 = 2131821195;
    public static int resLowX1 = 2131821196;
    public static int resLowY1 = 2131821197;
    public static int resLowZ1 = 2131821198;

    /**
     * Suffix 2 resLow run, 2131821225 to 2131821250; adding 26 gives the res field with the same
     * letter, e.g. resLowK2 2131821235 + 26 = 2131821261, which is resK2.
     */
    public static int resLowA2 = 2131821225;
    public static int resLowB2 = 2131821226;
    public static int resLowC2 = 2131821227;
    public static int resLowD2 = 2131821228;
    public static int resLowE2 = 2131821229;
    public static int resLowF2 = 2131821230;
    public static int resLowG2 = 2131821231;
    public static int resLowH2 = 2131821232;
    public static int resLowI2 = 2131821233;
    public static int resLowJ2 = 2131821234;
    public static int resLowK2 = 2131821235;
    public static int resLowL2 = 2131821236;
    public static int resLowM2 = 2131821237;
    public static int resLowN2 = 2131821238;
    public static int resLowO2 = 2131821239;
    public static int resLowP2 = 2131821240;
    public static int resLowQ2 = 2131821241;
    public static int resLowR2 = 2131821242;
    public static int resLowS2 = 2131821243;
    public static int resLowT2 = 2131821244;
    public static int resLowU2 = 2131821245;
    public static int resLowV2 = 2131821246;
    public static int resLowW2 = 2131821247;
    public static int resLowX2 = 2131821248;
    public static int resLowY2 = 2131821249;
    public static int resLowZ2 = 2131821250;

    /**
     * Suffix 3 has only seven entries and no matching res run; the first two continue the count by
     * one, at 2131821277 and 2131821278.
     */
    public static int resLowA3 = 2131821277;
    public static int resLowB3 = 2131821278;
    /**
     * From here the values skip: resLowC3 is 7 above resLowB3, resLowD3 is 2 above resLowC3, and
     * resLowE3 is 8 above resLowD3, so the numbers in between match none of the fields in this
     * class.
     */
    public static int resLowC3 = 2131821285;
    public static int resLowD3 = 2131821287;
    public static int resLowE3 = 2131821295;
    /**
     * resLowF3 is 6 past resLowE3, and resLowG3 follows it by one at 2131821302, the largest value
     * in this class.
     */
    public static int resLowF3 = 2131821301;
    public static int resLowG3 = 2131821302;

}
