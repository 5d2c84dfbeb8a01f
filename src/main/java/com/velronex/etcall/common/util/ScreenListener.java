package com.velronex.etcall.common.util;

/**
 * Screen on/off listener kept by EtApplication; nothing registers it.
 */
public class ScreenListener {
}
