package com.vallator.mes.middleware.cacheweblib;

/**
 * Decides which resources the web cache may serve.
 */
public interface ResourceInterceptor {

    /**
     * @return true if the resource at this address may be served from the cache
     */
    boolean interceptor(String url);
}
