package com.lanvitra.idiom.entity;

/**
 * 用户信息
 */
public class UserEntity {
}
