/*
 * Runtime annotation holding a Strategy; with no @Target it is not limited to fields.
 */
package tech.telvelia.liteorm.db.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import tech.telvelia.liteorm.db.enums.Strategy;

/**
 * 冲突处理策略
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Conflict {
    Strategy value();
}
