package com.galdetix.env.repository.model;

/**
 * 项目的环境数据
 */
public class DTOEnv extends DTOBaseModel {
    /**
     * 项目名称，用于展示
     */
    public String name;
    /**
     * 项目注册的key
     */
    public String projectName;
    /**
     * 当前环境
     */
    public String env;
}
