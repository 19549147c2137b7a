package com.nhncorp.caramel;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

// Reflective proxy for GreeUser$GreeUserListener
class CaramelActivity$32$1
        implements InvocationHandler
{
    final CaramelActivity$32 outer;

    CaramelActivity$32$1(CaramelActivity$32 outer)
    {
        this.outer = outer;
    }

    /**
     * On success, asks the first element of args[2] whether it ignores the second id in _ids;
     * onFailure clears _ids.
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
            Object friends = Array.get(args[2],0);
            // _ids stays set here because the nested handler still reads it and clears it.
            CaramelActivity.callMethod(friends,"isIgnoringUserWithId",CaramelActivity._assoc._ids.get(1),CaramelActivity.proxyHandler("net.gree.asdk.api.GreeUser$GreeIgnoredUserListener",new CaramelActivity$32$1$1(this)));
        }
        return null;
    }

}
