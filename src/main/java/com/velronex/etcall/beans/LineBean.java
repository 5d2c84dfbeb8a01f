package com.velronex.etcall.beans;

/**
 * Body of call/call_msg.
 */
public class LineBean {
}
