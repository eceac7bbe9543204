/*
 * Concrete subclass that adds nothing, inheriting the UTF-8 charSet.
 */
package tech.telvelia.appsdk.utils;

public class JsonQueryBuilder extends ModelQueryBuilder{
}
