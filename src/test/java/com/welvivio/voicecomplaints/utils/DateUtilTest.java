package com.welvivio.voicecomplaints.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateUtilTest {

    @Test
    public void stepsCrossMonthAndYearEnds() {
        assertEquals("2019-12", DateUtil.getAfterMonth("2020-01", -1));
        assertEquals("2021-01", DateUtil.getAfterMonth("2020-11", 2));
        assertEquals("2020-02-29", DateUtil.getAfterDay("2020-02-28", 1));
        assertEquals("2021-03-01", DateUtil.getAfterDay("2021-02-28", 1));
        assertEquals("2019-12-31", DateUtil.getAfterDay("2020-01-01", -1));
    }

    @Test
    public void lastDayOfMonthFollowsLeapYears() {
        assertEquals("2020-02-29", DateUtil.getLastDayOfMonth("2020-02"));
        assertEquals("2021-02-28", DateUtil.getLastDayOfMonth("2021-02"));
        assertEquals("2021-04-30", DateUtil.getLastDayOfMonth("2021-04"));
    }

    @Test
    public void nextMonthCountsDaysFromTheFirst() {
        assertEquals("2020/02", DateUtil.getNextMonth("2020/01", "31"));
        assertEquals("2020/01", DateUtil.getNextMonth("2020/01", "30"));
        assertEquals("", DateUtil.getNextMonth("2020/01", "x"));
    }

    @Test
    public void unparsableTextGivesZeroMillis() {
        assertEquals(0, DateUtil.Date2ms("2020/01/01"));
        assertEquals(DateUtil.Date2ms("2020-01-01 00:00:00") + 86400000L, DateUtil.Date2ms("2020-01-02 00:00:00"));
    }
}
