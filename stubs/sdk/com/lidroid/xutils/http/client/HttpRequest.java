// Replacement for xUtils' HttpRequest: the HTTP methods a request may use.
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod {
        GET
    }
}
