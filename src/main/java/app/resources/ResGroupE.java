/*
 * Holds several hundred integer resource identifiers as public static fields, followed by named
 * fields that copy R.drawable values when the class first initializes. Callers read the fields by
 * class name. Because none is final, any code in the program can reassign one, and that changes
 * what every later reader sees. The numbered fields are not in ascending order: they come in runs
 * in which consecutive lines step through different parts of the range, so a field's position in
 * the source says nothing about the size of its value.
 */
package app.resources;

/**
 * Declared abstract, so it cannot be instantiated directly. Since every member is static, no
 * instance is needed to read them.
 */
public abstract class ResGroupE {

	/**
	 * Worked value: 0x7f080000 is 2131230720, and adding 0x125 (293) gives 2131231013. Reading the
	 * field name's suffix as hex and adding it to that base reproduces this literal.
	 */
	public static int res_7f080125 = 2131231013;

	/**
	 * Declared right after 0x125, yet its value is smaller: 0xf1 is 241, so 2131230720 plus 241
	 * gives 2131230961. Code that walks these fields must not assume declaration order matches
	 * numeric order.
	 */
	public static int res_7f0800f1 = 2131230961;

	public static int res_7f080159 = 2131231065;

	public static int res_7f08018d = 2131231117;

	public static int res_7f08021a = 2131231258;

	/**
	 * Suffix 0x2d8 is 728, so 2131230720 plus 728 yields 2131231448. The matching line in the next
	 * run jumps to 0x2e0, so suffixes 0x2d9 through 0x2df have no field here and the sequence is
	 * not contiguous.
	 */
	public static int res_7f0802d8 = 2131231448;

	public static int res_7f080330 = 2131231536;

	/**
	 * 0x3b1 is 945, giving 2131231665. Its neighbour one lower, 0x3b0, is declared near the end of
	 * the class with 2131231664, so adjacent identifiers can sit far apart in the source.
	 */
	public static int res_7f0803b1 = 2131231665;

	public static int res_7f080429 = 2131231785;

	public static int res_7f08049f = 2131231903;

	/**
	 * Starts the second run. In the early runs each line takes the next suffix of its own
	 * ascending sequence, for example 0x125 then 0x126 and 0xf1 then 0xf2, so related values sit
	 * ten lines apart rather than side by side.
	 */
	public static int res_7f080126 = 2131231014;

	public static int res_7f0800f2 = 2131230962;

	public static int res_7f08015a = 2131231066;

	public static int res_7f08018e = 2131231118;

	public static int res_7f08021b = 2131231259;

	public static int res_7f0802e0 = 2131231456;

	public static int res_7f080331 = 2131231537;

	public static int res_7f0803b2 = 2131231666;

	public static int res_7f08042a = 2131231786;

	/**
	 * 0x4a4 is 1188, so the literal 2131231908 equals 2131230720 plus 1188. Its sequence skips
	 * from 0x49f straight to 0x4a4.
	 */
	public static int res_7f0804a4 = 2131231908;

	public static int res_7f080127 = 2131231015;

	public static int res_7f0800f3 = 2131230963;

	public static int res_7f08015b = 2131231067;

	public static int res_7f08018f = 2131231119;

	public static int res_7f08021c = 2131231260;

	public static int res_7f0802e1 = 2131231457;

	public static int res_7f080332 = 2131231538;

	/**
	 * 0x3b8 is 952, giving 2131231672. Its sequence goes 0x3b1, 0x3b2, 0x3b8, so the gaps between
	 * declared identifiers are uneven.
	 */
	public static int res_7f0803b8 = 2131231672;

	public static int res_7f08042b = 2131231787;

	public static int res_7f0804a5 = 2131231909;

	public static int res_7f080128 = 2131231016;

	public static int res_7f0800f4 = 2131230964;

	public static int res_7f08015c = 2131231068;

	public static int res_7f080190 = 2131231120;

	public static int res_7f08021d = 2131231261;

	public static int res_7f0802e2 = 2131231458;

	public static int res_7f080333 = 2131231539;

	public static int res_7f0803bf = 2131231679;

	public static int res_7f08042c = 2131231788;

	public static int res_7f0804ad = 2131231917;

	public static int res_7f080129 = 2131231017;

	public static int res_7f0800f5 = 2131230965;

	public static int res_7f08015d = 2131231069;

