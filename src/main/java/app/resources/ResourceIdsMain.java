package app.resources;

/**
 * Resource identifiers, kept as plain int fields.
 */
public abstract class ResourceIdsMain {
	/**
	 * These fields are static but not final, so they are not compile-time constants. Callers read
	 * the current value at run time, and any code can reassign a field. A reassignment changes
	 * what every later reader sees.
	 */
	public static int idA = 2131492924;
	public static int idB = 2131492925;
	public static int idC = 2131492926;
	public static int idD = 2131492927;
	public static int idE = 2131492928;
	public static int idF = 2131492929;
	public static int idG = 2131492930;
	public static int idH = 2131492931;
	public static int idI = 2131492932;
	public static int idJ = 2131492933;
	public static int idK = 2131492934;
	public static int idL = 2131492935;
	public static int idM = 2131492936;
	public static int idN = 2131492937;
	public static int idO = 2131492938;
	public static int idP = 2131492939;
	public static int idQ = 2131492940;
	public static int idR = 2131492941;
	public static int idS = 2131492942;
	public static int idT = 2131492943;
	public static int idU = 2131492944;
	public static int idV = 2131492945;
	public static int idW = 2131492946;
	/**
	 * There is a gap of 42 between idW and idX (2131492988 - 2131492946). A field added here
	 * should not assume the values stay contiguous.
	 */
	public static int idX = 2131492988;
	public static int idY = 2131492989;
	public static int idZ = 2131492995;

	/**
	 * The lower-case group sits below the upper-case group. idLowerA is 2131492892, 32 less than
	 * idA's 2131492924, so a letter's case does not decide which value is larger.
	 */
	public static int idLowerA = 2131492892;
	public static int idLowerB = 2131492893;
	public static int idLowerC = 2131492894;
	public static int idLowerD = 2131492895;
	public static int idLowerE = 2131492896;
	public static int idLowerF = 2131492897;
	public static int idLowerG = 2131492898;
	public static int idLowerH = 2131492899;
	public static int idLowerI = 2131492900;
	public static int idLowerJ = 2131492901;
	public static int idLowerK = 2131492902;
	public static int idLowerL = 2131492903;
	public static int idLowerM = 2131492904;
	public static int idLowerN = 2131492905;
	public static int idLowerO = 2131492906;
	/**
	 * Values skip from 2131492906 to 2131492912 here, so the lower-case run is not one unbroken
	 * sequence.
	 */
	public static int idLowerP = 2131492912;
	public static int idLowerQ = 2131492913;
	public static int idLowerR = 2131492914;
	public static int idLowerS = 2131492915;
	public static int idLowerT = 2131492916;
	public static int idLowerU = 2131492917;
	public static int idLowerV = 2131492918;
	public static int idLowerW = 2131492919;
	public static int idLowerX = 2131492920;
	public static int idLowerY = 2131492921;
	public static int idLowerZ = 2131492922;

