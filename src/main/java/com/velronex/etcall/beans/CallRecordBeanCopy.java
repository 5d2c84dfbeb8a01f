/*
 * Declares an empty class with no fields or methods.
 */
package com.velronex.etcall.beans;

public class CallRecordBeanCopy {
}
