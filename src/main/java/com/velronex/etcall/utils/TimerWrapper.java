package com.velronex.etcall.utils;

/**
 * Count of SIP logins refused in a row. LoginActivity starts it at 0 for each login; LoginUtils
 * counts up on each refusal and gives up when it passes its limit.
 */
public class TimerWrapper {
    public static int mCount = 0;
}
