package com.zalbetro.sdk.juefengsdk.services.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes one IHttpService request: the posted names, the reply class and the method of the
 * receiving context that gets the parsed reply. Read by HttpProxyInvocation at run time.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface HttpRequest {

    String[] arguments();

    Class<?> resultClass();

    String refreshMethod();

    String baseURL() default "https://api.example/api/";
}
