/*
 * Static helpers for little-endian conversion between byte arrays and int or long values, hex
 * dumps of byte arrays, a digit-only check and exception logging. Each int or long pair is
 * inverse: bytesToInt(intToByteArray(x), 0) returns x. intToHexString chains intToByteArray into
 * byteArrToHexString, so its digits come out lowest byte first.
 */
package com.welvelia.common.utils;

import android.util.Log;

public class CommonTools { 
	//负责日志打印的TAG声明
    private static final String TAG = "TAG.welvelia.CommonTools";
    
    /**
     * bytesToInt()按照小端模式转换byte数组为int型数值
     * param byte[] src 源数组, int offset 偏移量，一般从0开始
     * return int
     * exp:
     *		byte[] data = new byte[] {(byte)0x02,(byte)0x32,(byte)0x90,(byte)0x29};
     *		int result = CommonTools.bytesToInt(data, 0);
     *		input: 0x02 0x32 0x90 0x29
     *		output: 0x29903202
     */
    public static int bytesToInt(byte[] src, int offset) {  
    	// Masking each byte with 0xFF stops negative bytes from sign-extending; src must hold at
    	// least offset+4 bytes or the access throws.
    	return (src[offset] & 0xFF) 
    			| ((src[offset+1] & 0xFF)<<8) 
    			| ((src[offset+2] & 0xFF)<<16) 
    			| ((src[offset+3] & 0xFF)<<24);  
    }
    
    public static byte[] intToByteArray(int iSource) { 
        byte[] bLocalArr = new byte[4]; 
        int index;
        for (index = 0; index < 4; index++) { 
            // Multiplication binds tighter than the shift, and the shift tighter than &, so this
            // is (iSource >> 8*index) & 0xFF: 0x12345678 gives {0x78, 0x56, 0x34, 0x12}.
            bLocalArr[index] = (byte) (iSource >> 8 * index & 0xFF); 
        } 
        return bLocalArr;
    }
    
    // 按照小端模式转换8个字节为long型数值
    public static long bytesToLong(byte[] bytes, int offset) {
    	 // Widening a byte to long sign-extends it, so each term is masked down to its own byte
    	 // lane before the OR; bytes must hold offset+8 entries.
    	 return 
    	 (0xff & (long)bytes[offset + 0])
    	 | (0xff00 & (((long)bytes[offset + 1]) << 8))
         | (0xff0000 & (((long)bytes[offset + 2]) << 16)) 
         | (0xff000000L & (((long)bytes[offset + 3]) << 24))
         | (0xff00000000L & (((long)bytes[offset + 4]) << 32))
         | (0xff0000000000L & (((long)bytes[offset + 5]) << 40))
         | (0xff000000000000L & (((long)bytes[offset + 6]) << 48))
         | (0xff00000000000000L & (((long)bytes[offset + 7]) << 56));
    }
    
    public static byte[] longToByteArray(long iSource) { 
        byte[] bLocalArr = new byte[8];
        int i;
        for (i = 0; i < 8; i++) { 
            bLocalArr[i] = (byte) ((iSource >> 8 * i) & 0xFF);
        } 
        return bLocalArr;
    }
    
    public static String byteArrToHexString(byte[] byteArr){
    	String tmpStr;
    	int lenByteArr = byteArr.length, index;
    	StringBuffer strBuf = new StringBuffer();
    	strBuf.append("0X");
    	for(index = 0; index < lenByteArr; index++){
    		tmpStr = Integer.toHexString(byteArr[index] & 0XFF); 
    		// Single-digit values get a leading zero, so {0x0A, (byte)0xFF} gives "0X0aff"; an
    		// empty array gives just "0X".
    		strBuf.append((tmpStr.length() == 1)? ("0" + tmpStr) : (tmpStr));
    	}
    	Log.d(TAG, strBuf.toString());
    	return strBuf.toString();
    }
    
    public static String intToHexString(int val){
    	// For 0x12345678 this returns "0X78563412".
    	return byteArrToHexString(intToByteArray(val));
    }
    
    /**
     * 判断是否为数字
     */
    public static boolean isNumeric(String str){
        // An empty string returns true because the loop never runs; Character.isDigit also accepts
        // non-ASCII digits.
        for (int i = 0; i < str.length(); i++){
            if (!Character.isDigit(str.charAt(i))){
                return false;
            }
        }
        return true;
    }

    /**
     * 格式化异常信息
     */
    public static void printException(String tag, Exception e, String errorMessage) {
        if (e == null) {
            Log.e(tag, errorMessage);
        } else {
            // A null exception message prints as empty, leaving the comma at the end.
            Log.e(tag, errorMessage + "," + (e.getMessage() != null ? e.getMessage() : ""));
            Log.e(tag, Log.getStackTraceString(e));
        }
    }
}
