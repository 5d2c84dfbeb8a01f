/*
 * Contract for a request: setParameters prepares it, then doBusiness runs it.
 */
package com.velronex.etcall.common.business;

public interface BusinessInterface {

    /**netWork**/
    //执行业务逻辑
    void doBusiness();
    //设置当前的参数
    void setParameters(Object parameters);
}
