/*
 * Checks a card number in three steps: digits only, 16 to 19 characters long, then the Luhn sum.
 * It returns text rather than a boolean.
 */
package com.software.liujiawang.util;

/**
 * 银行卡号校验（Luhn算法）
 */
public class CheckBankNumber {

	/**
	 * @return 合法返回"true"；校验位不对返回""；格式不对返回提示信息
	 */
	public static String luhmCheck(String cardNo) {
		if (!cardNo.matches("\\d+")) {
			return "银行卡号只能包含数字";
		}
		if (cardNo.length() < 16 || cardNo.length() > 19) {
			return "银行卡号长度必须在16到19位之间";
		}
		int sum = 0;
		boolean doubled = false;
		// 从最后一位（校验位）往前，偶数位乘2，大于9的减9
		for (int i = cardNo.length() - 1; i >= 0; i--) {
			int n = cardNo.charAt(i) - '0';
			if (doubled) {
				n *= 2;
				if (n > 9) {
					n -= 9;
				}
			}
			sum += n;
			doubled = !doubled;
		}
		// E.g. 4111111111111111 sums to 30, which gives "true".
		return sum % 10 == 0 ? "true" : "";
	}
}
