package com.velronex.etcall.beans;

/**
 * Reply data of user/set_avtar.
 */
public class UpdateUserImage {
}