	public static int res_7f080191 = 2131231121;

	public static int res_7f08021e = 2131231262;

	public static int res_7f0802e3 = 2131231459;

	public static int res_7f080334 = 2131231540;

	public static int res_7f0803c2 = 2131231682;

	/**
	 * 0x42e is 1070, which gives 2131231790. The sequence skips 0x42d, and that does not shift the
	 * literals of the fields after it, since each literal stands on its own.
	 */
	public static int res_7f08042e = 2131231790;

	public static int res_7f0804ae = 2131231918;

	/**
	 * 0x129 is 297 and 0x12a is 298. Their literals, 2131231017 and 2131231018, differ by one just
	 * as the suffixes do, although the two fields are twenty lines apart.
	 */
	public static int res_7f08012a = 2131231018;

	public static int res_7f0800f6 = 2131230966;

	public static int res_7f08015e = 2131231070;

	public static int res_7f080192 = 2131231122;

	public static int res_7f08021f = 2131231263;

	public static int res_7f0802e6 = 2131231462;

	public static int res_7f080335 = 2131231541;

	public static int res_7f0803c4 = 2131231684;

	public static int res_7f08042f = 2131231791;

	public static int res_7f0804af = 2131231919;

	public static int res_7f08012b = 2131231019;

	public static int res_7f0800f7 = 2131230967;

	public static int res_7f08015f = 2131231071;

	public static int res_7f080193 = 2131231123;

	public static int res_7f080220 = 2131231264;

	public static int res_7f0802e8 = 2131231464;

	public static int res_7f080336 = 2131231542;

	public static int res_7f0803c5 = 2131231685;

	/**
	 * 0x436 is 1078, and the literal 2131231798 matches 2131230720 plus 1078.
	 */
	public static int res_7f080436 = 2131231798;

	public static int res_7f0804b1 = 2131231921;

	public static int res_7f08012c = 2131231020;

	public static int res_7f0800f8 = 2131230968;

	public static int res_7f080160 = 2131231072;

	public static int res_7f080194 = 2131231124;

	public static int res_7f080221 = 2131231265;

	public static int res_7f0802e9 = 2131231465;

	/**
	 * 0x33d is 829, giving 2131231549. Its sequence moved here from 0x336 in the previous run.
	 */
	public static int res_7f08033d = 2131231549;

	public static int res_7f0803c8 = 2131231688;

	public static int res_7f080437 = 2131231799;

	public static int res_7f0804b2 = 2131231922;

	public static int res_7f08012d = 2131231021;

	public static int res_7f0800f9 = 2131230969;

	public static int res_7f080161 = 2131231073;

	public static int res_7f080195 = 2131231125;

	public static int res_7f080222 = 2131231266;

	public static int res_7f0802ea = 2131231466;

	public static int res_7f08033e = 2131231550;

	public static int res_7f0803cb = 2131231691;

	public static int res_7f080439 = 2131231801;

	public static int res_7f0804b7 = 2131231927;

	public static int res_7f08012e = 2131231022;

	public static int res_7f0800fa = 2131230970;

	public static int res_7f080162 = 2131231074;

	public static int res_7f080196 = 2131231126;

	public static int res_7f080223 = 2131231267;

	public static int res_7f0802eb = 2131231467;

	public static int res_7f08033f = 2131231551;

	public static int res_7f0803cc = 2131231692;

	public static int res_7f08043a = 2131231802;

	/**
	 * This is a plain static int, so an assignment such as ResGroupE.res_7f0804b8 = 0 anywhere in
	 * the program replaces the value for all readers. The literal only sets the starting value at
	 * class initialization.
	 */
	public static int res_7f0804b8 = 2131231928;

	public static int res_7f08012f = 2131231023;

	public static int res_7f0800fb = 2131230971;

	public static int res_7f080163 = 2131231075;

	public static int res_7f08019c = 2131231132;

	public static int res_7f080224 = 2131231268;

	public static int res_7f0802ec = 2131231468;

	public static int res_7f080341 = 2131231553;

	public static int res_7f0803cd = 2131231693;

	public static int res_7f08043b = 2131231803;

	public static int res_7f0804b9 = 2131231929;

	public static int res_7f080130 = 2131231024;

	public static int res_7f0800fc = 2131230972;

	public static int res_7f080164 = 2131231076;

