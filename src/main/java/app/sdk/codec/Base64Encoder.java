/*
 * Encodes bytes as standard Base64 text with the A-Z, a-z, 0-9, +, / alphabet and = padding. A
 * static block fills the lookup tables once. encode walks the input three bytes at a time, splits
 * each group into four 6-bit table indices, then pads a one- or two-byte tail. Java bytes are
 * signed, so each right shift is corrected for sign extension before it is used as an index.
 */
package app.sdk.codec;

public final class Base64Encoder {

    private static byte[] decodeTable;
    private static char[] encodeTable;
    private static char padChar;

    static {
        padChar = '=';
        // One slot per 7-bit ASCII code; characters outside the alphabet keep -1.
        decodeTable = new byte['\200'];
        for (int i = 0; i < 128; i++)
            decodeTable[i] = -1;

        for (int i = 65; i <= 90; i++) // A,B,C,D...,Z --> 0,1,2,3...,25
            decodeTable[i] = (byte) (i - 65);

        for (int i = 97; i <= 122; i++) // a,b,c,d...,z --> 26,27,28...,51
            decodeTable[i] = (byte) ((i - 97) + 26);

        for (int i = 48; i <= 57; i++) // 0,1,...,9 --> 52,53,54,55...,61
            decodeTable[i] = (byte) ((i - 48) + 52);

        decodeTable[43] = 62;// +
        decodeTable[47] = 63;// /
        encodeTable = new char[64];
        for (int i = 0; i <= 25; i++)
            encodeTable[i] = (char) (65 + i); // A,B,C,D...,Z

        int idx = 0;
        for (int i = 26; i <= 51; i++) {
            encodeTable[i] = (char) (97 + idx); // a,b,c,d...,z
            idx++;
        }
        idx = 0;
        for (int i = 52; i <= 61; i++) {
            encodeTable[i] = (char) (48 + idx); // 0,1,2,...,9
            idx++;
        }
        encodeTable[62] = 43;// +
        encodeTable[63] = 47;// /
    }

    public static String encode(byte b[]) {
        if (b == null)
            return null;
        int bits = b.length * 8;
        if (bits == 0)
            return "";
        String result = null;

        // For 4 input bytes: bits is 32, tmp is 1 full group and fillBit is 8, so the output is 8
        // characters.
        int fillBit = bits % 24;// 不足24位的剩余位数
        int tmp = bits / 24;// 完整的24位分组数
        int extraByteLen;// 扩充后的字符长度
        if (fillBit != 0)
            extraByteLen = (tmp + 1) * 4;// 有剩余位时多占一组4个字符
        else
            extraByteLen = tmp * 4;

        char rs[] = new char[extraByteLen];// 用于存放扩充结果

        int rsIdx = 0;
        int i = 0;
        for (int cnt = 0; cnt < tmp; cnt++) {// 截取字节组进行转换，此时不存在填充位，故直接以3个字节为单位分割
            byte b1 = b[i++];
            byte b2 = b[i++];
            byte b3 = b[i++];

            // These low bits carry into the next index: b5 becomes the top 2 bits of the second
            // index, and b4 the top 4 bits of the third.
            byte b4 = (byte) (b2 & 15);// 取b2的低4位组成b4
            byte b5 = (byte) (b1 & 3);// 取b1的低2位组成b5

            byte b6;
            byte b7;
            byte b8;

            // 无符号型溢出转换
            int byteVal = b1 & 128;
            // A negative byte is sign-extended, so b1 >> 2 fills the top with ones, and XOR with
            // 192 clears the two set bits in the low byte. For b1 = -1 the result casts to 63. The
            // b2 and b3 branches do the same with 240 and 252.
            if (byteVal != 0) {
                b6 = (byte) (b1 >> 2 ^ 192);
            } else {
                b6 = (byte) (b1 >> 2);
            }

            byteVal = b2 & 128;
            if (byteVal != 0) {
                b7 = (byte) (b2 >> 4 ^ 240);
            } else {
                b7 = (byte) (b2 >> 4);
            }

            byteVal = b3 & 128;
            if (byteVal != 0) {
                b8 = (byte) (b3 >> 6 ^ 252);
            } else {
                b8 = (byte) (b3 >> 6);
            }
            // Worked example, bytes 77, 97, 110: b6 = 19, b5<<4|b7 = 16|6 = 22, b4<<2|b8 = 4|1 =
            // 5, b3&63 = 46, giving TWFu.
            rs[rsIdx++] = encodeTable[b6];// adjust and combine to result
            rs[rsIdx++] = encodeTable[(b5 << 4 | b7)];
            rs[rsIdx++] = encodeTable[(b4 << 2 | b8)];
            rs[rsIdx++] = encodeTable[b3 & 63];
        }

        // fillBit is always 0, 8 or 16. One leftover byte yields two characters plus ==, two
        // leftover bytes yield three characters plus =, and 0 adds nothing.
        switch (fillBit) { // 填充
            case 8: // 只有8位的信息
                // 现提取8位，转为高6位，余位低2位右补0转为下一个高6位(Y补0)
                byte b1 = b[i++];
                byte b5 = (byte) (b1 & 3);
                byte b6 = (byte) ((b1 & 128) != 0 ? b1 >> 2 ^ 192 : b1 >> 2);
                rs[rsIdx++] = encodeTable[b6];
                rs[rsIdx++] = encodeTable[(b5 << 4)]; // b5重新组成新的字节，
                // 则b1的低2位为高2位，
                // 两组0位补齐
                rs[rsIdx++] = padChar; // 将填充的2位（设为=）插空放入
                rs[rsIdx++] = padChar;
                break;
            case 16: // 有2组字节
                byte b1_1 = b[i++];
                byte b2_1 = b[i++];
                byte b4_1 = (byte) (b2_1 & 15);
                byte b5_1 = (byte) (b1_1 & 3);
                byte b6_1 = (byte) ((b1_1 & 128) != 0 ? b1_1 >> 2 ^ 192 : b1_1 >> 2);
                byte b7_1 = (byte) ((b2_1 & 128) != 0 ? b2_1 >> 4 ^ 240 : b2_1 >> 4);
                rs[rsIdx++] = encodeTable[(b6_1)]; // 注意Java中 byte转换问题，注意运算符的优先级
                rs[rsIdx++] = encodeTable[(b7_1 | (b5_1 << 4))]; // 或运算的优先级低，注意 &或| >> <<等
                rs[rsIdx++] = encodeTable[(b4_1 << 2)];
                rs[rsIdx++] = padChar;
                break;
        }
        result = new String(rs);
        return result;
    }


}
