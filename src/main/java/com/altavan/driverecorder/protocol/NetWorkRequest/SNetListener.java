/*
 * Volley listener base that records, at construction, the type argument its subclass binds, such
 * as an anonymous new SNetListener<Foo>(){}. The request reads it through getParserType to choose
 * how to parse the body.
 */
package com.altavan.driverecorder.protocol.NetWorkRequest;

import com.android.volley.Response;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class SNetListener<T> implements Response.Listener<T> {

    private Type mType;
    private int id;

    public Type getParserType() {
        return mType;
    }


    public int getId() {
        return id;
    }

    public SNetListener(int id) {
        this();
        this.id = id;
    }

    public SNetListener() {
        mType = getSuperclassTypeParameter(getClass());
    }


    private static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        // Only the direct superclass is inspected, so a subclass that binds no type argument, or
        // that extends another subclass, gets a null parser type.
        if (superclass instanceof Class) {
            return null;
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }


}