	public static int res_7f08019d = 2131231133;

	public static int res_7f080225 = 2131231269;

	public static int res_7f0802ed = 2131231469;

	public static int res_7f080342 = 2131231554;

	public static int res_7f0803d6 = 2131231702;

	public static int res_7f08043c = 2131231804;

	public static int res_7f0804ba = 2131231930;

	/**
	 * Not a constant expression because the field is not final, so it cannot be a switch case
	 * label. Comparisons against it have to use ordinary if statements.
	 */
	public static int res_7f080131 = 2131231025;

	public static int res_7f0800fd = 2131230973;

	public static int res_7f080165 = 2131231077;

	public static int res_7f08019e = 2131231134;

	public static int res_7f080226 = 2131231270;

	/**
	 * 0x2f3 is 755, giving 2131231475. Its sequence moved here from 0x2ed, so the five suffixes
	 * 0x2ee through 0x2f2 have no field.
	 */
	public static int res_7f0802f3 = 2131231475;

	public static int res_7f080344 = 2131231556;

	public static int res_7f0803e3 = 2131231715;

	public static int res_7f08043d = 2131231805;

	/**
	 * 0x4be is 1214, and 2131230720 plus 1214 gives 2131231934.
	 */
	public static int res_7f0804be = 2131231934;

	public static int res_7f080132 = 2131231026;

	public static int res_7f0800fe = 2131230974;

	public static int res_7f080166 = 2131231078;

	public static int res_7f08019f = 2131231135;

	public static int res_7f080227 = 2131231271;

	public static int res_7f0802f5 = 2131231477;

	public static int res_7f080347 = 2131231559;

	public static int res_7f0803e8 = 2131231720;

	public static int res_7f08043e = 2131231806;

	public static int res_7f0804c0 = 2131231936;

	public static int res_7f080133 = 2131231027;

	public static int res_7f0800ff = 2131230975;

	public static int res_7f080167 = 2131231079;

	public static int res_7f0801a0 = 2131231136;

	public static int res_7f080228 = 2131231272;

	public static int res_7f0802fd = 2131231485;

	public static int res_7f080348 = 2131231560;

	public static int res_7f0803f3 = 2131231731;

	public static int res_7f08043f = 2131231807;

	public static int res_7f0804c8 = 2131231944;

	/**
	 * These initializers run in source order the first time the class is actively used, for
	 * example on the first read of any of its fields. Since each numbered initializer is a
	 * literal, that order does not change any of their values.
	 */
	public static int res_7f080134 = 2131231028;

	public static int res_7f080100 = 2131230976;

	public static int res_7f080168 = 2131231080;

	public static int res_7f0801a1 = 2131231137;

	public static int res_7f080229 = 2131231273;

	public static int res_7f080302 = 2131231490;

	public static int res_7f080349 = 2131231561;

	public static int res_7f0803f4 = 2131231732;

	public static int res_7f080440 = 2131231808;

	public static int res_7f0804c9 = 2131231945;

	public static int res_7f080135 = 2131231029;

	public static int res_7f080101 = 2131230977;

	public static int res_7f080169 = 2131231081;

	public static int res_7f0801a2 = 2131231138;

	public static int res_7f08022a = 2131231274;

	public static int res_7f080303 = 2131231491;

	public static int res_7f08034a = 2131231562;

	public static int res_7f0803f5 = 2131231733;

	public static int res_7f080441 = 2131231809;

	public static int res_7f0804ca = 2131231946;

	public static int res_7f080136 = 2131231030;

	public static int res_7f080102 = 2131230978;

	public static int res_7f08016a = 2131231082;

	public static int res_7f0801a3 = 2131231139;

	public static int res_7f08022b = 2131231275;

	public static int res_7f080306 = 2131231494;

	public static int res_7f08034b = 2131231563;

	/**
	 * 0x3f6 is 1014, which gives 2131231734. Its sequence runs 0x3f3 to 0x3f6 without gaps across
	 * four runs.
	 */
	public static int res_7f0803f6 = 2131231734;

	public static int res_7f080442 = 2131231810;

	public static int res_7f0804cb = 2131231947;

	public static int res_7f080137 = 2131231031;

	public static int res_7f080103 = 2131230979;

	public static int res_7f08016b = 2131231083;

	public static int res_7f0801a4 = 2131231140;

	public static int res_7f08022c = 2131231276;

