package com.sylavio.sh50.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class UtilsRulesTest {

	@Test
	public void arraysJoinWithSeparatorAndNullWhenEmpty() {
		assertEquals("1,2,3", ArrayUtils.array2String(new Object[] { 1, 2, 3 }, ","));
		assertEquals("a|b", ArrayUtils.list2String(Arrays.asList("a", "b"), "|"));
		assertEquals("x;y", ArrayUtils.list2String(";", "x", "y"));
		assertNull(ArrayUtils.array2String(new Object[0], ","));
		assertNull(ArrayUtils.list2String(Collections.emptyList(), ","));
	}

	@Test
	public void datesFormatAndParseBack() {
		long day = TimeUtils.stringTomillis("2015-06-01");
		assertEquals("2015-06-01", TimeUtils.millisToString(day));
		assertEquals("2015-06-01 00:00", TimeUtils.millisToString2(day));
		assertEquals(0, TimeUtils.stringTomillis("not a date"));
	}
}
