package com.zendevan.library1.model;

/**
 * Conversion of a server answer (JSON text) into a model.
 */
public interface IConvertJson {

    interface IConvertModel<T> {
        /**
         * Throws when the text cannot be read; the callbacks let that reach onError.
         */
        T convert(String json) throws Exception;
    }
}