	public static int res_7f080309 = 2131231497;

	public static int res_7f08034c = 2131231564;

	public static int res_7f080404 = 2131231748;

	public static int res_7f080443 = 2131231811;

	public static int res_7f0804cc = 2131231948;

	public static int res_7f080138 = 2131231032;

	public static int res_7f080104 = 2131230980;

	public static int res_7f08016c = 2131231084;

	/**
	 * 0x1c2 is 450, so the literal is 2131231170. Its sequence jumps here from 0x1a4, two runs up.
	 */
	public static int res_7f0801c2 = 2131231170;

	public static int res_7f08022d = 2131231277;

	public static int res_7f08030a = 2131231498;

	public static int res_7f08034d = 2131231565;

	public static int res_7f080405 = 2131231749;

	public static int res_7f080444 = 2131231812;

	public static int res_7f0804cd = 2131231949;

	public static int res_7f080139 = 2131231033;

	public static int res_7f080105 = 2131230981;

	public static int res_7f08016d = 2131231085;

	public static int res_7f0801c3 = 2131231171;

	public static int res_7f08022e = 2131231278;

	public static int res_7f08030b = 2131231499;

	public static int res_7f08034e = 2131231566;

	public static int res_7f080406 = 2131231750;

	public static int res_7f080445 = 2131231813;

	public static int res_7f0804ce = 2131231950;

	public static int res_7f08013a = 2131231034;

	public static int res_7f080106 = 2131230982;

	public static int res_7f08016e = 2131231086;

	public static int res_7f0801c6 = 2131231174;

	public static int res_7f08022f = 2131231279;

	public static int res_7f08030c = 2131231500;

	public static int res_7f08034f = 2131231567;

	public static int res_7f080407 = 2131231751;

	public static int res_7f080446 = 2131231814;

	public static int res_7f0804cf = 2131231951;

	public static int res_7f08013b = 2131231035;

	public static int res_7f080107 = 2131230983;

	public static int res_7f08016f = 2131231087;

	public static int res_7f0801c7 = 2131231175;

	public static int res_7f080230 = 2131231280;

	public static int res_7f08030d = 2131231501;

	public static int res_7f080350 = 2131231568;

	public static int res_7f08040a = 2131231754;

	public static int res_7f080447 = 2131231815;

	/**
	 * 0x4d2 is 1234, so 2131231954 is the largest literal in the class. This sequence has no field
	 * in the runs that follow.
	 */
	public static int res_7f0804d2 = 2131231954;

	public static int res_7f08013c = 2131231036;

	public static int res_7f080108 = 2131230984;

	public static int res_7f080170 = 2131231088;

	public static int res_7f0801c8 = 2131231176;

	/**
	 * 0x265 is 613, and the literal 2131231333 matches. Its sequence ended at 0x230 in the
	 * previous run, another large gap. This run holds nine fields, not ten, so run length is not
	 * fixed either.
	 */
	public static int res_7f080265 = 2131231333;

	public static int res_7f08030e = 2131231502;

	public static int res_7f080354 = 2131231572;

	public static int res_7f08040b = 2131231755;

	public static int res_7f080448 = 2131231816;

	public static int res_7f08013d = 2131231037;

	public static int res_7f080109 = 2131230985;

	public static int res_7f080171 = 2131231089;

	public static int res_7f0801c9 = 2131231177;

	public static int res_7f080266 = 2131231334;

	public static int res_7f08030f = 2131231503;

	public static int res_7f080355 = 2131231573;

	public static int res_7f08040c = 2131231756;

	public static int res_7f080449 = 2131231817;

	public static int res_7f08013e = 2131231038;

	public static int res_7f08010a = 2131230986;

	public static int res_7f080172 = 2131231090;

	public static int res_7f0801ca = 2131231178;

	public static int res_7f080267 = 2131231335;

	public static int res_7f080310 = 2131231504;

	public static int res_7f08035c = 2131231580;

	public static int res_7f08040d = 2131231757;

	public static int res_7f08044a = 2131231818;

	public static int res_7f08010b = 2131230987;

	/**
	 * From here on each run opens with two lines from a low range, for example 0x10b then 0x81.
	 * Since 0x81 is 129, 2131230849 is the smallest literal in the class.
	 */
	public static int res_7f080081 = 2131230849;

