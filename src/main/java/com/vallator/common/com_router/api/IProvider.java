package com.vallator.common.com_router.api;

/**
 * Provider层接口，主要用在App内部其他Module中调用
 */

public interface IProvider {

    /**
     * Provider层初始化
     */
    void init();

}
