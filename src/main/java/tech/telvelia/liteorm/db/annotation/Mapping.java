/*
 * Runtime field annotation carrying a Relation constant, which reflection can read from the
 * annotated field.
 */
package tech.telvelia.liteorm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import tech.telvelia.liteorm.db.enums.Relation;

/**
 * 该注解为所修改对象的引用关系
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Mapping {
    Relation value();
}
