package com.vallator.common.com_http;

/**
 * 空对象：当不需要返回实体类时使用
 */

public class NullEntity extends BaseEntity {
}