	public static int res_7f08013f = 2131231039;

	public static int res_7f080173 = 2131231091;

	public static int res_7f0801cb = 2131231179;

	public static int res_7f08026e = 2131231342;

	public static int res_7f080311 = 2131231505;

	public static int res_7f08035e = 2131231582;

	public static int res_7f08040f = 2131231759;

	public static int res_7f08044b = 2131231819;

	public static int res_7f08010c = 2131230988;

	public static int res_7f08009f = 2131230879;

	public static int res_7f080140 = 2131231040;

	public static int res_7f080174 = 2131231092;

	public static int res_7f0801cc = 2131231180;

	public static int res_7f080270 = 2131231344;

	public static int res_7f080312 = 2131231506;

	public static int res_7f080360 = 2131231584;

	public static int res_7f080410 = 2131231760;

	public static int res_7f08044c = 2131231820;

	public static int res_7f08010d = 2131230989;

	public static int res_7f0800a0 = 2131230880;

	public static int res_7f080141 = 2131231041;

	public static int res_7f080175 = 2131231093;

	public static int res_7f0801cd = 2131231181;

	public static int res_7f080271 = 2131231345;

	public static int res_7f080313 = 2131231507;

	public static int res_7f080361 = 2131231585;

	public static int res_7f080411 = 2131231761;

	/**
	 * 0x44f is 1103, giving 2131231823. Its sequence went 0x44c then 0x44f.
	 */
	public static int res_7f08044f = 2131231823;

	public static int res_7f08010e = 2131230990;

	public static int res_7f0800a1 = 2131230881;

	public static int res_7f080142 = 2131231042;

	public static int res_7f080176 = 2131231094;

	public static int res_7f0801ce = 2131231182;

	public static int res_7f080272 = 2131231346;

	public static int res_7f080314 = 2131231508;

	public static int res_7f080363 = 2131231587;

	public static int res_7f080412 = 2131231762;

	public static int res_7f080450 = 2131231824;

	public static int res_7f08010f = 2131230991;

	/**
	 * 0xae is 174, giving 2131230894. In this second column of the later runs the suffixes climb
	 * unevenly: 0xa1, then 0xae, then 0xb3.
	 */
	public static int res_7f0800ae = 2131230894;

	public static int res_7f080143 = 2131231043;

	public static int res_7f080177 = 2131231095;

	public static int res_7f0801cf = 2131231183;

	public static int res_7f080273 = 2131231347;

	public static int res_7f080315 = 2131231509;

	public static int res_7f08036c = 2131231596;

	public static int res_7f080413 = 2131231763;

	public static int res_7f080451 = 2131231825;

	public static int res_7f080110 = 2131230992;

	public static int res_7f0800b3 = 2131230899;

	public static int res_7f080144 = 2131231044;

	public static int res_7f080178 = 2131231096;

	public static int res_7f0801d0 = 2131231184;

	public static int res_7f080274 = 2131231348;

	public static int res_7f080316 = 2131231510;

	public static int res_7f08036f = 2131231599;

	public static int res_7f080414 = 2131231764;

	public static int res_7f080452 = 2131231826;

	public static int res_7f080111 = 2131230993;

	public static int res_7f0800b8 = 2131230904;

	public static int res_7f080145 = 2131231045;

	public static int res_7f080179 = 2131231097;

	public static int res_7f0801d1 = 2131231185;

	public static int res_7f080278 = 2131231352;

	public static int res_7f080317 = 2131231511;

	public static int res_7f080379 = 2131231609;

	public static int res_7f080415 = 2131231765;

	public static int res_7f080454 = 2131231828;

	public static int res_7f080112 = 2131230994;

	public static int res_7f0800b9 = 2131230905;

	public static int res_7f080146 = 2131231046;

	public static int res_7f08017a = 2131231098;

	public static int res_7f0801d2 = 2131231186;

	/**
	 * 0x28b is 651, which gives 2131231371. Its sequence jumps here from 0x278 one run earlier.
	 */
	public static int res_7f08028b = 2131231371;

	public static int res_7f080318 = 2131231512;

	public static int res_7f080381 = 2131231617;

	public static int res_7f080416 = 2131231766;

	public static int res_7f080458 = 2131231832;

	public static int res_7f080113 = 2131230995;

	public static int res_7f0800ba = 2131230906;

	public static int res_7f080147 = 2131231047;