	/**
	 * Each suffix digit forms its own rising series across the letters. The 0 series starts at
	 * 2131493025 and the 1 series at 2131493093. A letter with digit 0 is always smaller than the
	 * same letter with digit 1, and so on up the digits.
	 */
	public static int idA0 = 2131493025;
	public static int idA1 = 2131493093;
	public static int idA2 = 2131493154;
	public static int idA3 = 2131493235;
	public static int idA4 = 2131493309;
	public static int idB0 = 2131493026;
	public static int idB1 = 2131493094;
	public static int idB2 = 2131493155;
	public static int idB3 = 2131493236;
	public static int idB4 = 2131493310;
	public static int idC0 = 2131493027;
	public static int idC1 = 2131493095;
	public static int idC2 = 2131493156;
	public static int idC3 = 2131493237;
	public static int idC4 = 2131493311;
	public static int idD0 = 2131493028;
	public static int idD1 = 2131493096;
	public static int idD2 = 2131493157;
	public static int idD3 = 2131493238;
	public static int idD4 = 2131493312;
	public static int idE0 = 2131493029;
	public static int idE1 = 2131493097;
	public static int idE2 = 2131493158;
	public static int idE3 = 2131493239;
	public static int idE4 = 2131493317;
	public static int idF0 = 2131493030;
	public static int idF1 = 2131493098;
	public static int idF2 = 2131493159;
	public static int idF3 = 2131493240;
	public static int idF4 = 2131493318;
	public static int idG0 = 2131493031;
	public static int idG1 = 2131493099;
	public static int idG2 = 2131493160;
	public static int idG3 = 2131493241;
	public static int idG4 = 2131493319;
	public static int idH0 = 2131493032;
	public static int idH1 = 2131493100;
	public static int idH2 = 2131493161;
	public static int idH3 = 2131493242;
	public static int idH4 = 2131493320;
	public static int idI0 = 2131493033;
	public static int idI1 = 2131493101;
	public static int idI2 = 2131493162;
	public static int idI3 = 2131493243;
	public static int idI4 = 2131493322;
	public static int idJ0 = 2131493034;
	public static int idJ1 = 2131493102;
	public static int idJ2 = 2131493163;
	public static int idJ3 = 2131493244;
	public static int idJ4 = 2131493323;
	public static int idK0 = 2131493035;
	public static int idK1 = 2131493103;
	public static int idK2 = 2131493164;
	public static int idK3 = 2131493246;
	public static int idK4 = 2131493324;
	public static int idL0 = 2131493036;
	public static int idL1 = 2131493104;
	public static int idL2 = 2131493165;
	public static int idL3 = 2131493250;
	public static int idL4 = 2131493325;
	public static int idM0 = 2131493037;
	public static int idM1 = 2131493105;
	public static int idM2 = 2131493167;
	public static int idM3 = 2131493252;
	public static int idM4 = 2131493326;
	public static int idN0 = 2131493038;
	public static int idN1 = 2131493106;
	public static int idN2 = 2131493168;
	public static int idN3 = 2131493254;
	public static int idN4 = 2131493327;
	public static int idO0 = 2131493039;
	public static int idO1 = 2131493110;
	public static int idO2 = 2131493170;
	public static int idO3 = 2131493255;
	public static int idO4 = 2131493328;
	public static int idP0 = 2131493040;
	public static int idP1 = 2131493111;
	public static int idP2 = 2131493171;
	public static int idP3 = 2131493256;
	public static int idP4 = 2131493329;
	public static int idQ0 = 2131493041;
	public static int idQ1 = 2131493112;
	public static int idQ2 = 2131493172;
	public static int idQ3 = 2131493259;
	public static int idQ4 = 2131493330;
	public static int idR0 = 2131493042;
	public static int idR1 = 2131493114;
	public static int idR2 = 2131493174;
	public static int idR3 = 2131493260;
	public static int idR4 = 2131493331;
	/**
	 * Inside the 0 series the values jump 2131493042 to 2131493045 to 2131493048. Neighbouring
	 * letters are therefore not always one apart.
	 */
	public static int idS0 = 2131493045;
	public static int idS1 = 2131493115;
	public static int idS2 = 2131493175;
	public static int idS3 = 2131493262;
	public static int idS4 = 2131493332;
	public static int idT0 = 2131493048;
	public static int idT1 = 2131493116;
	public static int idT2 = 2131493176;
	public static int idT3 = 2131493263;
	public static int idT4 = 2131493333;
	public static int idU0 = 2131493050;
	public static int idU1 = 2131493117;
	public static int idU2 = 2131493177;
	public static int idU3 = 2131493264;
	public static int idU4 = 2131493334;
	public static int idV0 = 2131493051;
	public static int idV1 = 2131493118;
	public static int idV2 = 2131493178;
	public static int idV3 = 2131493265;
	public static int idV4 = 2131493335;
	public static int idW0 = 2131493052;
	public static int idW1 = 2131493119;
	public static int idW2 = 2131493179;
	public static int idW3 = 2131493266;
	public static int idW4 = 2131493340;
	public static int idX0 = 2131493053;
	public static int idX1 = 2131493120;
	public static int idX2 = 2131493180;
	public static int idX3 = 2131493267;
	/**
	 * The 4 series jumps from 2131493340 to 2131493403 here. This is the largest step within that
	 * series.
	 */
	public static int idX4 = 2131493403;
	public static int idY0 = 2131493054;
	public static int idY1 = 2131493121;
	public static int idY2 = 2131493182;
	public static int idY3 = 2131493268;
	public static int idY4 = 2131493406;
	public static int idZ0 = 2131493055;
	public static int idZ1 = 2131493122;
	public static int idZ2 = 2131493183;
	public static int idZ3 = 2131493269;
	public static int idZ4 = 2131493407;
	/**
	 * Only the lower-case letters A to D carry a 5 suffix, and all four of those values lie above
	 * every 4-suffix value.
	 */
	public static int idLowerA0 = 2131492996;
	public static int idLowerA1 = 2131493057;
	public static int idLowerA2 = 2131493123;
	public static int idLowerA3 = 2131493184;
	public static int idLowerA4 = 2131493270;
	public static int idLowerA5 = 2131493412;
	public static int idLowerB0 = 2131492997;
	public static int idLowerB1 = 2131493058;
	public static int idLowerB2 = 2131493124;
	public static int idLowerB3 = 2131493186;
	public static int idLowerB4 = 2131493271;
	public static int idLowerB5 = 2131493414;
	public static int idLowerC0 = 2131492998;
	public static int idLowerC1 = 2131493059;
	public static int idLowerC2 = 2131493125;
	public static int idLowerC3 = 2131493187;
	public static int idLowerC4 = 2131493272;
	public static int idLowerC5 = 2131493415;
	public static int idLowerD0 = 2131492999;
	public static int idLowerD1 = 2131493060;
	public static int idLowerD2 = 2131493126;
	public static int idLowerD3 = 2131493188;
	public static int idLowerD4 = 2131493274;
	public static int idLowerD5 = 2131493416;
	public static int idLowerE0 = 2131493000;
	/**
	 * The 1 series skips from 2131493060 to 2131493063 here. Series values are ordered but not
	 * dense.
	 */
	public static int idLowerE1 = 2131493063;
	public static int idLowerE2 = 2131493127;
	public static int idLowerE3 = 2131493191;
	public static int idLowerE4 = 2131493276;
	public static int idLowerF0 = 2131493001;
	public static int idLowerF1 = 2131493064;
	public static int idLowerF2 = 2131493128;
	/**
	 * The 3 series jumps by 11 (2131493191 to 2131493202), the widest step in that column.
	 */
	public static int idLowerF3 = 2131493202;
	public static int idLowerF4 = 2131493277;
	public static int idLowerG0 = 2131493002;
	public static int idLowerG1 = 2131493065;
	public static int idLowerG2 = 2131493129;
	public static int idLowerG3 = 2131493203;
	public static int idLowerG4 = 2131493278;
	public static int idLowerH0 = 2131493003;
	public static int idLowerH1 = 2131493066;
	public static int idLowerH2 = 2131493130;
	public static int idLowerH3 = 2131493204;
	public static int idLowerH4 = 2131493279;
	public static int idLowerI0 = 2131493004;
	public static int idLowerI1 = 2131493067;
	public static int idLowerI2 = 2131493131;
	public static int idLowerI3 = 2131493206;
	public static int idLowerI4 = 2131493280;
	public static int idLowerJ0 = 2131493006;
	public static int idLowerJ1 = 2131493068;
	public static int idLowerJ2 = 2131493132;
	public static int idLowerJ3 = 2131493207;
	public static int idLowerJ4 = 2131493281;
	public static int idLowerK0 = 2131493007;
	public static int idLowerK1 = 2131493069;
	public static int idLowerK2 = 2131493133;
	public static int idLowerK3 = 2131493209;
	public static int idLowerK4 = 2131493283;
	public static int idLowerL0 = 2131493009;
	public static int idLowerL1 = 2131493070;
	public static int idLowerL2 = 2131493134;
	public static int idLowerL3 = 2131493210;
	public static int idLowerL4 = 2131493284;
	public static int idLowerM0 = 2131493010;
	public static int idLowerM1 = 2131493071;
	public static int idLowerM2 = 2131493135;
	public static int idLowerM3 = 2131493211;
	public static int idLowerM4 = 2131493285;
	public static int idLowerN0 = 2131493011;
	public static int idLowerN1 = 2131493072;
	public static int idLowerN2 = 2131493137;
	public static int idLowerN3 = 2131493212;
	public static int idLowerN4 = 2131493289;
	public static int idLowerO0 = 2131493012;
	public static int idLowerO1 = 2131493073;
	public static int idLowerO2 = 2131493138;
	public static int idLowerO3 = 2131493214;
	public static int idLowerO4 = 2131493290;
	public static int idLowerP0 = 2131493013;
	public static int idLowerP1 = 2131493074;
	public static int idLowerP2 = 2131493139;
	public static int idLowerP3 = 2131493215;
	public static int idLowerP4 = 2131493292;
	public static int idLowerQ0 = 2131493014;
	public static int idLowerQ1 = 2131493076;
	public static int idLowerQ2 = 2131493140;
	public static int idLowerQ3 = 2131493216;
	public static int idLowerQ4 = 2131493293;
	public static int idLowerR0 = 2131493015;
	public static int idLowerR1 = 2131493077;
	public static int idLowerR2 = 2131493141;
	public static int idLowerR3 = 2131493218;
	public static int idLowerR4 = 2131493295;
	public static int idLowerS0 = 2131493016;
	public static int idLowerS1 = 2131493078;
	public static int idLowerS2 = 2131493142;
	public static int idLowerS3 = 2131493222;
	public static int idLowerS4 = 2131493298;
	public static int idLowerT0 = 2131493017;
	public static int idLowerT1 = 2131493083;
	public static int idLowerT2 = 2131493143;
	public static int idLowerT3 = 2131493223;
	public static int idLowerT4 = 2131493299;
	public static int idLowerU0 = 2131493018;
	public static int idLowerU1 = 2131493084;
	public static int idLowerU2 = 2131493147;
	public static int idLowerU3 = 2131493224;
	public static int idLowerU4 = 2131493301;
	public static int idLowerV0 = 2131493019;
	public static int idLowerV1 = 2131493085;
	public static int idLowerV2 = 2131493148;
	public static int idLowerV3 = 2131493225;
	public static int idLowerV4 = 2131493302;
	public static int idLowerW0 = 2131493020;
	public static int idLowerW1 = 2131493087;
	public static int idLowerW2 = 2131493149;
	public static int idLowerW3 = 2131493228;
	public static int idLowerW4 = 2131493305;
	public static int idLowerX0 = 2131493022;
	public static int idLowerX1 = 2131493088;
	public static int idLowerX2 = 2131493150;
	public static int idLowerX3 = 2131493229;
	public static int idLowerX4 = 2131493306;
	public static int idLowerY0 = 2131493023;
	public static int idLowerY1 = 2131493090;
	public static int idLowerY2 = 2131493152;
	public static int idLowerY3 = 2131493233;
	public static int idLowerY4 = 2131493307;
	public static int idLowerZ0 = 2131493024;
	public static int idLowerZ1 = 2131493092;
	public static int idLowerZ2 = 2131493153;
	public static int idLowerZ3 = 2131493234;
	public static int idLowerZ4 = 2131493308;
}
