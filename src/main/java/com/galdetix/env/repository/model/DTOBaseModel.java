/*
 * Serializable base for data models, where validity means only a non-null reference.
 */
package com.galdetix.env.repository.model;

import java.io.Serializable;

public class DTOBaseModel implements Serializable {

    /**
     * @return 数据是否可用
     */
    public static boolean isValidate(DTOBaseModel model) {
        return model != null;
    }
}