	public static int res_7f08017b = 2131231099;

	public static int res_7f0801d3 = 2131231187;

	public static int res_7f0802aa = 2131231402;

	public static int res_7f080319 = 2131231513;

	public static int res_7f080382 = 2131231618;

	public static int res_7f080417 = 2131231767;

	public static int res_7f08045e = 2131231838;

	public static int res_7f080114 = 2131230996;

	public static int res_7f0800d3 = 2131230931;

	public static int res_7f080148 = 2131231048;

	public static int res_7f08017c = 2131231100;

	public static int res_7f0801d4 = 2131231188;

	public static int res_7f0802b6 = 2131231414;

	public static int res_7f08031a = 2131231514;

	public static int res_7f080388 = 2131231624;

	public static int res_7f080418 = 2131231768;

	public static int res_7f08045f = 2131231839;

	public static int res_7f080115 = 2131230997;

	public static int res_7f0800da = 2131230938;

	public static int res_7f080149 = 2131231049;

	public static int res_7f08017d = 2131231101;

	/**
	 * 0x1ea is 490, giving 2131231210. Its sequence comes here after 0x1d4 in the previous run.
	 */
	public static int res_7f0801ea = 2131231210;

	public static int res_7f0802b7 = 2131231415;

	public static int res_7f08031b = 2131231515;

	public static int res_7f080392 = 2131231634;

	public static int res_7f080419 = 2131231769;

	public static int res_7f080460 = 2131231840;

	public static int res_7f080116 = 2131230998;

	public static int res_7f0800db = 2131230939;

	public static int res_7f08014a = 2131231050;

	public static int res_7f08017e = 2131231102;

	public static int res_7f0801eb = 2131231211;

	public static int res_7f0802bd = 2131231421;

	public static int res_7f08031c = 2131231516;

	public static int res_7f080393 = 2131231635;

	public static int res_7f08041a = 2131231770;

	/**
	 * 0x46f is 1135, so the literal is 2131231855. Its sequence went 0x45f, 0x460, then 0x46f.
	 */
	public static int res_7f08046f = 2131231855;

	public static int res_7f080117 = 2131230999;

	public static int res_7f0800e2 = 2131230946;

	public static int res_7f08014b = 2131231051;

	public static int res_7f08017f = 2131231103;

	public static int res_7f0801ee = 2131231214;

	public static int res_7f0802be = 2131231422;

	public static int res_7f08031d = 2131231517;

	public static int res_7f080394 = 2131231636;

	public static int res_7f08041b = 2131231771;

	public static int res_7f080471 = 2131231857;

	public static int res_7f080118 = 2131231000;

	public static int res_7f0800e3 = 2131230947;

	public static int res_7f08014c = 2131231052;

	public static int res_7f080180 = 2131231104;

	public static int res_7f0801ef = 2131231215;

	public static int res_7f0802c0 = 2131231424;

	public static int res_7f08031e = 2131231518;

	public static int res_7f080396 = 2131231638;

	public static int res_7f08041c = 2131231772;

	public static int res_7f080472 = 2131231858;

	public static int res_7f080119 = 2131231001;

	public static int res_7f0800e5 = 2131230949;

	public static int res_7f08014d = 2131231053;

	public static int res_7f080181 = 2131231105;

	/**
	 * 0x202 is 514, and 2131230720 plus 514 gives 2131231234.
	 */
	public static int res_7f080202 = 2131231234;

	public static int res_7f0802c4 = 2131231428;

	public static int res_7f08031f = 2131231519;

	public static int res_7f080397 = 2131231639;

	public static int res_7f08041d = 2131231773;

	public static int res_7f080473 = 2131231859;

	public static int res_7f08011a = 2131231002;

	public static int res_7f0800e6 = 2131230950;

	public static int res_7f08014e = 2131231054;

	public static int res_7f080182 = 2131231106;

	public static int res_7f080203 = 2131231235;

	public static int res_7f0802c5 = 2131231429;

	public static int res_7f080320 = 2131231520;

	public static int res_7f080398 = 2131231640;

	public static int res_7f08041e = 2131231774;

	public static int res_7f080474 = 2131231860;

	public static int res_7f08011b = 2131231003;

	public static int res_7f0800e7 = 2131230951;

	public static int res_7f08014f = 2131231055;

