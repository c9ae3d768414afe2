package com.lanvitra.idiom.entity;

/**
 * 接口返回的外层：code、msg 与数据
 */
public class BaseEntity<T> {
    public int code;
    public String msg;
    public T data;
}
