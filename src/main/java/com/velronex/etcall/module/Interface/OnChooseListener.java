/*
 * Paired callbacks for choosing and unchoosing an item by id, size and path.
 */
package com.velronex.etcall.module.Interface;

public interface OnChooseListener {
    public void onChoose(String id, float size, String path);
    public void unChoose(String id, float size, String path);
}
