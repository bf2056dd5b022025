/*
 * Holds resource identifiers as public static int fields that other code reads by name, such as
 * ResourceIdsLarge.idA, and it has no methods. Each value is set once by its field initializer
 * when the class is first initialized, in the order the fields are written. None of the fields is
 * final, so none is a compile-time constant: readers fetch the current value at run time, any code
 * may reassign one, and none can serve as a case label in a switch. The abstract modifier blocks
 * direct instantiation, so the class is used only through its static members.
 */
package app.resources;

/**
 * Resource identifiers, kept as plain int fields.
 */
public abstract class ResourceIdsLarge {
	/**
	 * idA through idZ take increasing literal values, but the run is not contiguous: no field
	 * holds the value between idB and idC. Code must therefore never derive one of these ids by
	 * adding an offset to another, and should read each field by name.
	 */
	public static int idA = 2131755035;
	public static int idB = 2131755036;
	public static int idC = 2131755038;
	public static int idD = 2131755039;
	public static int idE = 2131755040;
	public static int idF = 2131755041;
	public static int idG = 2131755042;
	public static int idH = 2131755043;
	public static int idI = 2131755044;
	public static int idJ = 2131755045;
	public static int idK = 2131755046;
	public static int idL = 2131755047;
	public static int idM = 2131755048;
	public static int idN = 2131755049;
	public static int idO = 2131755050;
	public static int idP = 2131755051;
	public static int idQ = 2131755052;
	public static int idR = 2131755053;
	public static int idS = 2131755054;
	public static int idT = 2131755055;
	public static int idU = 2131755056;
	public static int idV = 2131755057;
	public static int idW = 2131755058;
	public static int idX = 2131755059;
	public static int idY = 2131755060;
	public static int idZ = 2131755061;

	/**
	 * The lowercase series idLowerA to idLowerZ has values below idA. It also skips one value,
	 * between idLowerN and idLowerO, so each id here must likewise be looked up by its own name.
	 */
	public static int idLowerA = 2131755008;
	public static int idLowerB = 2131755009;
	public static int idLowerC = 2131755010;
	public static int idLowerD = 2131755011;
	public static int idLowerE = 2131755012;
	public static int idLowerF = 2131755013;
	public static int idLowerG = 2131755014;
	public static int idLowerH = 2131755015;
	public static int idLowerI = 2131755016;
	public static int idLowerJ = 2131755017;
	public static int idLowerK = 2131755018;
	public static int idLowerL = 2131755019;
	public static int idLowerM = 2131755020;
	public static int idLowerN = 2131755021;
	public static int idLowerO = 2131755023;
	public static int idLowerP = 2131755024;
	public static int idLowerQ = 2131755025;
	public static int idLowerR = 2131755026;
	public static int idLowerS = 2131755027;
	public static int idLowerT = 2131755028;
	public static int idLowerU = 2131755029;
	public static int idLowerV = 2131755030;
	public static int idLowerW = 2131755031;
	public static int idLowerX = 2131755032;
	public static int idLowerY = 2131755033;
	public static int idLowerZ = 2131755034;