	public static int res_7f080183 = 2131231107;

	public static int res_7f080204 = 2131231236;

	public static int res_7f0802c6 = 2131231430;

	public static int res_7f080321 = 2131231521;

	public static int res_7f080399 = 2131231641;

	public static int res_7f08041f = 2131231775;

	public static int res_7f080475 = 2131231861;

	public static int res_7f08011c = 2131231004;

	public static int res_7f0800e8 = 2131230952;

	public static int res_7f080150 = 2131231056;

	public static int res_7f080184 = 2131231108;

	public static int res_7f080205 = 2131231237;

	public static int res_7f0802c8 = 2131231432;

	public static int res_7f080322 = 2131231522;

	public static int res_7f08039a = 2131231642;

	public static int res_7f080420 = 2131231776;

	public static int res_7f080476 = 2131231862;

	public static int res_7f08011d = 2131231005;

	public static int res_7f0800e9 = 2131230953;

	public static int res_7f080151 = 2131231057;

	public static int res_7f080185 = 2131231109;

	public static int res_7f080212 = 2131231250;

	/**
	 * 0x2ca is 714, giving 2131231434. Its sequence skips 0x2c9.
	 */
	public static int res_7f0802ca = 2131231434;

	public static int res_7f080323 = 2131231523;

	public static int res_7f08039f = 2131231647;

	public static int res_7f080421 = 2131231777;

	public static int res_7f080477 = 2131231863;

	public static int res_7f08011e = 2131231006;

	public static int res_7f0800ea = 2131230954;

	public static int res_7f080152 = 2131231058;

	public static int res_7f080186 = 2131231110;

	public static int res_7f080213 = 2131231251;

	public static int res_7f0802cc = 2131231436;

	public static int res_7f080324 = 2131231524;

	public static int res_7f0803a1 = 2131231649;

	public static int res_7f080422 = 2131231778;

	public static int res_7f080478 = 2131231864;

	public static int res_7f08011f = 2131231007;

	public static int res_7f0800eb = 2131230955;

	public static int res_7f080153 = 2131231059;

	public static int res_7f080187 = 2131231111;

	public static int res_7f080214 = 2131231252;

	public static int res_7f0802cd = 2131231437;

	public static int res_7f080325 = 2131231525;

	public static int res_7f0803a2 = 2131231650;

	public static int res_7f080423 = 2131231779;

	/**
	 * 0x480 is 1152, and 2131230720 plus 1152 is 2131231872.
	 */
	public static int res_7f080480 = 2131231872;

	public static int res_7f080120 = 2131231008;

	public static int res_7f0800ec = 2131230956;

	public static int res_7f080154 = 2131231060;

	public static int res_7f080188 = 2131231112;

	public static int res_7f080215 = 2131231253;

	public static int res_7f0802ce = 2131231438;

	public static int res_7f080329 = 2131231529;

	public static int res_7f0803a3 = 2131231651;

	public static int res_7f080424 = 2131231780;

	/**
	 * 0x492 is 1170, so the literal is 2131231890.
	 */
	public static int res_7f080492 = 2131231890;

	public static int res_7f080121 = 2131231009;

	public static int res_7f0800ed = 2131230957;

	public static int res_7f080155 = 2131231061;

	public static int res_7f080189 = 2131231113;

	public static int res_7f080216 = 2131231254;

	public static int res_7f0802cf = 2131231439;

	public static int res_7f08032a = 2131231530;

	public static int res_7f0803a4 = 2131231652;

	public static int res_7f080425 = 2131231781;

	public static int res_7f080493 = 2131231891;

	public static int res_7f080122 = 2131231010;

	public static int res_7f0800ee = 2131230958;

	public static int res_7f080156 = 2131231062;

	public static int res_7f08018a = 2131231114;

	public static int res_7f080217 = 2131231255;

	public static int res_7f0802d0 = 2131231440;

	public static int res_7f08032b = 2131231531;

	public static int res_7f0803a5 = 2131231653;

	public static int res_7f080426 = 2131231782;

	public static int res_7f080494 = 2131231892;

	public static int res_7f080123 = 2131231011;

	public static int res_7f0800ef = 2131230959;

	public static int res_7f080157 = 2131231063;

	public static int res_7f08018b = 2131231115;

	public static int res_7f080218 = 2131231256;

	public static int res_7f0802d4 = 2131231444;

