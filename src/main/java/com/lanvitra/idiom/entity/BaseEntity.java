package com.lanvitra.idiom.entity;

/**
 * 接口返回的外层：数据
 */
public class BaseEntity<T> {
    public T data;
}
