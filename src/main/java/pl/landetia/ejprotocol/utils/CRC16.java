/*
 * Computes a 16-bit table-driven checksum over a byte array. The static block fills a 256-entry
 * lookup table once, at class load. compute folds each byte into a running value: it shifts the
 * value right eight bits and XORs in the table entry picked by the low byte of the value XOR the
 * input byte. The value starts at zero and is returned unchanged after the last byte.
 */
package pl.landetia.ejprotocol.utils;

public class CRC16 {
	/**
	 * Lookup table indexed by one byte, 0 to 255. Entry 0 is never assigned and keeps Java's
	 * default 0, so a zero byte fed into a zero value leaves it at zero. Every compute call shares
	 * it, and nothing in this class writes it after the static block.
	 */
	private static int[] crc16Table = new int[256];
	
	static {
		// Every entry set below is under 65536, which keeps compute's result inside 16 bits. The
		// shifted value is at most 255, and XOR with a table entry cannot set bit 16 or higher.
		crc16Table[1] = 49345;
		crc16Table[2] = 49537;
		crc16Table[3] = 320;
		crc16Table[4] = 49921;
		crc16Table[5] = 960;
		crc16Table[6] = 640;
		crc16Table[7] = 49729;
		crc16Table[8] = 50689;
		crc16Table[9] = 1728;
		crc16Table[10] = 1920;
		crc16Table[11] = 51009;
		crc16Table[12] = 1280;
		crc16Table[13] = 50625;
		crc16Table[14] = 50305;
		crc16Table[15] = 1088;
		crc16Table[16] = 52225;
		crc16Table[17] = 3264;
		crc16Table[18] = 3456;
		crc16Table[19] = 52545;
		crc16Table[20] = 3840;
		crc16Table[21] = 53185;
		crc16Table[22] = 52865;
		crc16Table[23] = 3648;
		crc16Table[24] = 2560;
		crc16Table[25] = 51905;
		crc16Table[26] = 52097;
		crc16Table[27] = 2880;
		crc16Table[28] = 51457;
		crc16Table[29] = 2496;
		crc16Table[30] = 2176;
		crc16Table[31] = 51265;
		crc16Table[32] = 55297;
		crc16Table[33] = 6336;
		crc16Table[34] = 6528;
		crc16Table[35] = 55617;
		crc16Table[36] = 6912;
		crc16Table[37] = 56257;
		crc16Table[38] = 55937;
		crc16Table[39] = 6720;
		crc16Table[40] = 7680;
		crc16Table[41] = 57025;
		crc16Table[42] = 57217;
		crc16Table[43] = 8000;
		crc16Table[44] = 56577;
		crc16Table[45] = 7616;
		crc16Table[46] = 7296;
		crc16Table[47] = 56385;
		crc16Table[48] = 5120;
		crc16Table[49] = 54465;
		crc16Table[50] = 54657;
		crc16Table[51] = 5440;
		crc16Table[52] = 55041;
		crc16Table[53] = 6080;
		crc16Table[54] = 5760;
		crc16Table[55] = 54849;
		crc16Table[56] = 53761;
		crc16Table[57] = 4800;
		crc16Table[58] = 4992;
		crc16Table[59] = 54081;
		crc16Table[60] = 4352;
		crc16Table[61] = 53697;
		crc16Table[62] = 53377;
		crc16Table[63] = 4160;
		crc16Table[64] = 61441;
		crc16Table[65] = 12480;
		crc16Table[66] = 12672;
		crc16Table[67] = 61761;
		crc16Table[68] = 13056;
		crc16Table[69] = 62401;
		crc16Table[70] = 62081;
		crc16Table[71] = 12864;
		crc16Table[72] = 13824;
		crc16Table[73] = 63169;
		crc16Table[74] = 63361;
		crc16Table[75] = 14144;
		crc16Table[76] = 62721;
		crc16Table[77] = 13760;
		crc16Table[78] = 13440;
		crc16Table[79] = 62529;
		crc16Table[80] = 15360;
		crc16Table[81] = 64705;
		crc16Table[82] = 64897;
		crc16Table[83] = 15680;
		crc16Table[84] = 65281;
		crc16Table[85] = 16320;
		crc16Table[86] = 16000;
		crc16Table[87] = 65089;
		crc16Table[88] = 64001;
		crc16Table[89] = 15040;
		crc16Table[90] = 15232;
		crc16Table[91] = 64321;
		crc16Table[92] = 14592;
		crc16Table[93] = 63937;
		crc16Table[94] = 63617;
		crc16Table[95] = 14400;
		crc16Table[96] = 10240;
		crc16Table[97] = 59585;
		crc16Table[98] = 59777;
		crc16Table[99] = 10560;
		crc16Table[100] = 60161;
		crc16Table[101] = 11200;
		crc16Table[102] = 10880;
		crc16Table[103] = 59969;
		crc16Table[104] = 60929;
		crc16Table[105] = 11968;
		crc16Table[106] = 12160;
		crc16Table[107] = 61249;
		crc16Table[108] = 11520;
		crc16Table[109] = 60865;
		crc16Table[110] = 60545;
		crc16Table[111] = 11328;
		crc16Table[112] = 58369;
		crc16Table[113] = 9408;
		crc16Table[114] = 9600;
		crc16Table[115] = 58689;
		crc16Table[116] = 9984;
		crc16Table[117] = 59329;
		crc16Table[118] = 59009;
		crc16Table[119] = 9792;
		crc16Table[120] = 8704;
		crc16Table[121] = 58049;
		crc16Table[122] = 58241;
		crc16Table[123] = 9024;
		crc16Table[124] = 57601;
		crc16Table[125] = 8640;
		crc16Table[126] = 8320;
		crc16Table[127] = 57409;
		crc16Table[128] = 40961;
		crc16Table[129] = 24768;
		crc16Table[130] = 24960;
		crc16Table[131] = 41281;
		crc16Table[132] = 25344;
		crc16Table[133] = 41921;
		crc16Table[134] = 41601;
		crc16Table[135] = 25152;
		crc16Table[136] = 26112;
		crc16Table[137] = 42689;
		crc16Table[138] = 42881;
		crc16Table[139] = 26432;
		crc16Table[140] = 42241;
		crc16Table[141] = 26048;
		crc16Table[142] = 25728;
		crc16Table[143] = 42049;
		crc16Table[144] = 27648;
		crc16Table[145] = 44225;
		crc16Table[146] = 44417;
		crc16Table[147] = 27968;
		crc16Table[148] = 44801;
		crc16Table[149] = 28608;
		crc16Table[150] = 28288;
		crc16Table[151] = 44609;
		crc16Table[152] = 43521;
		crc16Table[153] = 27328;
		crc16Table[154] = 27520;
		crc16Table[155] = 43841;
		crc16Table[156] = 26880;
		crc16Table[157] = 43457;
		crc16Table[158] = 43137;
		crc16Table[159] = 26688;
		crc16Table[160] = 30720;
		crc16Table[161] = 47297;
		crc16Table[162] = 47489;
		crc16Table[163] = 31040;
		crc16Table[164] = 47873;
		crc16Table[165] = 31680;
		crc16Table[166] = 31360;
		crc16Table[167] = 47681;
		crc16Table[168] = 48641;
		crc16Table[169] = 32448;
		crc16Table[170] = 32640;
		crc16Table[171] = 48961;
		crc16Table[172] = 32000;
		crc16Table[173] = 48577;
		crc16Table[174] = 48257;
		crc16Table[175] = 31808;
		crc16Table[176] = 46081;
		crc16Table[177] = 29888;
		crc16Table[178] = 30080;
		crc16Table[179] = 46401;
		crc16Table[180] = 30464;
		crc16Table[181] = 47041;
		crc16Table[182] = 46721;
		crc16Table[183] = 30272;
		crc16Table[184] = 29184;
		crc16Table[185] = 45761;
		crc16Table[186] = 45953;
		crc16Table[187] = 29504;
		crc16Table[188] = 45313;
		crc16Table[189] = 29120;
		crc16Table[190] = 28800;
		crc16Table[191] = 45121;
		crc16Table[192] = 20480;
		crc16Table[193] = 37057;
		crc16Table[194] = 37249;
		crc16Table[195] = 20800;
		crc16Table[196] = 37633;
		crc16Table[197] = 21440;
		crc16Table[198] = 21120;
		crc16Table[199] = 37441;
		crc16Table[200] = 38401;
		crc16Table[201] = 22208;
		crc16Table[202] = 22400;
		crc16Table[203] = 38721;
		crc16Table[204] = 21760;
		crc16Table[205] = 38337;
		crc16Table[206] = 38017;
		crc16Table[207] = 21568;
		crc16Table[208] = 39937;
		crc16Table[209] = 23744;
		crc16Table[210] = 23936;
		crc16Table[211] = 40257;
		crc16Table[212] = 24320;
		crc16Table[213] = 40897;
		crc16Table[214] = 40577;
		crc16Table[215] = 24128;
		crc16Table[216] = 23040;
		crc16Table[217] = 39617;
		crc16Table[218] = 39809;
		crc16Table[219] = 23360;
		crc16Table[220] = 39169;
		crc16Table[221] = 22976;
		crc16Table[222] = 22656;
		crc16Table[223] = 38977;
		crc16Table[224] = 34817;
		crc16Table[225] = 18624;
		crc16Table[226] = 18816;
		crc16Table[227] = 35137;
		crc16Table[228] = 19200;
		crc16Table[229] = 35777;
		crc16Table[230] = 35457;
		crc16Table[231] = 19008;
		crc16Table[232] = 19968;
		crc16Table[233] = 36545;
		crc16Table[234] = 36737;
		crc16Table[235] = 20288;
		crc16Table[236] = 36097;
		crc16Table[237] = 19904;
		crc16Table[238] = 19584;
		crc16Table[239] = 35905;
		crc16Table[240] = 17408;
		crc16Table[241] = 33985;
		crc16Table[242] = 34177;
		crc16Table[243] = 17728;
		crc16Table[244] = 34561;
		crc16Table[245] = 18368;
		crc16Table[246] = 18048;
		crc16Table[247] = 34369;
		crc16Table[248] = 33281;
		crc16Table[249] = 17088;
		crc16Table[250] = 17280;
		crc16Table[251] = 33601;
		crc16Table[252] = 16640;
		crc16Table[253] = 33217;
		crc16Table[254] = 32897;
		crc16Table[255] = 16448;
	}
	
	/**
	 * Returns the checksum of the whole array as an int from 0 to 65535, and the result depends on
	 * byte order. There is no parameter to continue from an earlier value, so one call must cover
	 * all the data. An empty array gives 0, and so does any array of only zero bytes; leading zero
	 * bytes never change the result.
	 */
	public static int compute(byte[] data) {
		// Null is rejected with an explicit message rather than left to the for-each loop's
		// NullPointerException.
		if (data == null) {
			throw new IllegalArgumentException("data == null");
		}
		
		int crc16 = 0;
		for (byte b : data) {
			// b is a signed byte and is sign-extended to int in the XOR, but & 0xFF keeps only the
			// low eight bits, so negative bytes still index 0..255; >>> shifts in zeros. Worked
			// example for {0x01, 0x00}: the first byte gives 0 ^ table[1] = 49345 (0xC0C1). The
			// second gives index 0xC1 = 193 and 0xC0C1 >>> 8 = 192, so 192 ^ table[193] = 192 ^
			// 37057 = 36865 (0x9001).
			crc16 = (crc16 >>> 8) ^ crc16Table[(crc16 ^ b) & 0xFF];
		}
		
		// No final XOR or byte swap is applied; the running value is returned as it stands.
		return crc16;
	}
}
