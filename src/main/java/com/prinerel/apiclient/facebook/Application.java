/*
 * Plain data holder for an application's id, name and namespace.
 */
package com.prinerel.apiclient.facebook;

public class Application {
    public String id;
    public String name;
    public String namespace;
}