	/**
	 * These fields come in pairs per letter, suffixed 0 and 1, and in each pair the 0 member is
	 * smaller than the 1 member. Both series have gaps, for example between idE0 and idF0, so a
	 * pair's second id cannot be computed from its first.
	 */
	public static int idA0 = 2131755088;
	public static int idA1 = 2131755146;
	public static int idB0 = 2131755089;
	public static int idB1 = 2131755147;
	public static int idC0 = 2131755090;
	public static int idC1 = 2131755148;
	public static int idD0 = 2131755091;
	public static int idD1 = 2131755149;
	public static int idE0 = 2131755092;
	public static int idE1 = 2131755150;
	public static int idF0 = 2131755094;
	public static int idF1 = 2131755151;
	public static int idG0 = 2131755096;
	public static int idG1 = 2131755152;
	public static int idH0 = 2131755097;
	public static int idH1 = 2131755153;
	public static int idI0 = 2131755098;
	public static int idI1 = 2131755154;
	public static int idJ0 = 2131755099;
	public static int idJ1 = 2131755155;
	public static int idK0 = 2131755100;
	public static int idK1 = 2131755156;
	public static int idL0 = 2131755101;
	public static int idL1 = 2131755157;
	public static int idM0 = 2131755102;
	public static int idM1 = 2131755158;
	public static int idN0 = 2131755103;
	public static int idN1 = 2131755159;
	public static int idO0 = 2131755104;
	public static int idO1 = 2131755160;
	public static int idP0 = 2131755105;
	public static int idP1 = 2131755162;
	public static int idQ0 = 2131755106;
	public static int idQ1 = 2131755163;
	public static int idR0 = 2131755107;
	public static int idR1 = 2131755164;
	public static int idS0 = 2131755108;
	public static int idS1 = 2131755165;
	public static int idT0 = 2131755109;
	public static int idT1 = 2131755166;
	public static int idU0 = 2131755110;
	public static int idU1 = 2131755167;
	public static int idV0 = 2131755111;
	public static int idV1 = 2131755168;
	public static int idW0 = 2131755112;
	public static int idW1 = 2131755169;
	public static int idX0 = 2131755113;
	public static int idX1 = 2131755170;
	public static int idY0 = 2131755114;
	public static int idY1 = 2131755171;
	public static int idZ0 = 2131755116;
	public static int idZ1 = 2131755172;
	/**
	 * The lowercase triples follow the same scheme with suffixes 0, 1 and 2, and within each
	 * letter the values rise from 0 to 2. Every lowercase 0 id lies below idA0. Gaps appear inside
	 * the series, for example between idLowerN1 and idLowerO1 and between idLowerL2 and idLowerM2,
	 * so no index arithmetic across these fields is valid.
	 */
	public static int idLowerA0 = 2131755062;
	public static int idLowerA1 = 2131755117;
	public static int idLowerA2 = 2131755173;
	public static int idLowerB0 = 2131755063;
	public static int idLowerB1 = 2131755118;
	public static int idLowerB2 = 2131755174;
	public static int idLowerC0 = 2131755064;
	public static int idLowerC1 = 2131755119;
	public static int idLowerC2 = 2131755175;
	public static int idLowerD0 = 2131755065;
	public static int idLowerD1 = 2131755120;
	public static int idLowerD2 = 2131755176;
	public static int idLowerE0 = 2131755066;
	public static int idLowerE1 = 2131755121;
	public static int idLowerE2 = 2131755177;
	public static int idLowerF0 = 2131755067;
	public static int idLowerF1 = 2131755122;
	public static int idLowerF2 = 2131755178;
	public static int idLowerG0 = 2131755068;
	public static int idLowerG1 = 2131755123;
	public static int idLowerG2 = 2131755179;
	public static int idLowerH0 = 2131755069;
	public static int idLowerH1 = 2131755124;
	public static int idLowerH2 = 2131755180;
	public static int idLowerI0 = 2131755070;
	public static int idLowerI1 = 2131755125;
	public static int idLowerI2 = 2131755181;
	public static int idLowerJ0 = 2131755071;
	public static int idLowerJ1 = 2131755126;
	public static int idLowerJ2 = 2131755182;
	public static int idLowerK0 = 2131755072;
	public static int idLowerK1 = 2131755127;
	public static int idLowerK2 = 2131755183;
	public static int idLowerL0 = 2131755073;
	public static int idLowerL1 = 2131755128;
	public static int idLowerL2 = 2131755184;
	public static int idLowerM0 = 2131755074;
	public static int idLowerM1 = 2131755129;
	public static int idLowerM2 = 2131755187;
	public static int idLowerN0 = 2131755075;
	public static int idLowerN1 = 2131755130;
	public static int idLowerN2 = 2131755188;
	public static int idLowerO0 = 2131755076;
	public static int idLowerO1 = 2131755134;
	public static int idLowerO2 = 2131755189;
	public static int idLowerP0 = 2131755077;
	public static int idLowerP1 = 2131755135;
	public static int idLowerP2 = 2131755190;
	public static int idLowerQ0 = 2131755078;
	public static int idLowerQ1 = 2131755136;
	public static int idLowerQ2 = 2131755191;
	public static int idLowerR0 = 2131755079;
	public static int idLowerR1 = 2131755137;
	public static int idLowerR2 = 2131755192;
	public static int idLowerS0 = 2131755080;
	public static int idLowerS1 = 2131755138;
	public static int idLowerS2 = 2131755193;
	public static int idLowerT0 = 2131755081;
	public static int idLowerT1 = 2131755139;
	public static int idLowerT2 = 2131755194;
	public static int idLowerU0 = 2131755082;
	public static int idLowerU1 = 2131755140;
	public static int idLowerU2 = 2131755195;
	public static int idLowerV0 = 2131755083;
	public static int idLowerV1 = 2131755141;
	public static int idLowerV2 = 2131755196;
	public static int idLowerW0 = 2131755084;
	public static int idLowerW1 = 2131755142;
	public static int idLowerW2 = 2131755197;
	public static int idLowerX0 = 2131755085;
	public static int idLowerX1 = 2131755143;
	public static int idLowerX2 = 2131755198;
	public static int idLowerY0 = 2131755086;
	public static int idLowerY1 = 2131755144;
	public static int idLowerY2 = 2131755199;
	public static int idLowerZ0 = 2131755087;
	public static int idLowerZ1 = 2131755145;
	public static int idLowerZ2 = 2131755200;
	/**
	 * These fields take their values from fields of R.raw rather than from literals, so each holds
	 * what R.raw held when this class was initialized. Being primitive ints, reassigning one of
	 * them later leaves R.raw unchanged.
	 */
	public static int pixarShader = R.raw.pixar_shader;
	public static int pixarTexture = R.raw.pixar_texture;
	public static int pixelizeShader = R.raw.pixelize_shader;
	/**
	 * The four tutorial_animation fields keep the R.raw names as they stand, so each matches the
	 * identically named R.raw entry one to one.
	 */
	public static int tutorial_animation_1 = R.raw.tutorial_animation_1;
	public static int tutorial_animation_2 = R.raw.tutorial_animation_2;
	public static int tutorial_animation_3 = R.raw.tutorial_animation_3;
	public static int tutorial_animation_4 = R.raw.tutorial_animation_4;
}
