/*
 * Binder subclass that declares no members, so it behaves exactly like a plain Binder.
 */
package com.velronex.etcall.module.service;

import android.os.Binder;

public class MyBinder extends Binder {
}
