/*
 * Checks the static validators directly on the JVM, with no app or server: ID card numbers, the
 * login password length rule, and MD5 digests as lower-case hex.
 */
package com.calmero.xinfenbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calmero.xinfenbao.utils.IDCardUtils;
import com.calmero.xinfenbao.utils.MD5Util;
import com.calmero.xinfenbao.utils.RegexUtil;

import org.junit.Test;

/**
 * 身份证号、密码规则和MD5
 */
public class RulesTest {

	@Test
	public void idCardNumbers() throws Exception {
		// 18位：校验码对（含x/X）
		assertTrue(IDCardUtils.IDCardValidate("11010519491231002X"));
		// The check character X is accepted in either case.
		assertTrue(IDCardUtils.IDCardValidate("11010519491231002x"));
		assertTrue(IDCardUtils.IDCardValidate("440304199001010011"));
		// 校验码错
		assertFalse(IDCardUtils.IDCardValidate("440304199001010012"));
		// 校验码对，但出生日期不存在（2月30日）或在将来
		assertFalse(IDCardUtils.IDCardValidate("110105194902300020"));
		assertFalse(IDCardUtils.IDCardValidate("110105209912310029"));
		// 校验码对，但省份代码不存在
		assertFalse(IDCardUtils.IDCardValidate("990105194912310023"));
		// 15位老号码
		assertTrue(IDCardUtils.IDCardValidate("110105491231002"));
		// The 15-digit form is checked for a real birth date too: 30 February is refused.
		assertFalse(IDCardUtils.IDCardValidate("110105490230002"));
		// 长度不对、含字母
		assertFalse(IDCardUtils.IDCardValidate("11010519491231002"));
		assertFalse(IDCardUtils.IDCardValidate("1101051949123100A1"));
	}

	@Test
	public void passwordIsSixToSixteenCharacters() {
		// The bounds are inclusive: 5 and 17 characters fail, 6 and 16 pass, and letters mixed
		// with digits are allowed.
		assertFalse(RegexUtil.isPassword("12345"));
		assertTrue(RegexUtil.isPassword("123456"));
		assertTrue(RegexUtil.isPassword("abcdefgh12345678"));
		assertFalse(RegexUtil.isPassword("abcdefgh123456789"));
	}

	@Test
	public void md5IsLowerCaseHex() {
		// Even empty input gives a full 32-character digest, not an empty string.
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Util.getMD5String(""));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.getMD5String("abc"));
		assertEquals("f96b697d7cb7938d525a2f31aaf161d0", MD5Util.getMD5String("message digest"));
	}
}
