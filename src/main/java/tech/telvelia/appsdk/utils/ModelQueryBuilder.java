/*
 * Abstract base holding a protected charset name, UTF-8 by default, for subclasses.
 */
package tech.telvelia.appsdk.utils;

public abstract class ModelQueryBuilder {

    protected String charSet = "UTF-8";

}
