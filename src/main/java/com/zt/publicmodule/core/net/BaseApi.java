package com.zt.publicmodule.core.net;

/**
 * Base of the me-module API: the same Retrofit set-up as the other network clients.
 */
public abstract class BaseApi extends BaseNetClient {
}