	public static int res_7f08032c = 2131231532;

	public static int res_7f0803a6 = 2131231654;

	public static int res_7f080427 = 2131231783;

	/**
	 * 0x49d is 1181, which gives 2131231901.
	 */
	public static int res_7f08049d = 2131231901;

	/**
	 * 0x124 is 292, so 2131231012 is one below the first field of the class, 2131231013. The two
	 * are related only by their suffixes, not by their places in the source.
	 */
	public static int res_7f080124 = 2131231012;

	public static int res_7f0800f0 = 2131230960;

	public static int res_7f080158 = 2131231064;

	public static int res_7f08018c = 2131231116;

	public static int res_7f080219 = 2131231257;

	public static int res_7f0802d5 = 2131231445;

	public static int res_7f08032f = 2131231535;

	/**
	 * Holds 2131231664, one less than the 0x3b1 field declared near the top. The numbered fields'
	 * positions do not show this relation; only the hex suffixes do.
	 */
	public static int res_7f0803b0 = 2131231664;

	public static int res_7f080428 = 2131231784;

	/**
	 * 0x49e is 1182, giving 2131231902, one below the 0x49f field near the top. This is the last
	 * numbered literal before the fields read from R.
	 */
	public static int res_7f08049e = 2131231902;

	/**
	 * From here on the fields hold no literal. Each copies the matching R.drawable field when this
	 * class initializes, so its value is whatever R held at that moment.
	 */
	public static int backgroundGroupIcon = R.drawable.background_group_icon;
	public static int brightnessHighIcon = R.drawable.brightness_high_icon;
	public static int brightnessLowIcon = R.drawable.brightness_low_icon;
	/**
	 * checkSelected and checkUnselected copy two separate R.drawable entries. Both are plain int,
	 * so swapping them would compile unchanged while handing callers the other drawable.
	 */
	public static int checkSelected = R.drawable.check_selected;
	public static int checkUnselected = R.drawable.check_unselected;
	public static int coverBackground = R.drawable.cover_background;
	public static int hint_background_active = R.drawable.hint_background_active;
	public static int hint_background_normal = R.drawable.hint_background_normal;
	public static int ic_album_selected = R.drawable.ic_album_selected;
	public static int ic_album_unselected = R.drawable.ic_album_unselected;
	/**
	 * The numbered nav icons are declared in string order, so navIcon10 through navIcon12 sit
	 * between navIcon1 and navIcon2. Pick these fields by name, not by position.
	 */
	public static int navIcon1 = R.drawable.nav_icon1;
	public static int navIcon10 = R.drawable.nav_icon10;
	public static int navIcon11 = R.drawable.nav_icon11;
	public static int navIcon12 = R.drawable.nav_icon12;
	public static int navIcon2 = R.drawable.nav_icon2;
	public static int navIcon3 = R.drawable.nav_icon3;
	public static int navIcon4 = R.drawable.nav_icon4;
	public static int navIcon5 = R.drawable.nav_icon5;
	public static int navIcon6 = R.drawable.nav_icon6;
	public static int navIcon7 = R.drawable.nav_icon7;
	public static int navIcon8 = R.drawable.nav_icon8;
	public static int navIcon9 = R.drawable.nav_icon9;
	public static int shopGroupIcon = R.drawable.shop_group_icon;
	/**
	 * The tool icons use the same string ordering: toolIcon10 and toolIcon11 follow toolIcon1.
	 * Unlike the nav icons, there is no toolIcon12.
	 */
	public static int toolIcon1 = R.drawable.tool_icon1;
	public static int toolIcon10 = R.drawable.tool_icon10;
	public static int toolIcon11 = R.drawable.tool_icon11;
	public static int toolIcon2 = R.drawable.tool_icon2;
	public static int toolIcon3 = R.drawable.tool_icon3;
	public static int toolIcon4 = R.drawable.tool_icon4;
	public static int toolIcon5 = R.drawable.tool_icon5;
	public static int toolIcon6 = R.drawable.tool_icon6;
	public static int toolIcon7 = R.drawable.tool_icon7;
	public static int toolIcon8 = R.drawable.tool_icon8;
	/**
	 * Last initializer of the class. Once it runs, static initialization is complete and every
	 * field holds its starting value.
	 */
	public static int toolIcon9 = R.drawable.tool_icon9;
}
