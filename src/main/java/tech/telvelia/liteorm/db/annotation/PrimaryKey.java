/*
 * Runtime field annotation whose required AssignType value must be given wherever it is applied.
 */
package tech.telvelia.liteorm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import tech.telvelia.liteorm.db.enums.AssignType;

/**
 * 主键约束
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface PrimaryKey {

    AssignType value();
}
