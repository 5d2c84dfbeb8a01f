package com.velronex.etcall.beans;

/**
 * Body of user/get_personal_inf.
 */
public class UserInforRequest {
}
