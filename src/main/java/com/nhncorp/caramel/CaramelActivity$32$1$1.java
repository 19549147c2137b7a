package com.nhncorp.caramel;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

// Reflective proxy for GreeUser$GreeIgnoredUserListener
class CaramelActivity$32$1$1
        implements InvocationHandler
{
    final CaramelActivity$32$1 outer;

    CaramelActivity$32$1$1(CaramelActivity$32$1 outer)
    {
        this.outer = outer;
    }

    /**
     * _mate becomes 8 when the first element of args[2] equals the second id in _ids, otherwise 0;
     * a null args[2] gives 0.
     */
    public Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable
    {
        if(method.getName().equals("onFailure"))
        {
            CaramelActivity._assoc._ids=null;
        }
        else
        {

            CaramelActivity._assoc._mate = (args[2]!=null&&Array.get(args[2], 0).equals(CaramelActivity._assoc._ids.get(1)))?8:0;
            // _ids is cleared on both paths.
            CaramelActivity._assoc._ids =null;
        }
        return null;
    }

}
